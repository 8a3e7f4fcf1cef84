/*
 * Uploads locally stored records to a remote API as a chain of steps driven by boolean flags in
 * the "app_prefs" preferences. A local SEND_DATA_ACTION broadcast reaches broadcastReceiver, which
 * checks connectivity and then runs the branch of the first flag that is set, in a fixed order.
 * Each branch builds JSON or multipart requests from Database and DBFormatos rows. HttpClient
 * answers through onSuccess and onFailed, keyed by request path; these mark rows as synced, clear
 * a flag once nothing of that kind is pending, and call validateNext, which re-broadcasts so the
 * next category runs. A handler that returns without validateNext ends the chain until another
 * broadcast arrives.
 */
package com.belmerex.app.amigoinvesa.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.NewRecommendationActivity;
import com.belmerex.app.amigoinvesa.databases.DBFormatos;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.interfaces.HttpInterface;
import com.belmerex.app.amigoinvesa.models.Acompanamiento;
import com.belmerex.app.amigoinvesa.models.Actividad;
import com.belmerex.app.amigoinvesa.models.Analytic;
import com.belmerex.app.amigoinvesa.models.Anexo;
import com.belmerex.app.amigoinvesa.models.CalendarVisit;
import com.belmerex.app.amigoinvesa.models.Campo;
import com.belmerex.app.amigoinvesa.models.Client;
import com.belmerex.app.amigoinvesa.models.Contribution;
import com.belmerex.app.amigoinvesa.models.DetailContribution;
import com.belmerex.app.amigoinvesa.models.DetailRecommendation;
import com.belmerex.app.amigoinvesa.models.DetailTraining;
import com.belmerex.app.amigoinvesa.models.DetalleFormatoMatrix;
import com.belmerex.app.amigoinvesa.models.Farming;
import com.belmerex.app.amigoinvesa.models.FarmingTraining;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.LocationCatalog;
import com.belmerex.app.amigoinvesa.models.Lot;
import com.belmerex.app.amigoinvesa.models.Notification;
import com.belmerex.app.amigoinvesa.models.Phone;
import com.belmerex.app.amigoinvesa.models.Public;
import com.belmerex.app.amigoinvesa.models.Recommendation;
import com.belmerex.app.amigoinvesa.models.RecommendationCatalog;
import com.belmerex.app.amigoinvesa.models.Recommendation_target_biological;
import com.belmerex.app.amigoinvesa.models.Recommendation_target_biological_lot;
import com.belmerex.app.amigoinvesa.models.RequestInformatioDetail;
import com.belmerex.app.amigoinvesa.models.RequestInformation;
import com.belmerex.app.amigoinvesa.models.SurveyDetail;
import com.belmerex.app.amigoinvesa.models.SurveyHeader;
import com.belmerex.app.amigoinvesa.models.Training;
import com.belmerex.app.amigoinvesa.models.User;
import com.belmerex.app.amigoinvesa.network.HttpClient;
import com.belmerex.app.amigoinvesa.utils.CheckInternetConnection;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendDataService extends Service implements HttpInterface {
    /**
     * Preference key that blocks client uploads. While it holds true, save_client sends nothing
     * and clears the cliente flag, and the /cliente_acciones handler skips its database update. It
     * is read with NOTBLOCKED as the default, so an absent key lets uploads proceed.
     */
    public static final String BLOCKSYNC = "blockSync";

    /**
     * Action of the local broadcast that drives every step. validateNext builds its intent from
     * the same string written out literally, so the two must change together or the chain stops
     * after its first step.
     */
    public static final String SEND_DATA_ACTION = "com.navacom.www.datagro.send_data_action";
    /**
     * BLOCKED and NOTBLOCKED are the two values of BLOCKSYNC. NOTBLOCKED is the getBoolean default
     * wherever that key is read.
     */
    public static final boolean BLOCKED = true;
    public static final boolean NOTBLOCKED = false;
    Database database;
    DBFormatos dbFormats;
    /**
     * Format activity taken by save_formats and read again by the /attendFormat handler, which
     * swaps its local id for the server id. Calling save_formats a second time before that
     * response arrives would replace it.
     */
    Actividad modelActivity;
    HttpClient httpClient;
    /**
     * user is read once in onCreate and supplies id_pedbox and id to save_formats. usersave is
     * read again on each profile update, so it carries the values stored at that moment.
     */
    User user, usersave;
    Context context, mcontext;
    /**
     * ref_id of the survey most recently put into a request. The /evaluacion handler falls back to
     * it when the response has no datosEncuesta.ref_id.
     */
    String currentRefId = "";
    List<Client> clients;
    CalendarVisit calendarVisit;
    Acompanamiento accompaniment;
    List<Training> trainings;
    List<Contribution> contributions;
    /**
     * Number of /aporte posts handed to httpClient in the current batch. Successful responses
     * count it down, so they re-broadcast once per batch rather than once per response.
     */
    int contributionsInFlight = 0;
    List<RequestInformation> requestinformation;
    List<Notification> notifications;
    List<Recommendation> recommendations;
    List<LocationCatalog> locations;
    List<DetailTraining> detailTrainings;
    List<RecommendationCatalog> recommendationCatalogs;
    List<DetailContribution> detailContributions;
    List<SurveyHeader> answerSurvey;
    List<Analytic> analytics;
    Utils utils;
    SharedPreferences sharedPreferences;
    /**
     * sharedPreferences and preferences both open "app_prefs", so they see the same values. editor
     * is one editor shared by the whole service on that file.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    NotificationCompat.Builder mBuilder;
    NotificationManager mNotifyManager;
    Thread mtread;
    /**
     * Guard around onReceive. It is set before the connectivity check starts, and reset at the end
     * of onReceive and when the check reports no connection.
     */
    boolean receivedData = false;
    /**
     * Tracks the upload notification: build_notification sets it to false and closed_notificacion
     * sets it back to true.
     */
    boolean show_progress = true;
    /**
     * Returned from onBind, so callers in the same process can reach the service through
     * LocalBinder.getService.
     */
    private final IBinder mBinder = new LocalBinder();

    /**
     * Binder whose getService hands back the enclosing service instance to callers bound in the
     * same process.
     */
    public class LocalBinder extends Binder {
        public SendDataService getService() {
            return SendDataService.this;
        }
    }

    /**
     * Creates the database helpers and the HttpClient, passing this service as the HttpInterface
     * so responses arrive in onSuccess and onFailed. It then caches the stored user and both
     * preference handles. The broadcast receiver is not registered here.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        database = new Database(context);
        dbFormats = new DBFormatos(context);
        httpClient = new HttpClient(this,context);
        user = database.getUser();
        database.connectDB();
        sharedPreferences = getApplicationContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        utils = new Utils(context);
        preferences = getApplicationContext().getSharedPreferences("app_prefs",Context.MODE_PRIVATE);
    }

    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Registers broadcastReceiver for SEND_DATA_ACTION each time a start command arrives.
     * Broadcasts are therefore handled only after the service has been started, not after a bind
     * alone. START_STICKY asks the system to recreate the service if its process is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,new IntentFilter(SEND_DATA_ACTION));
        return START_STICKY;
    }

    /**
     * Unregisters the receiver registered in onStartCommand. Responses that still arrive can call
     * validateNext, but no receiver is left to act on that broadcast.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Entry point of every step. Each SEND_DATA_ACTION broadcast runs at most one branch: the one
     * for the first flag that is set, in the order below. That order is the upload order. For
     * example, with cliente and aporte both set, every pending client goes up before any
     * contribution.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Keeps the broadcast's context; build_notification gets the notification service from
            // it.
            mcontext = context;
            if (!receivedData) {
                receivedData = true;
                if( preferences.getBoolean("upload_data",false) ){
                    if(show_progress){
                        show_progress = false;
                    }
                }
                // CheckInternetConnection reports through isConnected. Everything that chooses and
                // starts an upload runs inside that callback.
                new CheckInternetConnection(context, new CheckInternetConnection.OnInternetConnection() {
                    @Override
                    public void isConnected(boolean connected) {
                        // Offline, ten category flags are cleared (cliente and formats among
                        // them), so those uploads must be requested again. Flags such as
                        // calendario, acompanamiento, cliente_photo and guardar_encuesta stay set
                        // and resume on the next connected pass. receivedData is released so a
                        // later broadcast is handled.
                        if (!connected) {
                            editor.putBoolean("cliente",false).apply();
                            editor.putBoolean("capacitacion",false).apply();
                            editor.putBoolean("capacitacion_anexo",false).apply();
                            editor.putBoolean("new_recomendacion", false).apply();
                            editor.putBoolean("recomendacion_catalog",false).apply();
                            editor.putBoolean("ubicacion_catalogo",false).apply();
                            editor.putBoolean("aporte",false).apply();
                            editor.putBoolean("aporte_anexo",false).apply();
                            editor.putBoolean("formats",false).apply();
                            editor.putBoolean("capacitation",false).apply();
                            Toast.makeText(getApplicationContext(), "No hay conexión a internet", Toast.LENGTH_LONG).show();
                            receivedData = false;
                        }
                        else{
                            // save_client posts one client per pass and its handler re-broadcasts
                            // after every response. The chain therefore keeps returning here until
                            // no client is pending, or until a failure clears the flag.
                            if( sharedPreferences.getBoolean("cliente",false) ){
                                Log.d("SENDDATA", "Init Cliente");
                                save_client();
                            }
                            else if (sharedPreferences.getBoolean("new_recomendacion", false)) {
                                save_new_recommendation();
                            }
                            else if( sharedPreferences.getBoolean("capacitation",false) ){
                                save_new_capacitation();
                            }
                            else if( sharedPreferences.getBoolean("calendario",false) ){
                                save_calendar();
                            }
                            else if( sharedPreferences.getBoolean("acompanamiento",false) ){
                                save_accompaniment();
                            }
                            else if( sharedPreferences.getBoolean("capacitacion",false) ){
                                Log.d("SENDDATA", "Init Capacitación");
                                save_training();
                            }
                            else if( sharedPreferences.getBoolean("cliente_photo",false) ){
                                // Client photos. Each client from getPhotoClients whose
                                // fotoGuardada names an existing file in the files directory is
                                // re-encoded as a JPEG at quality 100 and posted to
                                // /media/cliente, one request per client. hasSavedPhoto records
                                // whether any request went out. When none did, the flag is cleared
                                // here, because no response will come back to clear it.
                                clients = database.getPhotoClients();
                                Log.i("Depuracion","getPhotoClients.size() " + clients.size());
                                if( clients.size() > 0 ) {
                                    boolean hasSavedPhoto = false;
                                    for (Client client : clients) {
                                        // isEmpty is called on fotoGuardada directly, so the
                                        // database is expected to return a non-null name for each
                                        // client in this list.
                                        if( !client.fotoGuardada.isEmpty() ){
                                            File file = new File( getApplicationContext().getFilesDir(), client.fotoGuardada );
                                            if( file.exists() ) {
                                                hasSavedPhoto = true;
                                                Bitmap bitmap = BitmapFactory.decodeFile(getApplicationContext().getFilesDir() + "/" + client.fotoGuardada);
                                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                                byte[] byte_arr = stream.toByteArray();

                                                RequestParams rp = new RequestParams();
                                                rp.put("idcliente", "" + client.id);
                                                // The JPEG bytes go as a stream named foto.jpg,
                                                // together with the client's server id taken from
                                                // client.id.
                                                rp.put("archivo", new ByteArrayInputStream(byte_arr), "foto.jpg");
                                                httpClient.httpRequest(rp, "/media/cliente", true, 1);
                                            }
                                        }
                                    }
                                    if( !hasSavedPhoto ){
                                        editor.putBoolean("cliente_photo", false).apply();
                                        validateNext();
                                    }
                                }
                                else {
                                    editor.putBoolean("cliente_photo", false).apply();
                                    validateNext();
                                }
                            }
                            else if( sharedPreferences.getBoolean("capacitacion_anexo",false) ){
                                save_trainig_annexed();
                            }
                            else if( sharedPreferences.getBoolean("recomendacion_catalog",false) ){
                                // One /recomendacion_ficha post per pending catalog
                                // recommendation. Each response re-broadcasts, and that handler
                                // clears the flag once getCountrecommendationcatalogsync reaches
                                // zero. Only an empty list clears it here.
                                recommendationCatalogs = database.getRecommendationCatalog();
                                Log.i("Depuracion","recommendationCatalogs.size() " + recommendationCatalogs.size());
                                if( recommendationCatalogs.size() > 0 ) {
                                    for (RecommendationCatalog recommendation : recommendationCatalogs) {
                                        JSONObject jsonParams = new JSONObject();
                                        try {
                                            // Values are converted with "" + value, so a null
                                            // field arrives at the server as the text null, not as
                                            // a missing key.
                                            jsonParams.put("ref_id",""+recommendation.id_ref);
                                            jsonParams.put("id_cliente", ""+recommendation.id_cliente);
                                            jsonParams.put("id_catalogo", ""+recommendation.id_catalogo);
                                            jsonParams.put("id_cultivo", ""+recommendation.id_cultivo);
                                            jsonParams.put("tipo_catalogo", ""+recommendation.tipo_catalogo);
                                            jsonParams.put("fecha", ""+recommendation.fecha);
                                            jsonParams.put("recomendacion", ""+recommendation.nota);
                                            httpClient.httpRequestJson(jsonParams, "/recomendacion_ficha", true, 1);
                                        }
                                        catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                else{
                                    editor.putBoolean("recomendacion_catalog", false).apply();
                                    validateNext();
                                }

                            }
                            else if( sharedPreferences.getBoolean("ubicacion_catalogo",false) ){
                                // Every pending location is posted, then the flag is cleared and
                                // the next step starts at once, without waiting for responses. The
                                // /geolocalizar_catalogo handler still calls validateNext for each
                                // response that arrives later.
                                locations = database.getPendingLocationCatalog();
                                for(LocationCatalog location : locations) {
                                    JSONObject jsonParams = new JSONObject();
                                    try {
                                        jsonParams.put("ref_id",""+location.ref_id);
                                        jsonParams.put("id_catalogo_enc", ""+location.id_catalogo );
                                        jsonParams.put("latitud", ""+location.latitud );
                                        // longitud is put as stored, while the other three fields
                                        // are converted to strings first.
                                        jsonParams.put("longitud", location.longitud );
                                        httpClient.httpRequestJson(jsonParams, "/geolocalizar_catalogo", true, 1);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                editor.putBoolean("ubicacion_catalogo", false).apply();
                                validateNext();
                            }
                            else if( sharedPreferences.getBoolean("imagen_usuario",false) ){
                                // Profile photo from the fixed file photo-profile.jpg in the files
                                // directory; when that file is missing nothing is sent. Either way
                                // the flag is cleared and the chain moves on before any response
                                // arrives.
                                File file = new File( getApplicationContext().getFilesDir(), "photo-profile.jpg" );
                                if( file.exists() ) {
                                    Bitmap bitmap = BitmapFactory.decodeFile(getApplicationContext().getFilesDir() + "/" + "photo-profile.jpg");
                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                    byte[] byte_arr = stream.toByteArray();
                                    RequestParams rp = new RequestParams();
                                    rp.put("archivo", new ByteArrayInputStream(byte_arr), "foto.jpg");
                                    httpClient.httpRequest(rp, "/media/usuario", true, 1);
                                }
                                editor.putBoolean("imagen_usuario", false).apply();
                                validateNext();
                            }
                            else if( sharedPreferences.getBoolean("aporte",false) ){
                                // Posts every pending contribution to /aporte and counts each
                                // request handed to httpClient; a row whose JSON fails to build is
                                // skipped and not counted. For example, three rows set
                                // contributionsInFlight to 3. The /aporte handler re-broadcasts
                                // only when that count falls to 0 or when no pending rows remain.
                                contributions = database.getListContributions();
                                Log.i("Depuracion","contributions.size() " + contributions.size());
                                if( contributions.size() > 0 ) {
                                    contributionsInFlight = 0;
                                    for (Contribution contribution : contributions) {
                                        JSONObject jsonParams = new JSONObject();
                                        try {
                                            // The server field id_tipo_bb takes the contribution's
                                            // id_catalogo, and ref_id takes its id_ref.
                                            jsonParams.put("ref_id",""+contribution.id_ref);
                                            jsonParams.put("id_tipo_bb", ""+contribution.id_catalogo);
                                            jsonParams.put("nombre_comun", ""+contribution.nombre_comun );
                                            jsonParams.put("nombre_cientifico", ""+contribution.nombre_cientifico);
                                            jsonParams.put("lugar", ""+contribution.lugar);
                                            jsonParams.put("descripcion", ""+contribution.descripcion);
                                            jsonParams.put("recomendacion", ""+contribution.recomendacion);
                                            jsonParams.put("longitud", ""+contribution.longitud);
                                            jsonParams.put("latitud", ""+contribution.latitud);
                                            httpClient.httpRequestJson(jsonParams, "/aporte", true, 1);
                                            contributionsInFlight++;
                                        } catch ( JSONException e ) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                else {
                                    editor.putBoolean("aporte", false).apply();
                                    validateNext();
                                }
                            }
                            else if( sharedPreferences.getBoolean("usuarioLoginsocial",false) ){
                                // Profile data is re-read from the database and sent with 3 as the
                                // last argument. The flag is cleared and the next step starts
                                // without waiting. The /actualizar_datos_usuario handler later
                                // clears it again and re-broadcasts.
                                usersave = database.getUser();
                                JSONObject jsonParams = new JSONObject();
                                try {
                                    jsonParams.put("nombre", ""+usersave.nombre_usuario);
                                    jsonParams.put("telefono", ""+usersave.telefono);
                                    jsonParams.put("celular", ""+usersave.celular);
                                    jsonParams.put("correo", ""+usersave.email);
                                    jsonParams.put("id_ciudad", ""+usersave.id_ciudad);
                                    jsonParams.put("registro_finalizado", ""+usersave.completar_registro);
                                    httpClient.httpRequestJson(jsonParams, "/actualizar_datos_usuario", true, 3);
                                } catch ( JSONException e ) {
                                    e.printStackTrace();
                                }
                                editor.putBoolean("usuarioLoginsocial", false).apply();
                                validateNext();
                            }
                            else if( sharedPreferences.getBoolean("generar_contacto",false) ){
                                // One /generar_contacto post per pending contact request. Each
                                // response re-broadcasts, and that handler clears generar_contacto
                                // once getCountRequesInformationsync returns 0.
                                requestinformation = database.getListRequestInformationRSync();
                                Log.i("Depuracion","requestinformation.size() " + requestinformation.size());
                                if( requestinformation.size() > 0 ) {
                                    for (RequestInformation request : requestinformation) {
                                        JSONObject jsonParams = new JSONObject();
                                        try {
                                            jsonParams.put("ref_id", ""+request.ref_id);
                                            jsonParams.put("tipo_contacto", ""+request.tipo_contacto );
                                            jsonParams.put("tipo_lugar", ""+request.tipo_lugar);
                                            jsonParams.put("nombre_lugar", ""+request.nombre_lugar );
                                            jsonParams.put("administrador", ""+request.administrador );
                                            jsonParams.put("extension", ""+request.extension );
                                            jsonParams.put("id_ciudad", ""+request.id_ciudad );
                                            jsonParams.put("fecha_contacto", ""+request.fecha_contacto );
                                            jsonParams.put("direcccion", ""+request.direccion );
                                            jsonParams.put("vereda", ""+request.vereda );
                                            jsonParams.put("telefono", ""+request.telefono );
                                            jsonParams.put("celular", ""+request.celular );
                                            jsonParams.put("correo", ""+request.correo );

                                            // detalle always goes as an array: the
                                            // id_catalogo_encabezado of each detail, or an empty
                                            // array when request.detalle is null or empty. A
                                            // detail whose object fails to build is left out, and
                                            // the others are still sent.
                                            if( request.detalle != null ){
                                                if( !request.detalle.isEmpty() ){
                                                    JSONArray jsonArrayDetail = new JSONArray();
                                                    for (RequestInformatioDetail mDetail : request.detalle){
                                                        JSONObject jsonDetail = new JSONObject();
                                                        try {
                                                            jsonDetail.put("id_catalogo_encabezado",mDetail.id_catalogo_encabezado);
                                                            jsonArrayDetail.put(jsonDetail);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    jsonParams.put("detalle",jsonArrayDetail);

                                                } else{
                                                    jsonParams.put("detalle",new JSONArray());
                                                }
                                            }
                                            else{
                                                jsonParams.put("detalle",new JSONArray());
                                            }
                                            httpClient.httpRequestJson(jsonParams, "/generar_contacto", true, 1);
                                        } catch ( JSONException e ) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                else {
                                    editor.putBoolean("generar_contacto", false).apply();
                                    validateNext();
                                }
                            }
                            else if( sharedPreferences.getBoolean("guardar_notificaciones",false) ){
                                // One /guardar_notificacion post per pending notification. The
                                // flag is cleared here only when the list is empty; otherwise the
                                // response handler clears it when getCountNotificationsync reaches
                                // 0.
                                notifications = database.getNotificacionSync();
                                Log.i("Depuracion","requestinformation.size() " + notifications.size());
                                if( notifications.size() > 0 ) {
                                    for (Notification notification : notifications) {
                                        JSONObject jsonParams = new JSONObject();
                                        try {
                                            jsonParams.put("ref_id", ""+notification.ref_id);
                                            jsonParams.put("titulo", ""+notification.titulo );
                                            jsonParams.put("mensaje", ""+notification.mensaje);
                                            jsonParams.put("fecha", ""+notification.fecha );
                                            httpClient.httpRequestJson(jsonParams, "/guardar_notificacion", true, 1);
                                        } catch ( JSONException e ) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                else {
                                    editor.putBoolean("guardar_notificaciones", false).apply();
                                    validateNext();
                                }
                            }
                            else if( sharedPreferences.getBoolean("firebasetoken",false) ) {
                                // The token comes from the firebaseregId preference, defaulting to
                                // empty, and only a mask of it is logged. The flag is cleared and
                                // the chain moves on in both the normal and the JSONException
                                // path, without waiting for the server.
                                JSONObject jsonParams = new JSONObject();
                                try {
                                    String firebase_token = preferences.getString("firebaseregId","");
                                    Log.i("Depuracion","toeken firebase " + (firebase_token.isEmpty() ? "" : "***"));
                                    jsonParams.put("firebase_token", ""+firebase_token);
                                    httpClient.httpRequestJson(jsonParams, "/guardar_firebasetoken", true, 3);
                                    editor.putBoolean("firebasetoken", false).apply();
                                    validateNext();
                                }catch (JSONException e) {
                                    e.printStackTrace();
                                    editor.putBoolean("firebasetoken", false).apply();
                                    validateNext();
                                }
                            }
                            else if( sharedPreferences.getBoolean("aporte_anexo",false) ){
                                // Each annexed contribution is passed to
                                // updateStateSyncAnnexedContribution before its file is checked.
                                // That call therefore also runs for rows whose contenido is empty
                                // or whose file is missing, and no upload is made for those rows.
                                detailContributions = database.getAnnexedContributions();
                                Log.i("Depuracion","detailContributions.size() " + detailContributions.size());
                                if( detailContributions.size() > 0 ) {
                                    for (DetailContribution detailContribution : detailContributions) {
                                        database.updateStateSyncAnnexedContribution(detailContribution.uuid);
                                        if( !detailContribution.contenido.isEmpty() ){
                                            File file = new File( getApplicationContext().getFilesDir(), detailContribution.contenido );
                                            if( file.exists() ) {
                                                Bitmap bitmap = BitmapFactory.decodeFile(getApplicationContext().getFilesDir() + "/" + detailContribution.contenido);
                                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                                byte[] byte_arr = stream.toByteArray();
                                                RequestParams rp = new RequestParams();
                                                // ref_id takes the annex's uuid and id_aporte links
                                                // it to its contribution. The /media/aporte handler
                                                // passes the echoed ref_id back to
                                                // updateStateAnnexedContribution.
                                                rp.put("ref_id", ""+detailContribution.uuid);
                                                rp.put("id_aporte", ""+detailContribution.id_aporte);
                                                rp.put("archivo", new ByteArrayInputStream(byte_arr), "foto.jpg");
                                                rp.put("nota", ""+detailContribution.nota);

                                                Log.d("SENDATA", "Params: " + rp.toString() );

                                                httpClient.httpRequest(rp, "/media/aporte", true, 1);
                                            }
                                        }
                                    }
                                }
                                else {
                                    // With nothing left, aporte_anexo and upload_data are cleared
                                    // and no broadcast follows. The later analytics,
                                    // guardar_encuesta and formats branches then run only when
                                    // another broadcast arrives.
                                    editor.putBoolean("aporte_anexo", false).apply();

                                    if( preferences.getBoolean("upload_data",false) ){
                                        editor.putBoolean("upload_data", false).apply();
                                    }
                                }
                            }
                            else if( sharedPreferences.getBoolean("analytics",false) ){
                                // save_analytics and save_answer_survey clear their own flags when
                                // nothing is pending. save_formats does not clear formats when it
                                // finds no activity.
                                save_analytics();
                            }
                            else if( sharedPreferences.getBoolean("guardar_encuesta",false) ){
                                save_answer_survey();
                            }
                            else if( sharedPreferences.getBoolean("formats",false) ){
                                save_formats();
                            }
                        }
                    }
                });
            }
            receivedData = false;
        }
    };


    /**
     * The capacitation flag has no upload of its own: it is cleared and the chain moves on
     * straight away.
     */
    private void save_new_capacitation() {
        editor.putBoolean("capacitation", false).apply();
        validateNext();
    }


    /**
     * Upload progress reported by HttpClient is ignored.
     */
    @Override
    public void onProgress(long progress) {
    }

    /**
     * Dispatches on the request path given to httpClient, so each case string must match the path
     * used when sending; unknown paths fall to default and end the chain. Most cases treat a
     * response as successful when optString("success") contains "true". That holds for a boolean
     * true or a string such as "true"; a missing key gives "" and counts as failure.
     */
    @Override
    public void onSuccess(String method, JSONObject response) {
        switch (method) {
            case "/cliente_acciones":
                // While BLOCKSYNC is set, the response is not written to the database.
                // validateNext then re-enters save_client, which sees the block and clears
                // cliente.
                if( !preferences.getBoolean(BLOCKSYNC, NOTBLOCKED)) {
                    Log.d("BLOCKED", "onSuccess: NOTBLOCKED");
                    Log.d("SENDDATA", "Success Cliente " + response.toString());
                    try {
                        if (response.optString("success").contains("true")) {
                            Log.d("SENDDATA", "Init Update ref_id Cliente ");
                            JSONObject _client = response.optJSONObject("cliente");
                            // Stores the server id against the client's local ref_id and passes
                            // the returned lote array to the database. getString and getJSONArray
                            // throw when a key is missing, and a null cliente object throws as
                            // well. The catch then clears cliente, which ends client uploads for
                            // this pass.
                            database.updateClientSyncRefId(_client.getString("ref_id"), _client.getString("id"), _client.getJSONArray("lote"));
                            // While clients are still pending, the flag stays set, so validateNext
                            // brings the chain back to save_client for the next one.
                            if (database.getCountclientsSync() == 0) {
                                sharedPreferences.edit().putBoolean("cliente", false).apply();
                                validateNext();
                            } else {
                                validateNext();
                            }
                        } else {
                            // A rejected client clears cliente even when other clients are still
                            // pending, so they wait until the flag is set again.
                            Log.d("SENDDATA", "Error Update ref_id Cliente ");
                            sharedPreferences.edit().putBoolean("cliente", false).apply();
                            validateNext();
                        }
                    } catch (Exception e) {
                        Log.d("SENDDATA", "Catch Update ref_id Cliente ");
                        sharedPreferences.edit().putBoolean("cliente", false).apply();
                        validateNext();
                    }
                } else {
                    Log.d("BLOCKED", "onSuccess: BLOCKED");
                    validateNext();
                }
                break;

            case "/media/cliente":
                try {
                    if (response.optString("success").contains("true")) {
                        // The response's idcliente identifies the client; 0 and the returned
                        // ruta_archivo are passed to updateStatePhotoClient.
                        database.updateStatePhotoClient(response.optString("idcliente"), 0, response.optString("ruta_archivo"));

                        if( database.getCountclientsImagesSync() == 0 ){
                            sharedPreferences.edit().putBoolean("cliente_photo", false).apply();
                            validateNext();
                        }
                        else{
                            validateNext();
                        }
                    } else {
                        // A rejected upload with no photos left clears cliente_photo without
                        // calling validateNext, so the chain halts until another broadcast. With
                        // photos left, it re-broadcasts and the branch posts every remaining photo
                        // again.
                        if( database.getCountclientsImagesSync() == 0 ){
                            sharedPreferences.edit().putBoolean("cliente_photo", false).apply();
                        }
                        else{
                            validateNext();
                        }
                    }
                } catch (Exception e) {
                    if( database.getCountclientsImagesSync() == 0 ){
                        sharedPreferences.edit().putBoolean("cliente_photo", false).apply();
                    }
                    else{
                        validateNext();
                    }
                }
                break;

            case "/capacitacion":
                Log.d("SENDDATA", "Success Training " + response.toString());
                try {
                    if (response.optString("success").contains("true")) {
                        JSONObject training = response.optJSONObject("capacitacion");
                        Log.d("SENDDATA", "Init Update Training ");
                        // Writes the server's ref_id and numeric id back for the training.
                        // Success, rejection and exception all re-broadcast, and capacitacion is
                        // cleared only when getCountTrainingSync is 0.
                        database.updateStateTraining(training.optString("ref_id"), training.optInt("id"));
                        if( database.getCountTrainingSync() == 0 ){
                            sharedPreferences.edit().putBoolean("capacitacion", false).apply();
                            validateNext();
                        }
                        else{
                            validateNext();
                        }
                    } else {
                        if( database.getCountTrainingSync() == 0 ){
                            sharedPreferences.edit().putBoolean("capacitacion", false).apply();
                            validateNext();
                        }
                        else{
                            validateNext();
                        }
                    }
                } catch (Exception e) {
                    Log.d("SENDDATA", "Catch Training " + e.getMessage());
                    if( database.getCountTrainingSync() == 0 ){
                        sharedPreferences.edit().putBoolean("capacitacion", false).apply();
                        validateNext();
                    }
                    else{
                        validateNext();
                    }
                }
                break;

            case "/media/anexo":
                try {
                    if (response.optString("success").contains("true")) {
                        // An annex whose stored state is 3 is deleted locally once the server
                        // answers. Any other state is updated with the server id, state 0, the
                        // returned ruta_archivo and an empty string.
                        if( database.getStateAnnexed(response.optString("ref_id")) == 3 ){
                            database.deleteAnnexed( response.optString("ref_id") );
                        }
                        else{
                            database.updateStateAnnexed(response.optString("ref_id"),response.optInt("id"),0, response.optString("ruta_archivo"),"");
                        }

                        // Every path here uses the same rule: clear capacitacion_anexo only when
                        // getCountAnnexedTrainingSync is 0, otherwise re-broadcast so
                        // save_trainig_annexed sends what is left.
                        if( database.getCountAnnexedTrainingSync() == 0 ){
                            sharedPreferences.edit().putBoolean("capacitacion_anexo", false).apply();
                            validateNext();
                        }
                        else{
                            validateNext();
                        }
                    } else {
                        if( database.getCountAnnexedTrainingSync() == 0 ){
                            sharedPreferences.edit().putBoolean("capacitacion_anexo", false).apply();
                            validateNext();
                        }
                        else{
                            validateNext();
                        }
                    }
                } catch (Exception e) {
                    if( database.getCountAnnexedTrainingSync() == 0 ){
                        sharedPreferences.edit().putBoolean("capacitacion_anexo", false).apply();
                        validateNext();
                    }
                    else{
                        validateNext();
                    }
                }
                break;

            case "/recomendacion_new":
                try {
                    if (response.optString("success").contains("true")) {
                        // Accepts the ids either inside a recomendacion object or at the top level
                        // of the response. Both paths call updateStateRecommendation and clear the
                        // recomendacion flag when getCountRecommendationSync is 0.
                        JSONObject recomendacion = response.optJSONObject("recomendacion");
                        if (recomendacion != null) {
                            database.updateStateRecommendation(recomendacion.optString("ref_id"), recomendacion.optInt("id"));
                            if( database.getCountRecommendationSync() == 0 ){
                                sharedPreferences.edit().putBoolean("recomendacion", false).apply();
                                validateNext();
                            }
                            else{
                                validateNext();
                            }
                        } else {
                            String id_ref = response.optString("ref_id");
                            int id = response.optInt("id");
                            database.updateStateRecommendation(id_ref, id);
                            if( database.getCountRecommendationSync() == 0 ){
                                sharedPreferences.edit().putBoolean("recomendacion", false).apply();
                                validateNext();
                            }
                            else{
                                validateNext();
                            }
                        }
                    } else {
                        if( database.getCountRecommendationSync() == 0 ){
                            sharedPreferences.edit().putBoolean("recomendacion", false).apply();
                            validateNext();
                        }
                        else{
                            validateNext();
                        }
                    }
                } catch (Exception e) {
                    if( database.getCountRecommendationSync() == 0 ){
                        sharedPreferences.edit().putBoolean("recomendacion", false).apply();
                        validateNext();
                    }
                    else{
                        validateNext();
                    }
                }
                break;

            case "/nueva_recomendacion":
                try {
                    Log.d("Depuracion", "new_recommendation.init: " + response.toString());
                    if (response.optString("success").contains("true")) {
                        // Reads id_ref rather than ref_id from the recomendacion object, the same
                        // key name that save_new_recommendation sends. A response without that
                        // object throws at toString, and the catch still re-broadcasts unless
                        // nothing is pending.
                        JSONObject recomendacion = response.optJSONObject("recomendacion");
                        Log.d("Depuracion", "new_recommendation.updateStateRecommendation: " + recomendacion.toString());
                        database.updateStateRecommendation(recomendacion.optString("id_ref"), recomendacion.optInt("id"));
                        if( database.getCountNewRecommendationSync() == 0 ){
                            sharedPreferences.edit().putBoolean("new_recomendacion", false).apply();
                            validateNext();
                        }
                        else{
                            validateNext();
                        }
                    } else {
                        Log.d("Depuracion", "new_recommendation.not_success");
                        if( database.getCountNewRecommendationSync() == 0 ){
                            sharedPreferences.edit().putBoolean("new_recomendacion", false).apply();
                            validateNext();
                        }
                        else{
                            validateNext();
                        }
                    }
                }
                catch (Exception e) {
                    Log.d("Depuracion", "new_recommendation.error: " + e.getMessage());
                    if( database.getCountNewRecommendationSync() == 0 ){
                        sharedPreferences.edit().putBoolean("new_recomendacion", false).apply();
                        validateNext();
                    }
                    else{
                        validateNext();
                    }
                }
                break;

            case "/guardar_acompanamiento":
                try {
                    Log.d("Depuracion", "save_accompaniment.init: " + response.toString());
                    if (response.optString("success").contains("true")) {
                        // Marks the accompaniment by its ref_id. getAccompanimentSync returning
                        // null means none is left, which clears acompanamiento.
                        JSONObject accompaniment = response.optJSONObject("acompanamiento");
                        Log.d("Depuracion", "save_accompaniment.updateState: " + accompaniment.toString());
                        database.updateStateAcompaniment(accompaniment.optString("ref_id"));
                        if( database.getAccompanimentSync() == null ){
                            sharedPreferences.edit().putBoolean("acompanamiento", false).apply();
                            validateNext();
                        }
                        else{
                            validateNext();
                        }
                    } else {
                        // A rejected accompaniment clears the flag in both branches, so the
                        // remaining ones wait until acompanamiento is set again. The exception
                        // path keeps the flag when one is still pending.
                        Log.d("Depuracion", "save_accompaniment.not_success");
                        if( database.getAccompanimentSync() == null ){
                            sharedPreferences.edit().putBoolean("acompanamiento", false).apply();
                            validateNext();
                        }
                        else{
                            sharedPreferences.edit().putBoolean("acompanamiento", false).apply();
                            validateNext();
                        }
                    }
                }
                catch (Exception e) {
                    Log.d("Depuracion", "save_accompaniment.error: " + e.getMessage());
                    if( database.getAccompanimentSync() == null ){
                        sharedPreferences.edit().putBoolean("acompanamiento", false).apply();
                        validateNext();
                    }
                    else{
                        validateNext();
                    }
                }
                break;

            case "/calendario":
                try {
                    Log.d("Depuracion", "save_calendar.init: " + response.toString());
                    if (response.optString("success").contains("true")) {
                        JSONObject calendarJson = response.optJSONObject("calendario");
                        Log.d("Depuracion", "save_calendar.updateState: " + calendarJson.toString());
                        database.updateStateCalendar(calendarJson.optString("ref_id"));
                        // Calendar visits follow the same pattern as accompaniments:
                        // getCalendarSync returning null means none is left. A rejection clears
                        // calendario even when a visit is pending, while an exception keeps it set
                        // in that case.
                        if( database.getCalendarSync() == null ){
                            sharedPreferences.edit().putBoolean("calendario", false).apply();
                            validateNext();
                        }
                        else{
                            validateNext();
                        }
                    } else {
                        Log.d("Depuracion", "save_calendar.not_success");
                        if( database.getCalendarSync() == null ){
                            sharedPreferences.edit().putBoolean("calendario", false).apply();
                            validateNext();
                        }
                        else{
                            sharedPreferences.edit().putBoolean("calendario", false).apply();
                            validateNext();
                        }
                    }
                }
                catch (Exception e) {
                    Log.d("Depuracion", "save_calendar.error: " + e.getMessage());
                    if( database.getCalendarSync() == null ){
                        sharedPreferences.edit().putBoolean("calendario", false).apply();
                        validateNext();
                    }
                    else{
                        validateNext();
                    }
                }
                break;
            case "/attendFormat":
                try {
                    Log.d("Depuracion", "METHOD_CREATE_FORMS.init: " + response.toString());
                    if (response.optString("success").contains("true")) {
                        // The server id replaces the local id of modelActivity's format, with 1
                        // passed through to updateIdFormats. Photo fields are then fetched by that
                        // server id and handed to SyncPhoto for /uploadFormat. The flag check and
                        // validateNext wait for SyncPhoto's onFinish, so the next format starts
                        // only after that callback.
                        final JSONObject jsonResponse = response.getJSONObject("format");
                        final String idServer = jsonResponse.getString("id");

                        dbFormats.updateIdFormats(modelActivity.getIdLocal(),idServer,1);
                        Log.i("Depuracion","Uodate id " + modelActivity.getIdLocal() + " for idServer "+ idServer);
                        ArrayList<Campo> listFieldDetail = dbFormats.getActivityDetailPhoto(idServer);
                        Log.d("DEPURACION","Conteo: " + listFieldDetail.size());
                        modelActivity.setIdLocal(idServer);
                        SyncPhoto syncPhoto = new SyncPhoto(context);
                        syncPhoto.modelActivity = modelActivity;
                        syncPhoto.SendPhotoFormat("/uploadFormat", listFieldDetail, idServer, new SyncPhoto.OnSyncPhotoInteractionListener() {
                            @Override
                            public void onFinish() {
                                if( database.getCountFormatSync() == 0 ){
                                    sharedPreferences.edit().putBoolean("formats", false).apply();
                                    validateNext();
                                }
                                else{
                                    validateNext();
                                }
                            }
                        });
                    } else {
                        Log.d("Depuracion", "METHOD_CREATE_FORMS.not_success");
                        if( database.getCountFormatSync() == 0 ){
                            sharedPreferences.edit().putBoolean("formats", false).apply();
                            validateNext();
                        }
                        else{
                            validateNext();
                        }
                    }
                }
                catch (Exception e) {
                    Log.d("Depuracion", "METHOD_CREATE_FORMS.error: " + e.getMessage());
                    if( database.getCountFormatSync() == 0 ){
                        sharedPreferences.edit().putBoolean("formats", false).apply();
                        validateNext();
                    }
                    else{
                        validateNext();
                    }
                }
                break;

            case "/geolocalizar_catalogo":
                try {
                    if (response.optString("success").contains("true")) {
                        // ref_id is read as an int here, although the request sent it as a string.
                        // optInt converts a numeric string and gives 0 for anything else.
                        database.updateStateLocationCatalog(response.optInt("ref_id"));

                        if( database.getCountLocationCatalogsync() == 0 ){
                            sharedPreferences.edit().putBoolean("ubicacion_catalogo", false).apply();
                            validateNext();
                        }
                        else{
                            validateNext();
                        }
                    } else {
                        if( database.getCountLocationCatalogsync() == 0 ){
                            sharedPreferences.edit().putBoolean("ubicacion_catalogo", false).apply();
                            validateNext();
                        }
                        else{
                            validateNext();
                        }
                    }
                } catch (Exception e) {
                    if( database.getCountLocationCatalogsync() == 0 ){
                        sharedPreferences.edit().putBoolean("ubicacion_catalogo", false).apply();
                        validateNext();
                    }
                    else{
                        validateNext();
                    }
                }
                break;

            case "/media/usuario":
                try {
                    if (response.optString("success").contains("true")) {
                        // A local editor shadows the field. The success and exception branches
                        // overwrite url_user with ruta_archivo, and it becomes "" when the
                        // response has none; a rejected response without one leaves it as is.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("imagen_usuario", false).apply();
                        editor.putString("url_user", response.optString("ruta_archivo")).apply();
                        validateNext();
                    } else {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("imagen_usuario", false).apply();
                        if( !response.optString("ruta_archivo").isEmpty() ){
                            editor.putString("url_user", response.optString("ruta_archivo")).apply();
                        }
                        validateNext();
                    }
                } catch (Exception e) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("imagen_usuario", false).apply();
                    editor.putString("url_user", response.optString("ruta_archivo")).apply();
                    validateNext();
                }
                break;

            case "/actualizar_datos_usuario":
                try {
                    // The profile-update response clears both usuarioLoginsocial and
                    // imagen_usuario, whatever it contains, and moves on.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("usuarioLoginsocial", false).apply();
                    editor.putBoolean("imagen_usuario", false).apply();
                    validateNext();
                } catch (Exception e) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("usuarioLoginsocial", false).apply();
                    editor.putBoolean("imagen_usuario", false).apply();
                    validateNext();
                }
                break;

            case "/aporte":
                try {
                    if (response.optString("success").contains("true")) {
                        JSONObject contribution = response.optJSONObject("aporte");
                        // ref_id and id are read as ints from the aporte object. A response
                        // without that object throws and lands in the catch, which re-broadcasts
                        // without touching the counter.
                        database.updateStateContribution(contribution.optInt("ref_id"), contribution.optInt("id"));

                        if( database.getCountContributionsSync() == 0 ){
                            sharedPreferences.edit().putBoolean("aporte", false).apply();
                            validateNext();
                        }
                        else{
                            // Example: with contributionsInFlight at 3 and rows still pending, the
                            // first two successes take it to 2 and 1 without a broadcast, and the
                            // third reaches 0 and calls validateNext. Rejections and exceptions
                            // re-broadcast immediately and leave the counter as it is.
                            contributionsInFlight--;
                            if( contributionsInFlight <= 0 ){
                                validateNext();
                            }
                        }
                    } else {
                        if( database.getCountContributionsSync() == 0 ){
                            sharedPreferences.edit().putBoolean("aporte", false).apply();
                            validateNext();
                        }
                        else{
                            validateNext();
                        }
                    }
                } catch (Exception e) {
                    if( database.getCountContributionsSync() == 0 ){
                        sharedPreferences.edit().putBoolean("aporte", false).apply();
                        validateNext();
                    }
                    else{
                        validateNext();
                    }
                }
                break;

            case "/recomendacion_ficha":
                try {
                    if (response.optString("success").contains("true")) {
                        JSONObject recomendacion = response.optJSONObject("recomendacion");
                        // The catalog recommendation is marked by the ref_id string the server
                        // echoes inside recomendacion; a missing object throws into the catch.
                        database.updateStateRecommendationCatalog( recomendacion.optString("ref_id") );
                        if( database.getCountrecommendationcatalogsync() == 0 ){
                            sharedPreferences.edit().putBoolean("recomendacion_catalog", false).apply();
                            validateNext();
                        }
                        else{
                            validateNext();
                        }
                    } else {
                        if( database.getCountrecommendationcatalogsync() == 0 ){
                            sharedPreferences.edit().putBoolean("recomendacion_catalog", false).apply();
                            validateNext();
                        }
                        else{
                            validateNext();
                        }
                    }
                } catch (Exception e) {
                    if( database.getCountrecommendationcatalogsync() == 0 ){
                        sharedPreferences.edit().putBoolean("recomendacion_catalog", false).apply();
                        validateNext();
                    }
                    else{
                        validateNext();
                    }
                }
                break;

            case "/media/aporte":
                try {
                    if (response.optString("success").contains("true")) {
                        // When the last annexed contribution is done, aporte_anexo is cleared.
                        // upload_data is cleared and the notification closed only if upload_data
                        // was set. No validateNext follows, so the chain ends here; with annexes
                        // still pending it re-broadcasts.
                        database.updateStateAnnexedContribution( response.optString("ref_id"),response.optString("ruta_archivo") );
                        if( database.getCountAnnexedContributionsSync() == 0 ){
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("aporte_anexo", false).apply();

                            if( preferences.getBoolean("upload_data",false) ){
                                editor.putBoolean("upload_data", false).apply();
                                closed_notificacion();
                            }
                        }
                        else{
                            validateNext();
                        }
                    } else {
                        if( database.getCountAnnexedContributionsSync() == 0 ){
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("aporte_anexo", false).apply();

                            if( preferences.getBoolean("upload_data",false) ){
                                editor.putBoolean("upload_data", false).apply();
                                closed_notificacion();
                            }
                        }
                        else{
                            validateNext();
                        }
                    }
                } catch (Exception e) {
                    if( database.getCountAnnexedContributionsSync() == 0 ){
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("aporte_anexo", false).apply();

                        if( preferences.getBoolean("upload_data",false) ){
                            editor.putBoolean("upload_data", false).apply();
                            closed_notificacion();
                        }
                    }
                    else{
                        validateNext();
                    }

                }
                break;

            case "/generar_contacto":
                try {
                    if (response.optString("success").contains("true")) {
                        // Marks the contact request by the ref_id at the top level of the
                        // response, then applies the usual rule: clear the flag at zero pending,
                        // otherwise re-broadcast.
                        database.updateStateRequestInformation(response.optString("ref_id"));
                        if( database.getCountRequesInformationsync() == 0 ){
                            sharedPreferences.edit().putBoolean("generar_contacto", false).apply();
                            validateNext();
                        }
                        else{
                            validateNext();
                        }
                    } else {
                        if( database.getCountRequesInformationsync() == 0 ){
                            sharedPreferences.edit().putBoolean("generar_contacto", false).apply();
                            validateNext();
                        }
                        else{
                            validateNext();
                        }
                    }
                } catch (Exception e) {
                    if( database.getCountRequesInformationsync() == 0 ){
                        sharedPreferences.edit().putBoolean("generar_contacto", false).apply();
                        validateNext();
                    }
                    else{
                        validateNext();
                    }
                }
                break;

            case "/guardar_notificacion":
                try {
                    if (response.optString("success").contains("true")) {
                        // Notifications are marked by the ref_id at the top level of the response.
                        database.updateStateNotification( response.optString("ref_id") );
                        if( database.getCountNotificationsync() == 0 ){
                            sharedPreferences.edit().putBoolean("guardar_notificaciones", false).apply();
                            validateNext();
                        }
                        else{
                            validateNext();
                        }
                    } else {
                        if( database.getCountNotificationsync() == 0 ){
                            sharedPreferences.edit().putBoolean("guardar_notificaciones", false).apply();
                            validateNext();
                        }
                        else{
                            validateNext();
                        }
                    }
                } catch (Exception e) {
                    if( database.getCountNotificationsync() == 0 ){
                        sharedPreferences.edit().putBoolean("guardar_notificaciones", false).apply();
                        validateNext();
                    }
                    else{
                        validateNext();
                    }
                }
                // notification responses end here; the token case below handles only its own
                break;

            case "/guardar_firebasetoken":
                sharedPreferences.edit().putBoolean("guardar_notificaciones", false).apply();
                validateNext();
                break;
            case  "/evaluacion":
                try {
                    Log.d("SENDEVAL", "Response Survey: " + response);
                    if (response.optString("success").contains("true")) {
                        // The server may leave out datosEncuesta.ref_id; currentRefId is used
                        // instead. save_answer_survey leaves that field at the last survey it
                        // sent, so with several surveys in one pass, every such response marks
                        // that same survey. A non-success response changes nothing, and
                        // validateNext runs in every case.
                        String ref = currentRefId;
                        if( response.getJSONObject("datosEncuesta").has("ref_id") ){
                            ref = response.getJSONObject("datosEncuesta").getString("ref_id");
                        }
                        database.updateStateRequestAnswerSurvey( ref );
                        // guardar_encuesta is cleared only when no survey answers remain.
                        // Otherwise the re-broadcast calls save_answer_survey again for the rest.
                        if( database.countRequestAnswerSurvey() == 0 ){
                            sharedPreferences.edit().putBoolean("guardar_encuesta",false).apply();
                        }
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                validateNext();
                break;
            case "/create_analytics":
                try {
                    if (response.optString("success").contains("true")) {
                        // A successful analytic is marked by its ref_id. The analytics flag itself
                        // is cleared only when save_analytics finds nothing left, or by onFailed.
                        String id_ref = response.getJSONObject("analytics").getString("ref_id");
                        database.updateStateAnalytic( id_ref );
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                validateNext();
                break;
            default:
                break;
        }
    }

    /**
     * A failed request clears its category flag, so the remaining rows of that category wait until
     * the flag is set again. Most cases then re-broadcast so the next category runs. Paths not
     * listed here fall to default and end the chain.
     */
    @Override
    public void onFailed(String method, JSONObject error) {
        switch (method) {
            case "/cliente_acciones":
                editor.putBoolean("cliente", false).apply();
                validateNext();
                break;
            case "/media/cliente":
                editor.putBoolean("cliente_photo", false).apply();
                validateNext();
                break;
            case "/capacitacion":
                editor.putBoolean("capacitacion", false).apply();
                validateNext();
                break;
            case "/media/anexo":
                editor.putBoolean("capacitacion_anexo", false).apply();
                validateNext();
                break;
            case "/nueva_recomendacion":
            editor.putBoolean("new_recomendacion", false).apply();
            validateNext();
            break;
            case "/recomendacion_new":
                editor.putBoolean("recomendacion", false).apply();
                validateNext();
                break;
            case "/guardar_acompanamiento":
            editor.putBoolean("acompanamiento", false).apply();
            validateNext();
            break;
            case "/geolocalizar_catalogo":
                editor.putBoolean("ubicacion_catalogo", false).apply();
                validateNext();
                break;
            case "/media/usuario":
                editor.putBoolean("imagen_usuario", false).apply();
                validateNext();
                break;
            case "/aporte":
                editor.putBoolean("aporte", false).apply();
                validateNext();
                break;
            case "/recomendacion_ficha":
                editor.putBoolean("recomendacion_catalog", false).apply();
                validateNext();
                break;
            case "/attendFormat":
                editor.putBoolean("formats", false).apply();
                validateNext();
                break;
            // These three failure cases also clear upload_data and send no broadcast, so the chain
            // halts after such a failure until another broadcast arrives.
            case "/media/aporte" :
                editor.putBoolean("aporte_anexo", false).apply();
                if( preferences.getBoolean("upload_data",false) ){
                    editor.putBoolean("upload_data", false).apply();
                }
                break;
            case "/generar_contacto":
                editor.putBoolean("generar_contacto", false).apply();
                if( preferences.getBoolean("upload_data",false) ){
                    editor.putBoolean("upload_data", false).apply();
                }
                break;
            case "/guardar_notificacion":
                editor.putBoolean("guardar_notificaciones", false).apply();
                if( preferences.getBoolean("upload_data",false) ){
                    editor.putBoolean("upload_data", false).apply();
                }
                break;
            // The braces scope a local editor that shadows the field; both write to the same
            // preference file.
            case "/guardar_firebasetoken": {
                Log.i("Depuracion","error firebase " + error);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("firebasetoken", false).apply();
                validateNext();
                break;
            }
            // A failed survey or analytics request clears its flag even when other rows of that
            // kind are still pending, then moves on.
            case  "/evaluacion":
                Log.d("SENDEVAL", "Error API SURVEY: " + error);
                sharedPreferences.edit().putBoolean("guardar_encuesta",false).apply();
                validateNext();
                break;
            case "/create_analytics":
                sharedPreferences.edit().putBoolean("analytics", false).apply();
                validateNext();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a notification with id 1 announcing the upload and posts it from a new thread with an
     * indeterminate progress bar. closed_notificacion later reuses the same builder and id to
     * replace it. Needs mcontext, which onReceive sets.
     */
    private void build_notification() {
        mNotifyManager = (NotificationManager) mcontext.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(mcontext);
        mBuilder.setContentTitle("Guardando datos")
                .setContentText("Subiendo datos a la nube")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setColor(Color.rgb(139, 194, 48));

        new Thread(new Runnable() {
            @Override
            public void run() {
                // setProgress(0, 1, true) makes the bar indeterminate, so the max and progress
                // values are ignored.
                mBuilder.setProgress(0, 1, true);
                mNotifyManager.notify(1, mBuilder.build());
                try {
                    mtread.sleep(5000);
                } catch (InterruptedException e) {
                    Log.i("", "sleep failure");
                }
            }
        }).start();

        show_progress = false;
    }

    private void closed_notificacion(){
        // The notification only exists once build_notification() has run
        if (mBuilder == null || mNotifyManager == null) {
            show_progress = true;
            return;
        }

        // setProgress(0, 0, false) removes the progress bar, and notifying again with id 1
        // replaces the uploading notification with the completed one.
        mBuilder.setContentText("Datos guardados satisfactoriamente")
                .setProgress(0, 0, false);

        mNotifyManager.notify(1, mBuilder.build());

        show_progress = true;
    }




    /**
     * Returns the installed versionName for this package, or "" when the lookup throws
     * NameNotFoundException. save_formats sends it as version.
     */
    public String getVersionApp() {
        PackageManager manager = getApplicationContext().getPackageManager();
        PackageInfo info = null;

        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if( info != null ){
            return info.versionName;
        }
        else{
            return "";
        }
    }

    /**
     * Sends the format activity returned by getByState to /attendFormat, using a separate base
     * address passed to httpRequestJson, and keeps it in modelActivity for the response handler.
     * When getByState returns null, nothing is sent, formats stays set, and no broadcast follows.
     */
    private void save_formats(){
        Actividad activity = dbFormats.getByState();
        if( activity != null ){
            modelActivity = activity;
            JSONObject jsonObjectActivity = new JSONObject();
            try {
                jsonObjectActivity.put("id_company",5);
                jsonObjectActivity.put("id_activity",activity.getIdActividad());
                jsonObjectActivity.put("id_person","");
                jsonObjectActivity.put("client",activity.getNitClient());
                jsonObjectActivity.put("date",activity.getDate_creation());
                jsonObjectActivity.put("id_user",user.id_pedbox);
                jsonObjectActivity.put("id_user_external",user.id);
                jsonObjectActivity.put("id_user_external_relation","1");
                jsonObjectActivity.put("longitude",activity.getLongitude());
                jsonObjectActivity.put("latitude",activity.getLatitude());
                jsonObjectActivity.put("version",getVersionApp());

                JSONArray jsonArrayDetail = new JSONArray();
                JSONArray jsonArrayMatrix = new JSONArray();
                // idDetails has one slot per detail field, filled in list order. It is then used
                // to load the matrix rows that belong to those fields.
                String[] idDetails =  new String[activity.getListDetail().size()];
                int index = 0;
                for (Campo field : activity.getListDetail() ){
                    JSONObject fieldsArray = new JSONObject();
                    fieldsArray.put("id_field",field.getIdCampoS());
                    fieldsArray.put("multiple",field.getMultiple());
                    fieldsArray.put("content",field.getContenidoD());
                    fieldsArray.put("id_option",field.getId_opcion());
                    // seq must hold a decimal integer. Integer.parseInt otherwise throws
                    // NumberFormatException, which the JSONException catch below does not handle.
                    fieldsArray.put("seq",Integer.parseInt(field.getSeq()));
                    fieldsArray.put("code",field.getCodigo());
                    fieldsArray.put("id_master",field.getId_maestro());
                    jsonArrayDetail.put(fieldsArray);
                    idDetails[index] = field.getIdS();
                    index++;
                }
                // Matrix rows go into their own matrix array, next to detail_format, and carry
                // id_field_matrix in addition to the field id, seq, content and id_master.
                ArrayList<DetalleFormatoMatrix> listMatrix = dbFormats.getListMatrixDetails(idDetails);
                for (DetalleFormatoMatrix matrix : listMatrix){
                    JSONObject matArray = new JSONObject();
                    matArray.put("id_field",matrix.getId_campo());
                    matArray.put("id_field_matrix",matrix.getId_campo_matrix());
                    matArray.put("seq",matrix.getSeq());
                    matArray.put("content",matrix.getContenido());
                    matArray.put("id_master",matrix.getId_maestro());
                    jsonArrayMatrix.put(matArray);
                }

                jsonObjectActivity.put("detail_format",jsonArrayDetail);
                jsonObjectActivity.put("matrix",jsonArrayMatrix);
                Log.i("FORMATS", "obj: " + jsonObjectActivity.toString());
            } catch (JSONException jsonE) {
                jsonE.printStackTrace();
                Log.i("FORMATS","Error: " + jsonE);
            }
            // The request is made outside the try, so it is sent even when building the JSON threw
            // partway through.
            httpClient.httpRequestJson(jsonObjectActivity,"/attendFormat",true,1, "https://api.formats.example:8590",false);
        }
    }


    /**
     * Sends one calendar visit per pass. Status 1 posts it with 1 as the last argument; status 2
     * adds the server id and uses 3. Any other status sends nothing and leaves calendario set with
     * no broadcast. With no pending visit, the flag is cleared and the chain moves on.
     */
    private void save_calendar(){
        calendarVisit = database.getCalendarSync();
        if( calendarVisit != null ){
            JSONObject jsonParams = new JSONObject();
            try {
                // Values are put as stored. With org.json, putting a null value removes the key,
                // so null fields are left out of the request rather than sent as null.
                jsonParams.put("ref_id",calendarVisit.ref_id);
                jsonParams.put("ref_id_cliente",calendarVisit.ref_id_cliente);
                jsonParams.put("ref_id_acompanamiento",calendarVisit.ref_id_acompanamiento);
                jsonParams.put("evento",calendarVisit.evento);
                jsonParams.put("lugar",calendarVisit.lugar);
                jsonParams.put("fecha",calendarVisit.fecha);
                jsonParams.put("hora_inicio",calendarVisit.hora_inicio);
                jsonParams.put("hora_fin",calendarVisit.hora_fin);
                jsonParams.put("id_calendario_repetir_opc",calendarVisit.id_calendario_rep_opt);
                jsonParams.put("hasta_dia",calendarVisit.hasta_dia);
                jsonParams.put("hasta_fecha",calendarVisit.hasta_fecha);
                jsonParams.put("notas",calendarVisit.notas);
                jsonParams.put("repetir_dias",calendarVisit.repetir_dias);
                jsonParams.put("ref_id_parent",calendarVisit.ref_id_parent);
                Log.i("Depuracion","calendar.status " + calendarVisit.status);
                if( calendarVisit.status == 1 ) {
                    httpClient.httpRequestJson(jsonParams, "/calendario", true, 1);
                }
                else if( calendarVisit.status == 2 ){
                    jsonParams.put("id",calendarVisit.id);
                    httpClient.httpRequestJson(jsonParams, "/calendario", true, 3);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                editor.putBoolean("calendario", false).apply();
                validateNext();
            }
        }
        else{
            editor.putBoolean("calendario", false).apply();
            validateNext();
        }
    }

    /**
     * Posts only the first pending client; the /cliente_acciones handler re-broadcasts after each
     * response, so clients go up one per pass. When BLOCKSYNC is set or no client is pending, the
     * flag is cleared and the chain moves on at once.
     */
    private void save_client(){
        if( !preferences.getBoolean(BLOCKSYNC, NOTBLOCKED)){
            Log.d("BLOCKED", "save_client: NOTBLOCKED");
            clients = database.getClients(true);
            Log.i("SENDDATA","clients.size() " + clients.size());
            if( clients.size() > 0 ) {
                Client client = clients.get(0);

                JSONObject jsonParams = new JSONObject();
                try {
                    jsonParams.put("ref_id", client.ref_id);
                    jsonParams.put("identificacion", client.identificacion);
                    jsonParams.put("tipo_identificacion", client.tipo_identificacion);
                    jsonParams.put("nombre", client.nombre);
                    jsonParams.put("alias", "");
                    jsonParams.put("id_ciudad", client.id_ciudad);
                    jsonParams.put("id_departamento", client.id_depto);
                    jsonParams.put("vereda", client.vereda);
                    // Null coordinates and email are sent as empty strings. alias, observacion and
                    // foto are always sent empty.
                    jsonParams.put("longitud", client.longitud != null ? client.longitud : "");
                    jsonParams.put("latitud", client.latitud != null ? client.latitud : "");
                    jsonParams.put("email", client.email != null ? client.email : "");
                    jsonParams.put("observacion", "");
                    jsonParams.put("foto", "");
                    jsonParams.put("contacto_sms", client.contacto_sms);
                    jsonParams.put("contacto_mail", client.contacto_mail);
                    jsonParams.put("finca", client.finca);
                    jsonParams.put("area", client.area);
                    jsonParams.put("tipo_finca", client.tipo_finca);
                    jsonParams.put("ref_id_estatico", client.ref_id_estatico);
                    jsonParams.put("tipo_area", client.tipo_area);
                    jsonParams.put("usa_productos_inv", client.usa_productos_inv);
                    jsonParams.put("is_bpa", client.isBPA);
                    jsonParams.put("genero", client.genero);
                    jsonParams.put("fica_is", client.fincaIs);
                    // A client whose id is "0" is sent without an id key; any other id is
                    // included.
                    if (!client.id.equals("0")) {
                        jsonParams.put("id", client.id);
                    }

                    JSONArray jsonArray = new JSONArray();
                    // Each phone becomes an object in the telefono array, with a null name or
                    // email sent as an empty string. A phone whose object fails to build is logged
                    // and left out, and the rest still go.
                    for (Phone phone : client.telefono) {
                        JSONObject jsonPhone = new JSONObject();
                        try {
                            jsonPhone.put("telefono", phone.telefono);
                            jsonPhone.put("descripcion", phone.descripcion);
                            jsonPhone.put("nombre", phone.nombre != null ? phone.nombre : "");
                            jsonPhone.put("correo", phone.correo != null ? phone.correo : "");
                            jsonPhone.put("id_cargo", phone.id_cargo);
                            jsonPhone.put("enviar_sms", phone.enviar_sms);
                            jsonPhone.put("enviar_email", phone.enviar_email);
                            jsonArray.put(jsonPhone);
                        } catch (JSONException e) {
                            Log.d("SENDCLIENT", "Error phone: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    jsonParams.put("telefono", jsonArray);


                    JSONArray jsonArrayItems = new JSONArray();
                    // tipo_finca 1 sends the client's lots under lote, each carrying its server id
                    // only when that id is positive. Any other tipo_finca sends the product ids
                    // under productos instead.
                    if (client.tipo_finca == 1) {
                        jsonArrayItems = new JSONArray();
                        for (Lot lot : client.lote) {
                            JSONObject jsonLot = new JSONObject();
                            try {
                                jsonLot.put("ref_id", lot.ref_id);
                                jsonLot.put("id_tipo_lote", lot.id_tipo_lote);
                                jsonLot.put("descripcion", lot.descripcion);
                                jsonLot.put("estado", lot.estado);
                                jsonLot.put("asignado", lot.asignado);
                                jsonLot.put("variedad_cultivo", lot.variedad_cultivo);
                                jsonLot.put("area_total", lot.area_total);
                                jsonLot.put("edad_cultivo", lot.edad_cultivo);
                                jsonLot.put("fecha_siembra", lot.fechaSiembra);

                                if (lot.id > 0) jsonLot.put("id", lot.id);
                                jsonArrayItems.put(jsonLot);
                            } catch (JSONException e) {
                                Log.d("SENDCLIENT", "Error lot: " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                        jsonParams.put("lote", jsonArrayItems);
                    } else {
                        for (HeaderCatalog product : client.products) {
                            JSONObject jsonProduct = new JSONObject();
                            try {
                                jsonProduct.put("id_producto", product.id);
                                jsonArrayItems.put(jsonProduct);
                            } catch (JSONException e) {
                                Log.d("SENDCLIENT", "Error product: " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                        jsonParams.put("productos", jsonArrayItems);
                    }

                    Log.d("SENDDATA", "Params Cliente: " + jsonParams.toString());


                    // Example: estado 1 with id "0" uses 1 as the last argument. estado 1 with id
                    // "57", or any other estado, uses 3.
                    if (client.estado == 1 && client.id.equals("0")) {
                        httpClient.httpRequestJson(jsonParams, "/cliente_acciones", true, 1);
                    } else {
                        httpClient.httpRequestJson(jsonParams, "/cliente_acciones", true, 3);
                    }
                } catch (JSONException e) {
                    Log.d("SENDDATA", "Error Cliente: " + e.getMessage());
                    e.printStackTrace();
                }
            }
            else {
                Log.d("SENDDATA", "Sin Clientes para subir: ");
                // Quitar bandera
                editor.putBoolean("cliente", false).apply();
                validateNext();
            }
        } else {
            Log.d("BLOCKED", "save_client: BLOCKED");
            editor.putBoolean("cliente", false).apply();
            validateNext();
        }
    }

    /**
     * Posts every pending new recommendation: estado 1 with 1 as the last argument, estado 2 with
     * 3, other estados nothing. Entries 0 and 1 of the array from
     * NewRecommendationActivity.getNote for recommendation.recomendacion are sent as recomendacion
     * and whatsapp.
     */
    private void save_new_recommendation() {
        recommendations = database.getListNewRecommendationSync();
        Log.i("Depuracion", "recommendations.size() " + recommendations.size());
        if( recommendations.size() > 0 ) {
            for (Recommendation recommendation : recommendations) {
                JSONObject jsonParams = new JSONObject();
                try {
                    String[] notes = NewRecommendationActivity.getNote(recommendation.recomendacion);

                    jsonParams.put("id", recommendation.id);
                    jsonParams.put("id_cliente", ""+recommendation.id_cliente);
                    jsonParams.put("fecha", ""+recommendation.fecha);
                    jsonParams.put("longitud", ""+recommendation.longitud);
                    jsonParams.put("latitud", ""+recommendation.latitud);
                    jsonParams.put("recomendacion", notes[0]);
                    jsonParams.put("whatsapp", notes[1]);
                    jsonParams.put("id_ref", recommendation.id_ref);
                    jsonParams.put("tipo", recommendation.tipo);

                    JSONArray arrDetail = new JSONArray();
                    // Detail rows are sent for every type. recommendation.detalle is iterated
                    // directly, so the database must supply a non-null list.
                    for (DetailRecommendation detail : recommendation.detalle) {
                        JSONObject jsonDetail = new JSONObject();
                        jsonDetail.put("id_ref", detail.id_ref);
                        jsonDetail.put("id_ref_recomendacion", detail.id_ref_recomendacion);
                        jsonDetail.put("id_ref_lote", detail.id_ref_lote);
                        jsonDetail.put("id_lote", detail.id_lote);
                        jsonDetail.put("id_catalogo_encabezado", detail.id_catalogo_encabezado);
                        jsonDetail.put("dosificacion", detail.dosificacion);
                        jsonDetail.put("unidad_medida", detail.unidad_medida);
                        jsonDetail.put("notas", detail.notas);
                        jsonDetail.put("estado", detail.estado);
                        jsonDetail.put("id_blanco_biologico", detail.id_blanco_biologico);
                        jsonDetail.put("id_cultivo", detail.id_cultivo);
                        jsonDetail.put("detalle_asociado", detail.detalle_asociado);
                        arrDetail.put(jsonDetail);
                    }
                    jsonParams.put("detalle", arrDetail);

                    // tipo 1 also sends the lot targets under lotes and the crop targets under
                    // cultivos; other types send only detalle.
                    if (recommendation.tipo == 1) {
                        JSONArray arrLot = new JSONArray();
                        for (Recommendation_target_biological_lot lot : recommendation.lotes_bb) {
                            JSONObject jsonLot = new JSONObject();
                            jsonLot.put("id_ref", lot.id_ref);
                            jsonLot.put("id_ref_recomendacion", lot.id_ref_recomendacion);
                            jsonLot.put("id_ref_lote", lot.id_ref_lote);
                            jsonLot.put("id_lote", lot.id_lote);
                            jsonLot.put("id_blanco_biologico", lot.id_blanco_biologico);
                            jsonLot.put("nota", lot.nota);
                            arrLot.put(jsonLot);
                        }
                        jsonParams.put("lotes", arrLot);

                        JSONArray arrTarget = new JSONArray();
                        for (Recommendation_target_biological crop : recommendation.cultivos) {
                            JSONObject jsonTarget = new JSONObject();
                            jsonTarget.put("id_ref", crop.id_ref);
                            jsonTarget.put("id_ref_recomendacion", crop.id_ref_recomendacion);
                            jsonTarget.put("id_blanco_biologico", crop.id_blanco_biologico);
                            arrTarget.put(jsonTarget);
                        }
                        jsonParams.put("cultivos", arrTarget);
                    }

                    Log.i("Depuracion", "recommendation.estado " + recommendation.estado);
                    if (recommendation.estado == 1) {
                        httpClient.httpRequestJson(jsonParams, "/nueva_recomendacion", true, 1);
                    }
                    else if (recommendation.estado == 2) {
                        httpClient.httpRequestJson(jsonParams, "/nueva_recomendacion", true, 3);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    editor.putBoolean("new_recomendacion", false).apply();
                    validateNext();
                }
            }
        } else {
            editor.putBoolean("new_recomendacion", false).apply();
            validateNext();
        }
    }

    /**
     * Writes a long string to the verbose log in pieces of at most 1000 characters. Example:
     * length 2500 runs i from 0 to 2 and logs 0–1000, 1000–2000 and 2000–2500. A length of exactly
     * 2000 also runs i to 2 and logs an empty last piece.
     */
    public void logLongText(String TAG, String veryLongString) {
        int maxLogSize = 1000;
        for(int i = 0; i <= veryLongString.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i+1) * maxLogSize;
            end = end > veryLongString.length() ? veryLongString.length() : end;
            Log.v(TAG, veryLongString.substring(start, end));
        }
    }

    /**
     * Sends each pending survey as a multipart /evaluacion request, flattening its details and
     * productions into indexed keys. currentRefId is set to each survey before its request is
     * built, so afterwards it holds the last one.
     */
    public void save_answer_survey(){
        currentRefId = "";
        answerSurvey = database.getSurveySincronization();
        if( answerSurvey.size() > 0 ){
            for (SurveyHeader header : answerSurvey ){
                try{
                    currentRefId = header.ref_id;
                    RequestParams rp = new RequestParams();

                    int i =0;
                    for (SurveyDetail detail : header.detail){
                        // Example: two details give Detalle[0][ref_id],
                        // Detalle[0][id_encuesta_seccion] and Detalle[0][contenido], and the same
                        // three keys for index 1. i restarts at 0 for productions.
                        rp.put("Detalle["+i+"][ref_id]",detail.ref_id);
                        rp.put("Detalle["+i+"][id_encuesta_seccion]",detail.id_encuesta_seccion);
                        rp.put("Detalle["+i+"][contenido]",detail.contenido);
                        i++;
                    }

                    i = 0;
                    for (Farming farming : header.farmings){
                        // Produccion[i][ref_id] carries farming.id_encuesta and
                        // Produccion[i][id_cultivo] carries farming.id.
                        rp.put("Produccion["+i+"][ref_id]",farming.id_encuesta);
                        rp.put("Produccion["+i+"][id_cultivo]",farming.id);
                        i++;
                    }

                    Log.d("SENDEVAL", "farmings: " + header.farmings);
                    // With no productions, an empty Produccion[] entry is added so the key still
                    // reaches the server.
                    if( header.farmings.size() == 0 ){
                        rp.put("Produccion[]","");
                    }

                    rp.put("ref_id",header.ref_id);
                    rp.put("codigo",header.codigo);
                    rp.put("fecha",header.fecha);
                    rp.put("longitud",header.longitud);
                    rp.put("latitud",header.latitud);
                    rp.put("identificacion",header.identificacion);
                    rp.put("nombre",header.nombre);
                    rp.put("id_ciudad",header.id_ciudad);
                    rp.put("id_capacitacion",header.id_capacitacion);

                    // Unlike the other uploads, foto is a full path rather than a name in the
                    // files directory. The image is re-encoded as a JPEG at quality 100 and
                    // attached without a file name.
                    if( !header.foto.isEmpty() ){
                        File file = new File( header.foto );
                        if( file.exists() ){
                            Bitmap bitmap = BitmapFactory.decodeFile(header.foto);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            byte[] byte_arr = stream.toByteArray();
                            rp.put("archivo",new ByteArrayInputStream(byte_arr));
                        }
                    }

                    Log.d("SENDEVAL", "Params: " + rp );

                    // One request per survey, each with 1 as the last argument. Every response,
                    // successful or not, re-broadcasts through the /evaluacion handler.
                    httpClient.httpRequest( rp,"/evaluacion", true, 1 );
                }
                catch (Exception e){
                    currentRefId = "";
                    e.printStackTrace();
                    editor.putBoolean("guardar_encuesta",false).apply();
                    validateNext();
                }
            }
        }
        else{
            editor.putBoolean("guardar_encuesta",false).apply();
            validateNext();
        }

    }

    /**
     * Sends the one pending accompaniment with its annexes as indexed Anexo[i] keys. estado 1 uses
     * 1 as the last argument; anything else uses 3. With none pending, the flag is cleared and the
     * chain moves on.
     */
    public void save_accompaniment(){
        accompaniment = database.getAccompanimentSync();
        if( accompaniment != null ){
            try{
                RequestParams rp = new RequestParams();
                rp.put("cliente_ref_id", accompaniment.cliente_ref_id);
                rp.put("ref_id", accompaniment.ref_id);
                rp.put("fecha", accompaniment.fecha);
                rp.put("notas", accompaniment.notas);
                rp.put("fecha_creacion", accompaniment.fecha_creacion);

                // Example: two annexes give Anexo[0][ref_id], Anexo[1][ref_id] and so on. Names
                // and notes are always sent, while Anexo[i][archivo] is added only when that file
                // exists in the files directory.
                for (int i = 0 ; i < accompaniment.annexed.size() ;i++){
                    Anexo annexed = accompaniment.annexed.get(i);
                    rp.put("Anexo["+i+"][acompanamiento_ref_id]", annexed.ref_id_padre);
                    rp.put("Anexo["+i+"][ref_id]", annexed.ref_id);
                    rp.put("Anexo["+i+"][nombre_archivo]", annexed.archivo);
                    rp.put("Anexo["+i+"][nota]", annexed.nota);

                    File file = new File( context.getApplicationContext().getFilesDir(), annexed.archivo );
                    if( file.exists() ) {
                        Bitmap bitmap = BitmapFactory.decodeFile( file.getPath() );
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] byte_arr = stream.toByteArray();
                        rp.put("Anexo["+i+"][archivo]",new ByteArrayInputStream(byte_arr) );
                    }
                }

                // Without annexes, an empty Anexo[] entry keeps the key present.
                if( accompaniment.annexed.size() == 0 ){
                    rp.put("Anexo[]","");
                }

                Log.d("SENDEVAL", "Params ACCOMPANIMENT: " + rp );

                if (accompaniment.estado == 1) {
                    httpClient.httpRequest(rp, "/guardar_acompanamiento", true, 1);
                }
                else {
                    httpClient.httpRequest(rp, "/guardar_acompanamiento", true, 3);
                }
            }
            catch (Exception e){
                e.printStackTrace();
                editor.putBoolean("acompanamiento",false).apply();
                validateNext();
            }
        }
        else{
            editor.putBoolean("acompanamiento",false).apply();
            validateNext();
        }
    }

    /**
     * Sends one /create_analytics request per stored analytic; build errors are only printed, so a
     * failing row is skipped. The flag is cleared here only when getAnalytics returns nothing,
     * which the chain reaches after the success handler re-broadcasts.
     */
    public void save_analytics(){
        analytics = database.getAnalytics();
        if( analytics.size() > 0 ){
            for (Analytic analytic : analytics ){
                try{
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("nodo", analytic.node);
                    requestParams.put("plataforma", analytic.platform);
                    requestParams.put("ref_id", analytic.ref_id);
                    requestParams.put("date", analytic.date);

                    Log.i("Depuracion","analytic.estado " + requestParams);
                    httpClient.httpRequest(requestParams,"/create_analytics",true,1);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        else{
            editor.putBoolean("analytics",false).apply();
            validateNext();
        }
    }

    /**
     * Posts every pending training: estado 1 with 1 as the last argument, estado 2 with 3, other
     * estados nothing. The /capacitacion handler re-broadcasts after each response and clears
     * capacitacion once getCountTrainingSync is 0.
     */
    public void save_training(){
        trainings = database.getListTrainingSync(true);
        Log.i("SENDDATA","trainings.size() " + trainings.size());
        if(trainings.size() > 0) {
            for (Training training : trainings) {
                JSONObject jsonParams = new JSONObject();
                try {
                    jsonParams.put("ref_id", ""+training.id_ref);
                    jsonParams.put("id", ""+training.id);
                    jsonParams.put("id_cliente", ""+training.id_cliente);
                    jsonParams.put("tema", ""+training.tema);
                    jsonParams.put("fecha", ""+training.fecha);
                    jsonParams.put("id_ciudad", ""+training.id_ciudad);
                    jsonParams.put("lugar", ""+training.lugar);
                    jsonParams.put("duracion", ""+training.duracion);
                    jsonParams.put("nro_asistente", ""+training.nro_asistente);
                    jsonParams.put("longitud", ""+training.longitud);
                    jsonParams.put("latitud", ""+training.latitud);
                    jsonParams.put("observacion", ""+training.observacion);
                    // id_evaluacion is sent only when positive; 0 or below becomes an empty
                    // string.
                    jsonParams.put("id_evaluacion", training.id_evaluacion > 0 ? training.id_evaluacion : "");

                    // publico is always sent as an array, empty when the list is null or empty.
                    if( training.publico != null ){
                        if( !training.publico.isEmpty() ){
                            JSONArray jsonArray = new JSONArray();
                            for (Public mPublic : training.publico){
                                JSONObject jsonPublic = new JSONObject();
                                try {
                                    jsonPublic.put("id_publico",mPublic.id);
                                    jsonArray.put(jsonPublic);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            jsonParams.put("publico",jsonArray);
                        }
                        else{
                            jsonParams.put("publico",new JSONArray());
                        }

                    }
                    else{
                        jsonParams.put("publico",new JSONArray());
                    }


                    // training.cultivos is iterated without a null check, so it must be non-null.
                    // Its entries go under producto as id_producto.
                    JSONArray jsonArrayFar = new JSONArray();
                    for (FarmingTraining farmin : training.cultivos){
                        JSONObject jsonFarming = new JSONObject();
                        try {
                            jsonFarming.put("id_producto",farmin.id);
                            jsonArrayFar.put(jsonFarming);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    jsonParams.put("producto",jsonArrayFar);

                    Log.i("SENDDATA","training.estado " + training.estado);
                    Log.i("SENDDATA","training.params: " + jsonParams.toString());

                    if (training.estado == 1) {
                        Log.i("SENDDATA","Init Training POST");
                        httpClient.httpRequestJson(jsonParams, "/capacitacion", true, 1);
                    } else if (training.estado == 2) {
                        Log.i("SENDDATA","Init Training PUT");
                        httpClient.httpRequestJson(jsonParams, "/capacitacion", true, 3);
                    }


                }
                catch (JSONException e) {
                    Log.i("SENDDATA", "Catch Training: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        else {
            Log.i("SENDDATA","No hay capacitaciones para subir");
            editor.putBoolean("capacitacion", false).apply();
            validateNext();
        }
    }

    /**
     * Uploads training annexes to /media/anexo. A row naming an existing file is sent with its
     * photo, and states 1, 2 and 3 map to 1, 3 and 4 as the last argument. A row with null
     * contenido goes without a file, and only for states 2 and 3. An empty name, a missing file or
     * another state sends nothing.
     */
    public void save_trainig_annexed(){
        detailTrainings = database.getAnnexedTraining();
        Log.i("Depuracion","detailTrainings.size() " + detailTrainings.size());
        if( detailTrainings.size() > 0 ){
            for (DetailTraining detailTraining : detailTrainings) {
                if( detailTraining.contenido != null ) {
                    if (!detailTraining.contenido.isEmpty()) {
                        File file = new File(getApplicationContext().getFilesDir(), detailTraining.contenido);
                        if (file.exists()) {
                            Bitmap bitmap = BitmapFactory.decodeFile(getApplicationContext().getFilesDir() + "/" + detailTraining.contenido);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            byte[] byte_arr = stream.toByteArray();

                            RequestParams rp = new RequestParams();
                            rp.put("id", "" + detailTraining.id);
                            rp.put("ref_id", "" + detailTraining.uuid);
                            rp.put("id_capacitacion", "" + detailTraining.id_visita_capacitacion);
                            rp.put("archivo", new ByteArrayInputStream(byte_arr), "foto.jpg");
                            rp.put("nota", "" + detailTraining.nota);

                            switch (detailTraining.state) {
                                case 1:
                                    httpClient.httpRequest(rp, "/media/anexo", true, 1);
                                    break;
                                case 2:
                                    httpClient.httpRequest(rp, "/media/anexo", true, 3);
                                    break;
                                case 3:
                                    httpClient.httpRequest(rp, "/media/anexo", true, 4);
                                    break;
                            }
                        }
                    }
                }
                else{
                    RequestParams rp = new RequestParams();
                    rp.put("id", "" + detailTraining.id);
                    rp.put("ref_id", "" + detailTraining.uuid);
                    rp.put("id_capacitacion", "" + detailTraining.id_visita_capacitacion);
                    rp.put("nota", "" + detailTraining.nota);

                    switch (detailTraining.state) {
                        case 2:
                            httpClient.httpRequest(rp, "/media/anexo", true, 3);
                            break;
                        case 3:
                            httpClient.httpRequest(rp, "/media/anexo", true, 4);
                            break;
                    }
                }
            }
        }
        else{
            editor.putBoolean("capacitacion_anexo", false).apply();
            validateNext();
        }
    }

    /**
     * Re-sends SEND_DATA_ACTION through LocalBroadcastManager, which delivers it later on the main
     * thread, not inside this call. onReceive then runs the first flag still set. This method
     * clears no flag, so callers clear a finished category first, or the same branch runs again.
     */
    public void validateNext(){
        LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(this);
        Intent intentService = new Intent("com.navacom.www.datagro.send_data_action");
        broadcast.sendBroadcast(intentService);
    }
}
