/*
 * Downloads a list of files one after another for a single download type and, when the list runs
 * out, starts the next type through Utils. onPreExecute builds the HttpClient and the
 * notification, doInBackground opens the Database and makes the first downloadFiles call, and each
 * onSuccess or onFailed callback from HttpClient calls downloadFiles again, so the work runs as a
 * chain of callbacks rather than a loop. _actual_download indexes _UrlFiles and _number_download
 * counts cycles taken from the response "number" field. Past cycle 10 the remaining index is
 * handed back to Utils, and continuar_descarga closes the notification and chains the next type
 * once.
 */
package com.belmerex.app.amigoinvesa.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.MainActivity;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.interfaces.HttpInterface;
import com.belmerex.app.amigoinvesa.network.HttpClient;

import java.util.List;

import org.json.JSONObject;

public class Sync_Up_Async  extends AsyncTask<Void, Integer, Void> implements HttpInterface {

    String _Url,_Strparamsdate;
    List<String> _UrlFiles;/**Url para cada una de las descargas*/
    int _Idnotificacion;
    String _Ubicacion_ZIP;
    String _StrTituloNotificacion,_StrTextoNotificacion;
    String _StrTextoFinalNotificacion;
    String _tipo_descarga;
    String _Destino_Descompresion;/**directorio a donde se quiere descomprimir*/
    /**
     * Cycle counter, set from each response's "number" plus one; once it is above 10 this task
     * requests no more files.
     */
    int _number_download;
    /**
     * Set by continuar_descarga so that the next download type is chained at most once per task.
     */
    boolean _Finalizo;
    String photo;
    MainActivity _mainActivity;
    boolean _shownotification;
    /**
     * Index into _UrlFiles of the file last requested; downloadFiles increments it before each
     * request, so a start value of -1 requests index 0 first.
     */
    int _actual_download;
    Utils _utils;

    Thread mtread;
    HttpClient httpClient;
    Context context;
    Database database;
    NotificationCompat.Builder mBuilder;
    NotificationManager mNotifyManager;

