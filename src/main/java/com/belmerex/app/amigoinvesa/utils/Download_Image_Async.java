/*
 * Fetches a catalog header's photo over HTTP with Picasso and writes it as a PNG file under the
 * app's external files directory. The task's background step only posts work to the main thread.
 * There, the photo path is split into a directory and a file name, a Target is created and parked
 * in the static pendingTargets set, and Picasso loads into it. When the bitmap arrives, the target
 * leaves the set and a separate thread writes the file. If the load fails, the target only leaves
 * the set.
 */
package com.belmerex.app.amigoinvesa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belmerex.app.amigoinvesa.activities.MainActivity;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Download_Image_Async extends AsyncTask<Void, Integer, Void> {

    Context context;
    String _Url;
    String _Strparamsdate;
    List<String> _UrlFiles;
    int _Idnotificacion;
    String _StrTituloNotificacion;
    String _StrTextoNotificacion;
    String _StrTextoFinalNotificacion;
    String _tipo_descarga;
    String _Destino_Descompresion;
    HeaderCatalog _headercatalog;
    int _number_download;
    boolean _Finalizo;
    Utils utils;
    MainActivity _mainActivity;
    int _actual_download;
    Thread mtread;
    // Picasso keeps targets only weakly, so pending targets are held here until they complete.
    private static final Set<Target> pendingTargets = new HashSet<Target>();

    /**
     * _number_download starts at -1 and is the value doInBackground hands to downloadFiles;
     * _Destino_Descompresion starts empty and _Finalizo starts false.
     */
    public Download_Image_Async(Context mctx, MainActivity mainActivity,String mUrl,
                                String _mparamsdate, List<String> murlfiles,
                                int midnotificacion, String mStrTituloNotificacion, String mTextoNotificacion,
                                String mTextoFinalNotificacion, String mTipoDescarga, HeaderCatalog headercatalog) {
        context = mctx;
        this._Url = mUrl;
        this._Strparamsdate = _mparamsdate;
        this._UrlFiles = murlfiles;
        this._headercatalog = headercatalog;
        this._Idnotificacion = midnotificacion;
        this._StrTituloNotificacion = mStrTituloNotificacion;
        this._StrTextoNotificacion = mTextoNotificacion;
        this._StrTextoFinalNotificacion = mTextoFinalNotificacion;
        this._tipo_descarga = mTipoDescarga;
        this._Destino_Descompresion = "";
        this._number_download = -1;
        this._Finalizo = false;
        this._mainActivity = mainActivity;
        this._actual_download = 0;
        utils = new Utils(context);

    }


    /**
     * Returns as soon as the load has been posted, so the task completes before the image is
     * fetched or written. Exceptions raised later on the main thread or on the writer thread are
     * outside this try.
     */
    @Override
    protected Void doInBackground(Void... params) {
        try {
            downloadFiles(_number_download);
        }catch (Exception ex){
            Log.e("Error",ex.getMessage());
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    public void downloadFiles(int number) {

        // Picasso's into(Target) must be called on the main thread, so the work is posted to the
        // main looper instead of running on the AsyncTask worker.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                // The first 14 characters of the photo path are its directory, the rest is the file name
                String nombre_imagen = _headercatalog.foto.substring(14,_headercatalog.foto.length());
                // A foto shorter than 14 characters makes these substring calls throw
                // StringIndexOutOfBoundsException on the main thread. For a 20-character foto,
                // characters 0 to 13 become the directory and characters 14 to 19 become the name.
                String directorio_imagen = _headercatalog.foto.substring(0,14);
                // The directory is not created here, so the later write succeeds only if it
                // already exists.
                String ruta_imagen = context.getExternalFilesDir(null)+"/"+directorio_imagen+"/";
                Target target = picassoImageTarget(ruta_imagen,nombre_imagen,_headercatalog);
                // The static set holds a strong reference until one of the target's callbacks
                // removes it.
                pendingTargets.add(target);
                Picasso.with(context).load("http://api.catalog-host.example:3010/"+_headercatalog.foto).into(target);
            }
        });

    }


    /**
     * The returned Target removes itself from pendingTargets in both the success and the failure
     * callback, so a finished load no longer pins it in memory.
     */
    public Target picassoImageTarget(final String imageDir, final String imageName, final HeaderCatalog _headercatalog) {

        return new Target() {

            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                pendingTargets.remove(this);
                // Picasso calls onBitmapLoaded on the main thread, so compressing and writing the
                // file runs on a new thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File myImageFile = new File(imageDir, imageName); // Create image file
                        FileOutputStream fos = null;
                        try {
                            // A missing directory makes this constructor throw
                            // FileNotFoundException, which is an IOException. It is printed, and
                            // the log line below still runs.
                            fos = new FileOutputStream(myImageFile);
                            // PNG is lossless, so the quality argument 100 does not change the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Closing in finally releases the stream whether or not compression
                            // threw.
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        Log.i("image", "image saved to >>>" + myImageFile.getAbsolutePath());

                    }
                }).start();

            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                pendingTargets.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
    }

}
