/*
 * Extracts a zip stored under the app's external files directory into a folder there, while a
 * spinner dialog and a system notification report progress. onPreExecute shows the dialog.
 * doInBackground creates directories and streams each file entry out through a 2048-byte buffer.
 * It then sets a finished or error notification text, deletes the zip unless asked to keep it, and
 * dismisses the dialog. A helper thread posts the in-progress notification and is stopped before
 * either final update. The HttpInterface callbacks it implements are empty.
 */
package com.belmerex.app.amigoinvesa.utils;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.interfaces.HttpInterface;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class DescomprimeArchivos extends AsyncTask<Void, Integer, Void> implements HttpInterface {
    Thread mtread;
    String _Ubicacion_ZIP;
    String _Destino_Descompresion;
    boolean _Mantener_ZIP;
    ProgressDialog mProgresoDescompresion;

    Context context;

    NotificationCompat.Builder mBuilder;
    NotificationManager mNotifyManager;
    int id = 1;


    /**
     * Ubicacion and Destino are relative to getExternalFilesDir(null), and Mantener true keeps the
     * zip. Destino is joined directly to entry names, so it needs a trailing separator: "media/"
     * with entry "img/a.jpg" gives .../media/img/a.jpg.
     */
    public DescomprimeArchivos(Context ctx, String Ubicacion, String Destino, boolean Mantener) {
        mProgresoDescompresion = new ProgressDialog(ctx);
        mProgresoDescompresion.setTitle("Descomprimiendo...");
        mProgresoDescompresion.setMessage("Por favor espere...");
        mProgresoDescompresion.setIndeterminate(false);
        mProgresoDescompresion.setProgress(100);
        mProgresoDescompresion.setCancelable(true);
        mProgresoDescompresion.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        _Ubicacion_ZIP = Ubicacion;
        _Destino_Descompresion = Destino;
        _Mantener_ZIP = Mantener;
        context = ctx;

    }

    @Override
    public void onProgress(long progress) {

    }

    @Override
    protected Void doInBackground(Void... arg0) {
        byte[] buffer = new byte[2048];
        // The destination folder and any missing parents exist before the first entry is written;
        // an already existing folder is left unchanged.
        new File(context.getExternalFilesDir(null) + "/" + _Destino_Descompresion).mkdirs();

        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context);

        mBuilder.setContentTitle("Descargando medios catálogos")
                .setContentText("Descarga y descompresión en proceso")
                .setSmallIcon(R.drawable.icon_app);

        FileInputStream lector_archivo = null;
        ZipInputStream lector_zip = null;
        BufferedOutputStream bufferOut = null;
        try {
            Log.v("Descompresor", context.getExternalFilesDir(null) + "/" + _Ubicacion_ZIP);
            lector_archivo = new FileInputStream(context.getExternalFilesDir(null) + "/" + _Ubicacion_ZIP);
            lector_zip = new ZipInputStream(lector_archivo);
            ZipEntry item_zip;
            item_zip = lector_zip.getNextEntry();

            // The notification thread starts only when the archive has at least one entry.
            if (item_zip != null) {
                build_notification();

            }

            while (item_zip != null) {
                Log.v("Descompresor", "Descomprimiendo " + item_zip.getName());

                // A file entry whose parent folder was not created by an earlier directory entry
                // makes FileOutputStream throw, which ends extraction with the error notification.
                // The containment check compares canonical paths, which resolve ".." segments, by
                // string prefix.
                if (item_zip.isDirectory()) {
                    Crea_Carpetas(item_zip.getName(), context.getExternalFilesDir(null) + "/" + _Destino_Descompresion);
                } else if (!new File(context.getExternalFilesDir(null) + "/" + _Destino_Descompresion + item_zip.getName()).getCanonicalPath()
                        .startsWith(new File(context.getExternalFilesDir(null) + "/" + _Destino_Descompresion).getCanonicalPath())) {
                    // Entradas que saldrían de la carpeta destino se omiten
                    Log.w("Descompresor", "Entrada omitida " + item_zip.getName());
                } else {
                    //Descomprime los archivos no carpetas
                    FileOutputStream outStream = new FileOutputStream(context.getExternalFilesDir(null) + "/" + _Destino_Descompresion + item_zip.getName());
                    // Kept in the outer variable so finally can close a stream left open by a
                    // failed write. A stream already closed here is closed again there, and any
                    // exception is logged by cerrar.
                    bufferOut = new BufferedOutputStream(outStream, buffer.length);
                    int size;
                    // read returns -1 at the end of the current entry, not the archive, so each
                    // loop copies exactly one entry.
                    while ((size = lector_zip.read(buffer, 0, buffer.length)) != -1) {
                        bufferOut.write(buffer, 0, size);
                    }
                    bufferOut.flush();
                    bufferOut.close();
                }
                // getNextEntry closes the current entry before moving on, and returns null after
                // the last one, which ends the loop.
                item_zip = lector_zip.getNextEntry();
            }

            lector_zip.close();
            lector_archivo.close();

            // Joining the helper thread first guarantees its in-progress notify has already
            // happened, so it cannot overwrite the finished text.
            espera_notificacion();
            mBuilder.setContentText("Descarga y descompresión finalizada")
                    // Removes the progress bar
                    .setProgress(0, 0, false);
            mNotifyManager.notify(id, mBuilder.build());

            // Deletion happens only after extraction succeeds; after an error the zip stays
            // whatever _Mantener_ZIP says.
            if (_Mantener_ZIP == false)
                new File(context.getExternalFilesDir(null) + "/" + _Ubicacion_ZIP).delete();


        } catch (Exception e) {
            Log.e("Descompresor", "Descomprimir", e);
            espera_notificacion();
            mBuilder.setContentText("Error en la descompresión")
                    .setProgress(0, 0, false);
            mNotifyManager.notify(id, mBuilder.build());
        } finally {
            // cerrar skips null, so streams that were never opened are ignored.
            cerrar(bufferOut);
            cerrar(lector_zip);
            cerrar(lector_archivo);
        }

        try {
            // Any exception from dismissing the dialog is logged and does not change the result.
            mProgresoDescompresion.dismiss();
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }

        return null;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground starts.
        mProgresoDescompresion.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Actualización del ProgressDialog
        mProgresoDescompresion.setProgress(values[0]);
    }

    // Crea el directorio necesario
    private void Crea_Carpetas(String dir, String location) {
        // location already includes the destination folder, so dir is appended directly:
        // .../media/ plus img/ gives .../media/img/. Existing directories are left as they are.
        File f = new File(location + dir);
        if (f.isDirectory() == false) {
            f.mkdirs();
        }
    }

    @Override
    public void onSuccess(String method, JSONObject response) {

    }

    @Override
    public void onFailed(String method, JSONObject errorResponse) {

    }

    /**
     * The thread posts the indeterminate notification and then sleeps, so it stays alive until
     * espera_notificacion interrupts it or the sleep runs out.
     */
    private void build_notification() {
        // Start a lengthy operation in a background thread
        mtread = new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        mBuilder.setProgress(0, 0, true);
                        mNotifyManager.notify(id, mBuilder.build());
                        try {
                            // Sleep for 5 seconds
                            Thread.sleep(5 * 1000);
                        } catch (InterruptedException e) {
                            // An interrupt from espera_notificacion lands here and simply ends the
                            // thread.
                            Log.i("", "sleep failure");
                        }
                    }
                }
        );
        mtread.start();

    }

    /**
     * Waits until the notification thread has ended. If the caller is interrupted while waiting,
     * its interrupt flag is restored.
     */
    private void espera_notificacion() {
        if (mtread != null) {
            mtread.interrupt();
            try {
                mtread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Closes quietly: a null is ignored and any close error is only logged, so one failing stream
     * does not stop the others from closing.
     */
    private void cerrar(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                Log.e("Descompresor", "Cerrar", e);
            }
        }
    }

}
