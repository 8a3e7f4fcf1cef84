/*
 * Uploads the photo attachments of a filled form and then reports their server paths back.
 * SendPhotoFormat registers a PhotoCount for the form's idWeb and posts each existing local photo
 * file through HttpClient, which calls back into onSuccess or onFailed. responseJson matches each
 * reply to its Campo by photo id and replaces its content with the returned path. Once every sent
 * photo of that form has answered, it posts all paths in one JSON request and calls the listener's
 * onFinish. photoCounts and images only grow, so lookups span every form sent through the same
 * instance.
 */
package com.belmerex.app.amigoinvesa.services;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.belmerex.app.amigoinvesa.databases.DBFormatos;
import com.belmerex.app.amigoinvesa.interfaces.HttpInterface;
import com.belmerex.app.amigoinvesa.models.Actividad;
import com.belmerex.app.amigoinvesa.models.Campo;
import com.belmerex.app.amigoinvesa.network.HttpClient;
import com.belmerex.app.amigoinvesa.utils.Constants;
import com.belmerex.app.amigoinvesa.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncPhoto implements HttpInterface {
    /**
     * Replaced on each SendPhotoFormat call, so only the most recent caller hears onFinish.
     */
    private OnSyncPhotoInteractionListener listener;
    private HttpClient httpClient;
    private String idWeb = "";

    private Utils utilsAdapter;
    Actividad modelActivity;

    private DBFormatos dbFormats;

    private List<Campo> images = new ArrayList<>();

    /**
     * One entry per SendPhotoFormat call, recording how many uploads were sent and which of them
     * have returned a path.
     */
    private List<PhotoCount> photoCounts = new ArrayList<>();

    /**
     * Reset per SendPhotoFormat call, so upload failures produce at most one onFinish for that
     * call.
     */
    private boolean failureNotified = false;

    public SyncPhoto(Context mContext) {
        this.utilsAdapter = new Utils(mContext);
        this.dbFormats = new DBFormatos(mContext);
        this.httpClient = new HttpClient(this, mContext);
    }

    /**
     * method is the upload path given to HttpClient. The listener gets onFinish in four cases:
     * there is no network, nothing could be sent, every sent photo has returned, or the first
     * upload fails.
     */
    public void SendPhotoFormat(String method, List<Campo> fotos, String mIdWeb, OnSyncPhotoInteractionListener mListener) {
        listener = mListener;
        idWeb = mIdWeb;
        failureNotified = false;
        if (utilsAdapter.estadoRed()) {
            try {
                // The count starts at the full list size and is overwritten below with the number
                // actually sent.
                photoCounts.add(new PhotoCount(idWeb, fotos.size(), 0, fotos));
                images.addAll(fotos);
                int sent = 0;
                for (Campo campo : fotos) {
                    // Fields with empty content have no file to upload and are skipped.
                    if (!campo.getContenidoD().isEmpty()) {
                        // Uri.parse(...).toString() returns the same string, so the content is
                        // used as a plain file path.
                        File file = new File(Uri.parse(campo.getContenidoD()).toString());
                        if (file.exists()) {
                            RequestParams requestParams = new RequestParams();
                            requestParams.put("typeAttached", "format");
                            // responseJson reads idFoto back from the reply to find the matching
                            // Campo, so replies are matched by id rather than by arrival order.
                            requestParams.put("idFoto", campo.getIdS());
                            try {
                                requestParams.put("attachment", file);
                                httpClient.httpRequestPedbox(requestParams, method, true, 1);
                                // Counted only after HttpClient accepted the request without
                                // throwing.
                                sent++;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.d("DEPURACION", "File no Exist: " + campo.getContenidoD());
                        }
                    }
                }
                // Only the photos sent are awaited; with none, this format is done.
                photoCounts.get(photoCounts.size() - 1).count = sent;
                // Example: with three fields, where one has empty content and one file is missing,
                // sent is 1, and a single reply completes the form.
                if (sent == 0) onFinish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no network nothing is queued, and the listener is finished immediately so the
            // caller does not wait.
            onFinish();
        }
    }

    /**
     * Linear search that returns the first matching entry. A form sent twice therefore resolves to
     * its earlier entry, and an unknown id gives -1.
     */
    public int posIdWebById(String idWeb) {
        for (int i = 0; i < photoCounts.size(); i++) {
            if (photoCounts.get(i).idWeb.equals(idWeb))
                return i;
        }
        return -1;
    }

    /**
     * Scans the photos of every registered batch and returns the first field with that id, or null
     * when none matches.
     */
    public Campo getCampoByIdPhoto(String idPhoto) {
        for (int i = 0; i < photoCounts.size(); i++) {
            for (int j = 0; j < photoCounts.get(i).photos.size(); j++) {
                if (photoCounts.get(i).photos.get(j).getIdS().equals(idPhoto))
                    return photoCounts.get(i).photos.get(j);
            }
        }
        return null;
    }

    public void responseJson(JSONObject response) throws JSONException {
        try {
            Log.d("DEPURACION", "REPONSE IMAGE: " + response);
            // Two reply shapes are handled. An upload reply carries ruta_archivo and idFoto. A
            // formatofoto reply has its idDetalle passed to dbFormats.updateDetailtActivity.
            if (response.has("ruta_archivo")) {
                String idRuta = response.getString("ruta_archivo");
                String idFotoF = response.getString("idFoto");

                Campo field = getCampoByIdPhoto(idFotoF);
                if (field != null) {
                    // The batch is found through the field's header id, which must equal the idWeb
                    // given to SendPhotoFormat for the reply to count.
                    int index = posIdWebById(field.getId_encabezadoD());
                    if (index > -1) {
                        // The local path is replaced in place by the server path, which
                        // sendUpdateFileContent later sends as content.
                        field.setContenidoD(idRuta);

                        photoCounts.get(index).photosFinish.add(field);
                        photoCounts.get(index).countFinish = photoCounts.get(index).countFinish + 1;

                        Log.i("Depuracion", "id foto que actualiza ********************* " + idFotoF + " ruta =" + idRuta);
                        Log.d("depuracion", "Id Web: " + photoCounts.get(index).idWeb);
                        Log.d("depuracion", "nroFotos: " + photoCounts.get(index).count);
                        Log.d("depuracion", "nroFotos Finalizadas: " + photoCounts.get(index).photosFinish.size());

                        // Completion compares the sent count with the size of photosFinish. With
                        // count 2, the second recorded reply triggers the path request. A repeated
                        // reply for the same photo is added again, so this counts replies rather
                        // than distinct photos.
                        if (photoCounts.get(index).count == photoCounts.get(index).photosFinish.size()) {
                            sendUpdateFileContent(photoCounts.get(index).photosFinish);
                            // onFinish follows the path request right away, without waiting for
                            // its reply.
                            onFinish();
                        }
                    }
                }
            } else if (response.has("formatofoto")) {
                int idDetalle = response.getJSONObject("formatofoto").getInt("idDetalle");
                dbFormats.updateDetailtActivity(idDetalle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds {"detail":[{id_header,id_field,seq,content},...]} from the fields with non-empty
     * content. seq must parse as an integer; otherwise the whole request is skipped and only a
     * stack trace is printed.
     */
    private void sendUpdateFileContent(List<Campo> list) {
        try {
            if (list.size() > 0) {
                JSONObject jsonDetail = new JSONObject();
                JSONArray jsonArray = new JSONArray();

                for (Campo campo : list) {
                    if (!campo.getContenidoD().isEmpty()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id_header", campo.getId_encabezadoD());
                        jsonObject.put("id_field", campo.getIdCampoS());
                        jsonObject.put("seq", Integer.parseInt(campo.getSeq()));
                        jsonObject.put("content", campo.getContenidoD());
                        jsonArray.put(jsonObject);
                    }
                }

                jsonDetail.put("detail", jsonArray);

                // Sent against the URL_PEDBOX base under METHOD_CREATE_PHOTO_PATH.
                httpClient.httpRequestJson(jsonDetail, Constants.Method.METHOD_CREATE_PHOTO_PATH, true, 3, Constants.URL_PEDBOX, false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    public void onProgress(long progress) {

    }

    /**
     * Replies to both upload and path requests arrive here; responseJson tells them apart by their
     * JSON keys, not by method.
     */
    @Override
    public void onSuccess(String method, JSONObject response) {
        try {
            responseJson(response);
        } catch (JSONException e) {
            e.printStackTrace();
            onFinish();
        }

    }

    @Override
    public void onFailed(String method, JSONObject errorResponse) {
        // Path-request failures are ignored because onFinish already ran when that request was
        // sent. The first upload failure finishes the batch, and later failures are dropped.
        if (Constants.Method.METHOD_CREATE_PHOTO_PATH.equals(method) || failureNotified) return;
        failureNotified = true;
        onFinish();
    }


    /**
     * Per-form bookkeeping: count is the number of uploads awaited, photos holds the submitted
     * fields used for lookup, and photosFinish holds those that received a server path.
     * countFinish rises alongside photosFinish, but completion checks photosFinish.size().
     */
    class PhotoCount {
        String idWeb = "";
        int count = 0;
        int countFinish = 0;

        List<Campo> photos = new ArrayList<>();
        List<Campo> photosFinish = new ArrayList<>();

        public PhotoCount(String idWeb, int count, int countFinish, List<Campo> photos) {
            this.idWeb = idWeb;
            this.count = count;
            this.countFinish = countFinish;
            // The list is copied, so later changes to the caller's list do not affect lookups. The
            // Campo objects themselves are shared and updated in place.
            this.photos.addAll(photos);
        }
    }


    public interface OnSyncPhotoInteractionListener {
        void onFinish();
    }
}
