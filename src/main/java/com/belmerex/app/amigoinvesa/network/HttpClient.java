/*
 * Sends HTTP requests to a backend through the loopj async-http library and reports their outcomes
 * to one HttpInterface listener. Each request method picks a synchronous or asynchronous client
 * and sets a timeout. Most methods also add an x-access-token header read from the "app_prefs"
 * shared preferences, then dispatch on a TypeHttpRequest code. The handler built for each call
 * tags every success, failure or progress callback with that request's method path, so the
 * listener can tell concurrent calls apart. downloadFiles follows the same pattern for files,
 * saving them under the app's external files directory and reporting under the file type instead
 * of a path.
 */
package com.belmerex.app.amigoinvesa.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.belmerex.app.amigoinvesa.interfaces.HttpInterface;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {

    /**
     * Receives the callbacks of every request this instance starts.
     */
    HttpInterface mHttpInterface;
    Context mContext;
    /**
     * Source of the "token" value sent as x-access-token.
     */
    SharedPreferences preferences;

    /**
     * The context is also used for the JSON entity overloads and for the downloads directory.
     */
    public HttpClient(HttpInterface httpInterface, Context mContext) {
        this.mHttpInterface = httpInterface;
        this.mContext = mContext;
        this.preferences = mContext.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);

    }

    /** Each request gets its own handler, so its answer is dispatched under its own method. */
    JsonHttpResponseHandler handler(final String mMethod) {
        return new JsonHttpResponseHandler() {

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            // The cast makes the product a long before dividing, so precision survives: 512 of
            // 2048 bytes gives 100*512/2048 = 25, whereas dividing first would give 0.
            long progressPercentage = (long) 100 * bytesWritten / totalSize;
            mHttpInterface.onProgress(progressPercentage);
        }


        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            Log.i("Depuracion","errorResponse " + errorResponse + " throwable "  +throwable);
            mHttpInterface.onFailed(mMethod, errorResponse);
            Log.i("SENDDATA", "errorResponse " + errorResponse +
                    " throwable " + throwable);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.i("Depuracion","response " + response);
            mHttpInterface.onSuccess(mMethod, response);

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            Log.i("Depuracion", "Error " + statusCode + " responseString " + responseString);
            Log.i("SENDDATA", "Error onFailure" + statusCode + " responseString " + responseString);
            mHttpInterface.onFailed(mMethod, null);
        }
        };
    }


    /**
     * Form-encoded request to the fixed port-3010 host. method serves both as the path appended to
     * the base and as the tag passed to the listener.
     */
    public void httpRequest(RequestParams params, String method, final boolean async, int type_request) {

        JsonHttpResponseHandler jsonHttpResponseHandler = handler(method);
        Log.i("Depuracion", "RequestParams " + params.toString());

        // method is appended as is, so it needs its own leading slash.
        final String url = "http://api.backend.example:3010" + method;
        Log.i("Url sinc", url);


        AsyncHttpClient mAsyncHttpClient = null;
        // A SyncHttpClient blocks the calling thread until the handler has run, so async false
        // belongs off the main thread; true returns at once and calls back later.
        if (async) {
            mAsyncHttpClient = new AsyncHttpClient();
        } else {
            mAsyncHttpClient = new SyncHttpClient();
        }
        // 20000 ms is a 20-second timeout.
        mAsyncHttpClient.setTimeout(20000);

        // When no token is stored, the header is still sent, with an empty value.
        mAsyncHttpClient.addHeader("x-access-token", this.preferences.getString("token", ""));



        // An unrecognised type_request matches no case, so nothing is sent and the listener never
        // hears back.
        switch (type_request) {

            case TypeHttpRequest.TYPE_POST:
                mAsyncHttpClient.post(url, params, jsonHttpResponseHandler);
                break;

            case TypeHttpRequest.TYPE_GET:
                mAsyncHttpClient.get(url, params, jsonHttpResponseHandler);
                break;

            case TypeHttpRequest.TYPE_PUT:
                mAsyncHttpClient.put(url, params, jsonHttpResponseHandler);
                break;
            case TypeHttpRequest.TYPE_DELETE:
                mAsyncHttpClient.delete(url, params, jsonHttpResponseHandler);
                break;
            case TypeHttpRequest.TYPE_PATCH:
                mAsyncHttpClient.patch(url, params, jsonHttpResponseHandler);
                break;
        }

    }

    /**
     * Same flow as httpRequest, but against the HTTPS port-8590 host, with no token header and a
     * far longer timeout.
     */
    public void httpRequestPedbox(RequestParams params, String method, final boolean async, int type_request) {

        JsonHttpResponseHandler jsonHttpResponseHandler = handler(method);
        Log.i("Depuracion", "RequestParams " + params.toString());

        final String url = "https://api.backend.example:8590" + method;
        Log.i("Url sinc", url);


        AsyncHttpClient mAsyncHttpClient = null;
        if (async) {
            mAsyncHttpClient = new AsyncHttpClient();
        } else {
            mAsyncHttpClient = new SyncHttpClient();
        }
        // 900000 ms is 15 minutes.
        mAsyncHttpClient.setTimeout(900000);



        switch (type_request){

            case TypeHttpRequest.TYPE_POST:
                mAsyncHttpClient.post(url, params, jsonHttpResponseHandler);
                break;

            case TypeHttpRequest.TYPE_GET:
                mAsyncHttpClient.get(url, params, jsonHttpResponseHandler);
                break;

            case TypeHttpRequest.TYPE_PUT:
                mAsyncHttpClient.put(url, params, jsonHttpResponseHandler);
                break;
            case TypeHttpRequest.TYPE_DELETE:
                mAsyncHttpClient.delete(url, params, jsonHttpResponseHandler);
                break;
            case TypeHttpRequest.TYPE_PATCH:
                mAsyncHttpClient.patch(url, params, jsonHttpResponseHandler);
                break;
        }

    }
    /**
     * The caller supplies the base URL, but the listener still gets only method as the tag, so the
     * same path on two bases looks alike to it.
     */
    public void httpRequest(RequestParams params, String method, final boolean async, int type_request, final String Url) {

        JsonHttpResponseHandler jsonHttpResponseHandler = handler(method);
        Log.i("Depuracion", "RequestParams " + params.toString());

        final String url = Url + method ;
        Log.i("Url sinc", url);


        AsyncHttpClient mAsyncHttpClient = null;
        if (async) {
            mAsyncHttpClient = new AsyncHttpClient();
        } else {
            mAsyncHttpClient = new SyncHttpClient();
        }
        mAsyncHttpClient.setTimeout(20000);

        mAsyncHttpClient.addHeader("x-access-token", this.preferences.getString("token", ""));



        switch (type_request){

            case TypeHttpRequest.TYPE_POST:
                mAsyncHttpClient.post(url, params, jsonHttpResponseHandler);
                break;

            case TypeHttpRequest.TYPE_GET:
                mAsyncHttpClient.get(url, params, jsonHttpResponseHandler);
                break;

            case TypeHttpRequest.TYPE_PUT:
                mAsyncHttpClient.put(url, params, jsonHttpResponseHandler);
                break;
            case TypeHttpRequest.TYPE_DELETE:
                mAsyncHttpClient.delete(url, params, jsonHttpResponseHandler);
                break;
            case TypeHttpRequest.TYPE_PATCH:
                mAsyncHttpClient.patch(url, params, jsonHttpResponseHandler);
                break;
        }

    }


    /**
     * Sends jsonParams serialized as an application/json body instead of form parameters, to the
     * port-3010 host with the token header.
     */
    public void httpRequestJson(JSONObject jsonParams, String method, final boolean async, int typeRequest){
        Log.i("Depuracion", "RequestParams " + jsonParams.toString());

        JsonHttpResponseHandler jsonHttpResponseHandler = handler(method);

        final String url = "http://api.backend.example:3010" + method ;
        Log.i("Url","Metodo a sincronizar " + url);

        AsyncHttpClient mAsyncHttpClient = null;
        if (async) {
            mAsyncHttpClient = new AsyncHttpClient();
        } else {
            mAsyncHttpClient = new SyncHttpClient();
        }
        mAsyncHttpClient.setTimeout(20000);

        mAsyncHttpClient.addHeader("x-access-token", this.preferences.getString("token", ""));

        // Configuramos los parametros
        StringEntity entity = null;
        try {
            // Naming the charset encodes any non-ASCII text in the JSON as UTF-8 bytes.
            entity = new StringEntity(jsonParams.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        switch (typeRequest) {

            case TypeHttpRequest.TYPE_POST:
                Log.i("Depuracion","TYPE_POST");
                mAsyncHttpClient.post(mContext, url, entity, "application/json", jsonHttpResponseHandler);
                break;

            case TypeHttpRequest.TYPE_GET:
                Log.i("Depuracion", "TYPE_GET");
                // GET and DELETE here also carry the JSON body, through the loopj entity
                // overloads.
                mAsyncHttpClient.get(mContext, url, entity, "application/json", jsonHttpResponseHandler);
                break;
            case TypeHttpRequest.TYPE_PUT:
                Log.i("Depuracion", "TYPE_PUT");
                mAsyncHttpClient.put(mContext, url, entity, "application/json", jsonHttpResponseHandler);
                break;
            case TypeHttpRequest.TYPE_DELETE:
                Log.i("Depuracion", "TYPE_DELETE");
                mAsyncHttpClient.delete(mContext, url, entity, "application/json", jsonHttpResponseHandler);
                break;

            case TypeHttpRequest.TYPE_PATCH:
            {
                Log.i("Depuracion", "TYPE_PATCH");
                mAsyncHttpClient.patch(mContext, url, entity, "application/json", jsonHttpResponseHandler);

            }

            break;
        }


    }


    /**
     * Same as the other httpRequestJson, except that the caller gives the base URL and storeToken
     * decides whether the x-access-token header is added.
     */
    public void httpRequestJson(JSONObject jsonParams, String method, final boolean async, int typeRequest,
                                final String UrlService, boolean storeToken){
        Log.i("Depuracion", "RequestParams " + jsonParams.toString());

        JsonHttpResponseHandler jsonHttpResponseHandler = handler(method);

        final String url = UrlService + method ;

        Log.i("FORMATS","Metodo a sincronizar " + url);

        AsyncHttpClient mAsyncHttpClient = null;
        if (async) {
            mAsyncHttpClient = new AsyncHttpClient();
        } else {
            mAsyncHttpClient = new SyncHttpClient();
        }
        mAsyncHttpClient.setTimeout(20000);
        if (storeToken)
            mAsyncHttpClient.addHeader("x-access-token", this.preferences.getString("token", ""));

        // Configuramos los parametros
        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonParams.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.i("FORMATS", "entity " + entity);

        switch (typeRequest) {

            case TypeHttpRequest.TYPE_POST:
                Log.i("Depuracion","TYPE_POST");
                mAsyncHttpClient.post(mContext, url, entity, "application/json", jsonHttpResponseHandler);
                break;

            case TypeHttpRequest.TYPE_GET:
                Log.i("Depuracion", "TYPE_GET");
                mAsyncHttpClient.get(mContext, url, entity, "application/json", jsonHttpResponseHandler);
                break;
            case TypeHttpRequest.TYPE_PUT:
                Log.i("Depuracion", "TYPE_PUT");
                mAsyncHttpClient.put(mContext, url, entity, "application/json", jsonHttpResponseHandler);
                break;
            case TypeHttpRequest.TYPE_DELETE:
                Log.i("Depuracion", "TYPE_DELETE");
                mAsyncHttpClient.delete(mContext, url, entity, "application/json", jsonHttpResponseHandler);
                break;

            case TypeHttpRequest.TYPE_PATCH:
            {
                Log.i("Depuracion", "TYPE_PATCH");
                mAsyncHttpClient.patch(mContext, url, entity, "application/json", jsonHttpResponseHandler);

            }

                break;
        }


    }



    /**
     * Fetches UrlFile from the port-3010 host into a file with the same relative path, unless that
     * file already exists. Either way the listener gets a JSON object with number, photo and
     * success, tagged with TypeFile instead of a path.
     */
    public void downloadFiles (final int number,String UrlFile, final String TypeFile, final boolean async, final String photo){
        Log.i("Depuracion", "download " + TypeFile);
        String url = "http://api.backend.example:3010" + UrlFile;
        final String strTypeFile = TypeFile;

        AsyncHttpClient mAsyncHttpClient = null;
        if (async) {
            mAsyncHttpClient = new AsyncHttpClient();
        } else {
            mAsyncHttpClient = new SyncHttpClient();
        }
        mAsyncHttpClient.setTimeout(20000);

        // UrlFile is used as a path under the app-specific external folder, so the same URL always
        // maps to the same local file.
        final File file = new File(mContext.getExternalFilesDir(null), UrlFile);
        // An existing file counts as already downloaded; its content and age are not checked.
        if (!file.exists()){
            Log.i("Depuracion","!file.exists()");
            mAsyncHttpClient.get(url, new FileAsyncHttpResponseHandler(file) {
                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    // Same long arithmetic as the request handler: 300 of 1200 bytes gives 25.
                    long porcentaje = (long) 100 * bytesWritten / totalSize;
                    mHttpInterface.onProgress(porcentaje);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    // Deleting the partial file lets a later call retry the download instead of
                    // taking the exists branch.
                    file.delete();
                    JSONObject object = new JSONObject();
                    try {
                        object.put("number",number);
                        object.put("photo",photo);
                        object.put("success",false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mHttpInterface.onFailed(strTypeFile, object);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    Log.i("Depuracion","success " + statusCode + " file " + file.getAbsolutePath());
                    JSONObject object = new JSONObject();
                    try {
                        object.put("number",number);
                        object.put("photo",photo);
                        object.put("success",true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // For TypeFile "user_file_path", a fresh download sends no success callback,
                    // though the exists branch below still sends one.
                    if (!"user_file_path".equals(strTypeFile)) {
                        mHttpInterface.onSuccess(strTypeFile, object);
                    }
                }

            });
        } else {

            // Cached file: success is reported at once on the calling thread, before this method
            // returns, even when async is true.
            JSONObject object = new JSONObject();
            try {
                object.put("number",number);
                object.put("photo",photo);
                object.put("success",true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mHttpInterface.onSuccess(strTypeFile, object);

        }
    }



    /**
     * Codes read by every switch above; they only need to stay distinct.
     */
    public static abstract class TypeHttpRequest{
        public static final int TYPE_POST = 1;
        public static final int TYPE_GET = 2;
        public static final int TYPE_PUT = 3;
        public static final int TYPE_DELETE = 4;
        public static final int TYPE_PATCH = 5;

    }
}