    /**
     * Only stores the arguments; the HttpClient, notification builder and Database are created in
     * onPreExecute and doInBackground, so no download method can run before the task is executed.
     */
    public Sync_Up_Async(Context mctx,MainActivity mainActivity,String mUrl,String _mparamsdate,List<String> murlfiles,int midnotificacion,
                            String mStrTituloNotificacion,String mTextoNotificacion,String mTextoFinalNotificacion,
                            String mTipoDescarga,int mactual_download,boolean shownotification,Utils utils){
        context=mctx;
        _Url=mUrl;
        _Strparamsdate=_mparamsdate;
        _UrlFiles=murlfiles;
        _Idnotificacion=midnotificacion;
        Log.d("DOWNLOADIMG", "_Idnotificacion: " + _Idnotificacion);
        _StrTituloNotificacion=mStrTituloNotificacion;
        _StrTextoNotificacion=mTextoNotificacion;
        _StrTextoFinalNotificacion=mTextoFinalNotificacion;
        _tipo_descarga=mTipoDescarga;
        _Destino_Descompresion="";
        _number_download=-1;
        _Finalizo=false;
        _mainActivity=mainActivity;
        _utils=utils;
        _shownotification=shownotification;
        _actual_download=mactual_download;
    }


    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The indeterminate notification is posted only when the task starts at index 0 and
            // notifications are enabled.
            if(_actual_download==0) {
                if(_shownotification)
                build_notification();
            }
            _number_download=-1;
            // The connection must exist before the first download because onSuccess writes each
            // photo state through it.
            database = new Database(context);
            database.connectDB();
            // Passing -1 keeps the first request inside the cycle limit; every later request is
            // made from the HttpClient callbacks.
            downloadFiles(_number_download);
        }catch(Exception e){
            Log.e("Error", e.getMessage());
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // onPreExecute runs before doInBackground, so httpClient, mNotifyManager and mBuilder are
        // ready for build_notification and downloadFiles; the task registers itself as the
        // callback receiver.
        httpClient=new HttpClient(this,context);
        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(_StrTituloNotificacion)
                .setContentText(_StrTextoNotificacion)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setColor(Color.rgb(139,194,48));
    }
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    private void build_notification(){
        // The notification is posted on a separate thread, so the five-second sleep holds only
        // that thread and does not delay the first download.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // With indeterminate set to true the current value 1 is ignored and the bar only
                // animates.
                mBuilder.setProgress(_UrlFiles.size(), 1, true);
                mNotifyManager.notify(_Idnotificacion, mBuilder.build());
                try {
                    Thread.sleep(5*1000);
                } catch (InterruptedException e) {
                    Log.i("", "sleep failure");
                }
            }
        };
        new Thread(r).start();
    }
    @Override
    public void onProgress(long l) {

    }

    @Override
    public void onSuccess(String tag, JSONObject response) {
        // The next cycle is the response number plus one, e.g. a response with number 4 makes the
        // next request cycle 5; a missing field gives 0, so cycle 1.
        _number_download = response.optInt("number");
        ++_number_download;
        photo=response.optString("photo");
        // Each successful response marks its photo in the database before the next file is
        // requested.
        database.updateStatePhotoCatalog(photo);
        // Saved because downloadFiles advances _actual_download before the request that can fail.
        int indice_actual = _actual_download;
        try {
            downloadFiles(_number_download);
        }catch (OutOfMemoryError ex){
            Toast.makeText(context,"Lo sentimos. Se ha generado un desbordamiento de memoria. No es posible seguir con la sincronización",Toast.LENGTH_SHORT).show();
            // After an out-of-memory error the same cycle number and file are requested again
            // instead of being skipped.
            _actual_download = indice_actual;
            try {
                downloadFiles(_number_download);
            }catch (OutOfMemoryError ex2){
                Log.e("Error", "OutOfMemoryError");
            }
        }
    }

    @Override
    public void onFailed(String tag, JSONObject errorResponse) {
        // A failure advances the cycle and the file index exactly like a success but writes
        // nothing to the database, so the failed file is not requested again.
        _number_download = errorResponse.optInt("number");
        ++_number_download;
        downloadFiles(_number_download);
    }

    public void downloadFiles(int number){
        Log.i("Numero de Ciclo",String.valueOf(number));
        // Cycles up to 10 request the next file from this task; e.g. a response numbered 10 yields
        // 11 and takes the hand-over branch.
        if(number<=10){
            if(_shownotification) {
                // Progress is shown as files done out of _UrlFiles.size(), using the index before
                // the increment below.
                mBuilder.setProgress(_UrlFiles.size(), _actual_download, false);
                mNotifyManager.notify(_Idnotificacion, mBuilder.build());
                try {
                    Thread.sleep(6);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    mBuilder.setContentText(_StrTextoFinalNotificacion).setProgress(0, 0, false);
                }
            }
            // Incremented before the bounds check, so when it reaches _UrlFiles.size() the list is
            // finished and the next type is started instead.
            ++_actual_download;
            Log.i("Descarga actual",String.valueOf(_actual_download));
            if(_UrlFiles.size()>_actual_download){
                Log.i("archivo","/"+_UrlFiles.get(_actual_download));
                // The file name is passed twice, once with a leading slash as the path and once as
                // given.
                httpClient.downloadFiles(number,"/"+_UrlFiles.get(_actual_download),_Url,false,_UrlFiles.get(_actual_download));
            }else{
                continuar_descarga();
            }
        }else{


            // Past the cycle limit, the Utils method receives the index of the last file
            // requested, not the next one; a task built with that index as its start requests the
            // following file first, because downloadFiles increments before use.
            if(_actual_download<_UrlFiles.size()) {
                Log.i("volviendo a llamar", String.valueOf(_actual_download));
                int option = 0;
                // Each type maps to the Utils method for the same type; an unlisted type leaves
                // option 0, so nothing is called and the chain stops here.
                switch (_tipo_descarga) {
                    case "encuestas":
                        option = 1;
                        break;
                    case "pdf":
                        option = 2;
                        break;
                    case "encabezado":
                        option = 3;
                        break;
                    case "detalle":
                        option = 4;
                        break;
                    case "anexos_acomp":
                        option = 5;
                        break;
                    case "capacitacion":
                        option = 6;
                        break;
                    case "cliente":
                        option = 7;
                        break;

                }
                switch (option) {
                    case 1:
                        Log.d("DEPURACIONIMG", "continua catalogo");
                        _utils.downloadSurveyImage(_actual_download);
                        break;
                    case 2:
                        Log.d("DEPURACIONIMG", "pdf continua");
                        _utils.downloadPdfCatalogs(_actual_download);
                        break;
                    case 3:
                        _utils.downloadHeaderImagesCatalogs(_actual_download);
                        break;
                    case 4:
                        _utils.downloadDetailImagesCatalogs(_actual_download);
                        break;
                    case 5:
                        _utils.downloadAnnexedAccompaniments(_actual_download);
                        break;
                    case 6:
                        _utils.downloadDetailImagesTraining(_actual_download);
                        break;
                    case 7:
                        _utils.downloadClientImages(_actual_download);
                        break;
                }
            }
            else{
                continuar_descarga();
            }
        }
    }

    /** Cierra la notificacion y encadena la descarga del siguiente tipo */
    private void continuar_descarga(){
        if(!_Finalizo)
        {
            // Progress (0, 0, false) removes the bar, and the final text replaces the running
            // text.
            mBuilder.setContentText(_StrTextoFinalNotificacion).setProgress(0, 0, false);
            mNotifyManager.notify(_Idnotificacion, mBuilder.build());

            int option = 0;

            // Each type starts the type after it from index -1, using the method that the switch
            // in downloadFiles pairs with that type: cliente, encuestas, anexos_acomp, pdf,
            // encabezado, detalle, capacitacion; capacitacion and unlisted types map to option 0
            // and start nothing.
            switch (_tipo_descarga) {
                case "cliente":
                    option = 1;
                    break;
                case "pdf":
                    option = 2;
                    break;
                case "encabezado":
                    option = 3;
                    break;
                case "detalle":
                    option = 4;
                    break;
                case "encuestas":
                    option = 5;
                    break;
                case "anexos_acomp":
                    option = 6;
                    break;
            }
            switch (option){
                case 1:
                    Log.d("DEPURACIONIMG","continua encuestas");
                    _utils.downloadSurveyImage(-1);break;
                case 2:
                    Log.d("DEPURACIONIMG","pdf continua");
                    _utils.downloadHeaderImagesCatalogs(-1);break;
                case 3:
                    _utils.downloadDetailImagesCatalogs(-1);
                    break;
                case 4:
                    _utils.downloadDetailImagesTraining(-1);
                    break;
                case 5:
                    Log.d("DEPURACIONIMG","continua anexos acompanamientos");
                    _utils.downloadAnnexedAccompaniments(-1);break;
                case 6:
                    Log.d("DEPURACIONIMG","continua catalogo");
                    _utils.downloadPdfCatalogs(-1);
                    break;

            }
        }
        // Set even when the block was skipped, so any later call changes nothing.
        _Finalizo=true;
    }


}
