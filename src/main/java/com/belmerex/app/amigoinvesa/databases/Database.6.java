package com.belmerex.app.amigoinvesa.databases;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.belmerex.app.amigoinvesa.models.Acompanamiento;
import com.belmerex.app.amigoinvesa.models.Actividad;
import com.belmerex.app.amigoinvesa.models.Anexo;
import com.belmerex.app.amigoinvesa.models.CalendarVisit;
import com.belmerex.app.amigoinvesa.models.Catalog;
import com.belmerex.app.amigoinvesa.models.Client;
import com.belmerex.app.amigoinvesa.models.Contribution;
import com.belmerex.app.amigoinvesa.models.DetailTraining;
import com.belmerex.app.amigoinvesa.models.FarmingTraining;
import com.belmerex.app.amigoinvesa.models.LocationCatalog;
import com.belmerex.app.amigoinvesa.models.Public;
import com.belmerex.app.amigoinvesa.models.Recommendation;
import com.belmerex.app.amigoinvesa.models.RecommendationCatalog;
import com.belmerex.app.amigoinvesa.models.SurveyHeader;
import com.belmerex.app.amigoinvesa.models.Training;
import com.belmerex.app.amigoinvesa.utils.Utils;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method works on the shared db handle. Only deleteCatalog closes it afterwards. In the count
 * queries a status of 0 counts as saved and any other value as pending, except in
 * tbl_Encabezado_Actividad, where estado_s = 1 counts as saved.
 */
public class Database {
    SQLiteDatabase db;

    /**
     * The delete needs both ids to match, so another client's row with the same ref_id is kept.
     * Only SQLException is caught and logged.
     */
    public void deleteAutoSave(Acompanamiento obj) {
        try {
            connectDB();
            String whereClause = "cliente_ref_id = ? AND " +
                    "ref_id = ?";
            db.delete("tbl_accompaniment", whereClause,
                    new String[]{String.valueOf(obj.cliente_ref_id), String.valueOf(obj.ref_id)});
        } catch (SQLException e) {
            Log.d("Database",e.getMessage(), e.getCause());
        }
    }

    /**
     * A new future accompaniment always starts with status 0 and is_finish 0. obj.annexed must be
     * non-null, because the for-each loop dereferences it.
     */
    public void insertFutureAccompaniment(Acompanamiento obj){
        connectDB();
        ContentValues values = new ContentValues();
        values.put("ref_id",obj.ref_id);
        values.put("cliente_ref_id",obj.cliente_ref_id);
        values.put("date", obj.fecha);
        values.put("notes", obj.notas);
        values.put("status", 0);
        values.put("is_finish", 0);
        db.insert("tbl_accompaniment_futuro",null,values);
        for(Anexo anexo : obj.annexed){
            values = new ContentValues();
            values.put("ref_id", anexo.ref_id);
            values.put("file", anexo.archivo);
            values.put("accompaniment_ref_id", obj.ref_id);
            values.put("note", anexo.nota);
            db.insert("tbl_accompaniment_annexed",null,values);
        }
    }

    /**
     * The annexes are replaced wholesale. All rows for this ref_id are deleted and obj.annexed is
     * reinserted, so an empty list leaves none. is_finish is not touched.
     */
    public void updateFutureAccompaniment(Acompanamiento obj){
        connectDB();
        ContentValues values = new ContentValues();
        values.put("cliente_ref_id",obj.cliente_ref_id);
        values.put("date", obj.fecha);
        values.put("notes", obj.notas);
        values.put("status", obj.estado);
        db.update("tbl_accompaniment_futuro",values,"ref_id=?",new String[]{obj.ref_id});
        // Future and regular accompaniments share tbl_accompaniment_annexed, keyed only by
        // accompaniment_ref_id.
        db.delete("tbl_accompaniment_annexed","accompaniment_ref_id=?",new String[]{obj.ref_id});
        for(Anexo anexo : obj.annexed){
            values = new ContentValues();
            values.put("ref_id", anexo.ref_id);
            values.put("file", anexo.archivo);
            values.put("accompaniment_ref_id", obj.ref_id);
            values.put("note", anexo.nota);
            db.insert("tbl_accompaniment_annexed", null, values);
        }
    }


    public void updateAccompaniment(Acompanamiento obj){
        connectDB();
        ContentValues values = new ContentValues();
        values.put("cliente_ref_id",obj.cliente_ref_id);
        values.put("date", obj.fecha);
        values.put("notes", obj.notas);
        values.put("status", obj.estado);
        db.update("tbl_accompaniment",values,"ref_id=?",new String[]{obj.ref_id});
        // All annexes for ref_id are deleted before the current list is reinserted, so removed
        // annexes do not linger.
        db.delete("tbl_accompaniment_annexed","accompaniment_ref_id=?",new String[]{obj.ref_id});
        for(Anexo anexo : obj.annexed){
            values = new ContentValues();
            values.put("ref_id", anexo.ref_id);
            values.put("file", anexo.archivo);
            values.put("accompaniment_ref_id", obj.ref_id);
            values.put("note", anexo.nota);
            db.insert("tbl_accompaniment_annexed", null, values);
        }
    }

    /**
     * Inserts into db without calling connectDB, so the handle must already be open. Rows are
     * stored with status 0, the value the count queries treat as saved. A missing key throws
     * JSONException, which stops the loop. Rows already inserted stay, since there is no
     * transaction.
     */
    public void insertSyncAccompaniment(JSONObject objConsulta) {
        ContentValues values;
        try {
            for(int i =0;i<objConsulta.getJSONArray("acompanamientos").length();i++) {
                JSONObject ob = objConsulta.getJSONArray("acompanamientos").getJSONObject(i);
                values = new ContentValues();
                values.put("ref_id", ob.getString("ref_id"));
                values.put("cliente_ref_id", ob.getString("cliente_ref_id"));
                values.put("date", ob.getString("fecha"));
                values.put("notes", ob.getString("notas"));
                values.put("status", 0);
                db.insert("tbl_accompaniment", null, values);
            }
            // Server annexes carry no note column, unlike those inserted from the app.
            for(int i =0;i<objConsulta.getJSONArray("anexos").length();i++) {
                JSONObject ob = objConsulta.getJSONArray("anexos").getJSONObject(i);
                values = new ContentValues();
                values.put("ref_id", ob.getString("ref_id"));
                values.put("file", ob.getString("archivo"));
                values.put("accompaniment_ref_id", ob.getString("acompanamiento_ref_id"));
                db.insert("tbl_accompaniment_annexed", null, values);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every row of tbl_header_catalog and then closes the handle, so the next call must
     * reopen it through connectDB.
     */
    public void deleteCatalog() {
        connectDB();
        db.delete("tbl_header_catalog", null, null);
        closeDB();
    }

    public Catalog getCountCatalog() {
        connectDB();
        // An aggregate without GROUP BY always returns exactly one row, so an empty table gives a
        // Catalog with count 0.
        String sql = "SELECT COUNT(id_catalog) as cuenta  FROM tbl_header_catalog";
        Cursor c = db.rawQuery(sql, null);
        Catalog catalog = null;
        if (c.moveToFirst()) {
            catalog = new Catalog(
                    c.getInt(0)
            );
        }
        return catalog;
    }

    public Client getCountclient() {
        connectDB();
        // The outer SELECT reads from tbl_client with LIMIT 1, so an empty table yields no row and
        // the method returns null. Each subquery counts over the whole table. For example, states
        // 0, 0, 2 give pendientes 1 and guardados 2.
        String sql = "SELECT (SELECT COUNT(c1.ref_id) FROM tbl_client c1 WHERE state != 0) AS pendientes," +
                "(SELECT COUNT(c2.ref_id) FROM tbl_client c2 WHERE state = 0) AS guardados " +
                " FROM tbl_client LIMIT 1";
        Cursor c = db.rawQuery(sql, null);
        Client client = null;
        if (c.moveToFirst()) {
            client = new Client(
                    c.getInt(0),
                    c.getInt(1)
            );
        }
        return client;
    }

    public LocationCatalog getCountLocationCatalog() {
        connectDB();
        // Rows with state -1 fall in neither count. For example, states 1, 0, -1 give pendientes 1
        // and guardados 1. An empty table yields no row, so the result is null.
        String sql = "SELECT (SELECT COUNT(r1.id_ref) FROM tbl_catalog_location r1 WHERE state != 0 AND state != -1) AS pendientes," +
                "(SELECT COUNT(r2.id_ref) FROM tbl_catalog_location r2 WHERE state = 0) AS guardados " +
                " FROM tbl_catalog_location LIMIT 1";
        Log.d("SYNCCatLOC", "Sql Count: " + sql);
        Cursor c = db.rawQuery(sql, null);
        LocationCatalog loc = null;
        if (c.moveToFirst()) {
            loc = new LocationCatalog(
                    c.getInt(0),
                    c.getInt(1)
            );
        }
        // This count method closes its cursor. The other count methods do not.
        c.close();
        return loc;
    }

    public Recommendation getCountrecommendation() {
        connectDB();
        // Same counting as the location catalog: state -1 is excluded from both counts, and an
        // empty table returns null.
        String sql = "SELECT (SELECT COUNT(r1.id_ref) FROM tbl_header_recommendation r1 WHERE state != 0 AND state != -1) AS pendientes," +
                "(SELECT COUNT(r2.id_ref) FROM tbl_header_recommendation r2 WHERE state = 0) AS guardados " +
                " FROM tbl_header_recommendation LIMIT 1";
        Log.d("SYNCREC", "Sql Count: " + sql);
        Cursor c = db.rawQuery(sql, null);
        Recommendation recomendation = null;
        if (c.moveToFirst()) {
            recomendation = new Recommendation(
                    c.getInt(0),
                    c.getInt(1)
            );
        }
        return recomendation;
    }

    public Training getCounttraining() {
        connectDB();
        String sql = "SELECT (SELECT COUNT(t1.id_ref) FROM tbl_training t1 WHERE state != 0) AS pendientes," +
                "(SELECT COUNT(t2.id_ref) FROM tbl_training t2 WHERE state = 0) AS guardados " +
                " FROM tbl_training LIMIT 1";
        Cursor c = db.rawQuery(sql, null);
        Training training = null;
        if (c.moveToFirst()) {
            training = new Training(
                    c.getInt(0),
                    c.getInt(1)
            );
        }
        return training;
    }

    public RecommendationCatalog getCountRecommendationCatalog() {
        connectDB();
        String sql = "SELECT (SELECT COUNT(rc1.id_ref) FROM tbl_catalog_recomendation_cliente rc1 WHERE state != 0) AS pendientes," +
                "(SELECT COUNT(rc2.id_ref) FROM tbl_catalog_recomendation_cliente rc2 WHERE state = 0) AS guardados " +
                " FROM tbl_catalog_recomendation_cliente LIMIT 1";
        Cursor c = db.rawQuery(sql, null);
        RecommendationCatalog recommendationCatalog = null;
        if (c.moveToFirst()) {
            recommendationCatalog = new RecommendationCatalog(
                    c.getInt(0),
                    c.getInt(1)
            );
        }
        return recommendationCatalog;
    }

    public Contribution getCountContribution() {
        connectDB();
        String sql = "SELECT (SELECT COUNT(co1.id_ref) FROM tbl_contribution co1 WHERE state != 0) AS pendientes," +
                "(SELECT COUNT(co2.id_ref) FROM tbl_contribution co2 WHERE state = 0) AS guardados " +
                " FROM tbl_contribution LIMIT 1";
        Cursor c = db.rawQuery(sql, null);
        Contribution contribution = null;
        if (c.moveToFirst()) {
            contribution = new Contribution(
                    c.getInt(0),
                    c.getInt(1)
            );
        }
        return contribution;
    }


    public Actividad getCountFormats() {
        connectDB();
        // The meaning is reversed here: estado_s = 1 counts as saved and anything else as pending.
        // An empty table leaves the (0,0) default instead of null.
        String sql = "SELECT (SELECT COUNT(co1.id) FROM tbl_Encabezado_Actividad co1 WHERE estado_s !=  1) AS pendientes," +
                "(SELECT COUNT(co2.id) FROM tbl_Encabezado_Actividad co2 WHERE estado_s = 1) AS guardados " +
                " FROM tbl_Encabezado_Actividad LIMIT 1";
        Log.d("QUERY", "SQL FORMATS: " + sql);
        Cursor c = db.rawQuery(sql, null);
        // Starting from (0,0) means callers get zero counts rather than null when the table has no
        // rows.
        Actividad actividad = new Actividad(0,0);
        if (c.moveToFirst()) {
            actividad = new Actividad(
                    c.getInt(0),
                    c.getInt(1)
            );
        }
        return actividad;
    }

    public SurveyHeader getCountEval() {
        connectDB();
        String sql = "SELECT (SELECT COUNT(co1.id) FROM tbl_survey_header co1 WHERE state !=  0) AS pendientes," +
                "(SELECT COUNT(co2.id) FROM tbl_survey_header co2 WHERE state = 0) AS guardados " +
                " FROM tbl_survey_header LIMIT 1";
        Log.d("QUERY", "SQL FORMATS: " + sql);
        Cursor c = db.rawQuery(sql, null);
        SurveyHeader surveyHeader = new SurveyHeader(0,0);
        if (c.moveToFirst()) {
            surveyHeader = new SurveyHeader(
                    c.getInt(0),
                    c.getInt(1)
            );
        }
        return surveyHeader;
    }

    public Acompanamiento getCountAccompaniment() {
        connectDB();
        String sql = "SELECT (SELECT COUNT(co1.id) FROM tbl_accompaniment co1 WHERE status !=  0) AS pendientes," +
                "(SELECT COUNT(co2.id) FROM tbl_accompaniment co2 WHERE status = 0) AS guardados " +
                " FROM tbl_accompaniment LIMIT 1";
        Log.d("QUERY", "SQL ACCOMPANIMENT: " + sql);
        Cursor c = db.rawQuery(sql, null);
        Acompanamiento acompanamiento = new Acompanamiento(0,0);
        if (c.moveToFirst()) {
            acompanamiento = new Acompanamiento(
                    c.getInt(0),
                    c.getInt(1)
            );
        }
        return acompanamiento;
    }

    public CalendarVisit getCountCalendar() {
        connectDB();
        String sql = "SELECT (SELECT COUNT(co1.id) FROM tbl_calendar co1 WHERE status !=  0) AS pendientes," +
                "(SELECT COUNT(co2.id) FROM tbl_calendar co2 WHERE status = 0) AS guardados " +
                " FROM tbl_calendar LIMIT 1";
        Log.d("QUERY", "SQL CALENDAR: " + sql);
        Cursor c = db.rawQuery(sql, null);
        CalendarVisit calendarVisit = new CalendarVisit(0, 0);
        if (c.moveToFirst()) {
            calendarVisit = new CalendarVisit(
                    c.getInt(0),
                    c.getInt(1)
            );
        }
        return calendarVisit;
    }

    /**
     * Only rows with state 0 are removed, so trainings and children still pending upload (state !=
     * 0) survive a refresh from the server.
     */
    public void deleteTraining() {
        connectDB();
        db.delete("tbl_training", "state=?", new String[]{"0"});
        db.delete("tbl_training_public", "state=?", new String[]{"0"});
        db.delete("tbl_detail_training", "state=?", new String[]{"0"});
        db.delete("tbl_training_farming", "state=?", new String[]{"0"});
    }

    /**
     * With a non-null obj, one locally created training is stored with a new UUID and state 1
     * (pending). With a null obj, the server trainings in lst are stored with their own ids and
     * state 0. In that case lst must not be null.
     */
    public void insertTraining(Training obj, List<Training> lst) {
        ContentValues valuesDetail, valuesPublic, values, valuesFarming;
        connectDB();
        if (obj != null) {
            String UUID_training = UUID.randomUUID().toString();
            values = new ContentValues();
            values.put("id_ref", UUID_training);
            values.put("id_client", obj.id_cliente);
            values.put("topic", obj.tema);
            values.put("date", obj.fecha);
            values.put("id_city", obj.id_ciudad);
            values.put("place", obj.lugar);
            values.put("duration", obj.duracion);
            values.put("number_assistants", obj.nro_asistente);
            values.put("longitude", obj.longitud);
            values.put("latitude", obj.latitud);
            values.put("observation", obj.observacion);
            values.put("state", 1);
            values.put("id_eval", obj.id_evaluacion);
            db.insert("tbl_training", null, values);

            if (obj.publico != null) {
                for (Public publico : obj.publico) {
                    valuesPublic = new ContentValues();
                    valuesPublic.put("id_training", UUID_training);
                    valuesPublic.put("id_public", publico.id);
                    // Public rows take the training's own estado here, while the detail and
                    // farming rows are fixed at 1.
                    valuesPublic.put("state", obj.estado);
                    db.insert("tbl_training_public", null, valuesPublic);
                }
            }

            if (obj.detalle != null) {
                for (DetailTraining det : obj.detalle) {
                    // The detail row gets a fresh UUID of its own. det.uuid only goes into the
                    // file name, so for det.uuid "abc" the content is "detalle_anexo_capabc.jpg".
                    String detUuid = UUID.randomUUID().toString();
                    valuesDetail = new ContentValues();
                    valuesDetail.put("uuid", detUuid);
                    valuesDetail.put("id_training", UUID_training);
                    valuesDetail.put("content", "detalle_anexo_cap"+det.uuid+".jpg");
                    valuesDetail.put("note", det.nota);
                    valuesDetail.put("state", 1);
                    db.insert("tbl_detail_training", null, valuesDetail);
                }
            }

            if (obj.cultivos != null) {
                for (FarmingTraining cultivo : obj.cultivos) {
                    valuesFarming = new ContentValues();
                    valuesFarming.put("id_training", UUID_training);
                    valuesFarming.put("id_farming", cultivo.id);
                    valuesFarming.put("state", 1);
                    db.insert("tbl_training_farming", null, valuesFarming);
                }

            }
        } else {
            ContentValues cv, cvPublic, cvDetail, cvFarming;
            // All server rows go into one transaction. setTransactionSuccessful must run before
            // endTransaction, or every insert in the batch is rolled back.
            db.beginTransaction();
            for (Training tra : lst) {
                cv = new ContentValues();
                cv.put("id_ref", tra.id_ref);
                cv.put("id", tra.id);
                cv.put("id_client", tra.id_cliente);
                cv.put("topic", tra.tema);
                // The server date is converted with Utils.parseDate in mode 4 before storing. The
                // local branch stores obj.fecha unchanged.
                cv.put("date", Utils.parseDate(tra.fecha, 4));
                cv.put("id_city", tra.id_ciudad);
                cv.put("place", tra.lugar);
                cv.put("duration", tra.duracion);
                cv.put("number_assistants", tra.nro_asistente);
                cv.put("longitude", tra.longitud);
                cv.put("latitude", tra.latitud);
                cv.put("observation", tra.observacion);
                cv.put("state", 0);
                cv.put("id_eval", tra.id_evaluacion);
                db.insert("tbl_training", null, cv);
                if (tra.publico != null) {
                    for (Public pub : tra.publico) {
                        cvPublic = new ContentValues();
                        cvPublic.put("id_training", tra.id_ref);
                        cvPublic.put("id_public", pub.id);
                        cvPublic.put("state", 0);
                        db.insert("tbl_training_public", null, cvPublic);
                    }
                }
                // Unlike publico and detalle, cultivos has no null check here, so every training
                // in lst must carry a non-null list.
                for (FarmingTraining farming : tra.cultivos) {
                    cvFarming = new ContentValues();
                    cvFarming.put("id_training", tra.id_ref);
                    cvFarming.put("id_farming", farming.id);
                    cvFarming.put("state", 0);
                    db.insert("tbl_training_farming", null, cvFarming);
                }
                if (tra.detalle != null) {
                    for (DetailTraining det : tra.detalle) {
                        cvDetail = new ContentValues();
                        cvDetail.put("uuid", det.uuid);
                        cvDetail.put("id_training", tra.id_ref);
                        cvDetail.put("url_annexed", det.contenido);
                        cvDetail.put("note", det.nota);
                        cvDetail.put("state", 0);
                        db.insert("tbl_detail_training", null, cvDetail);
                    }
                }

            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }

    }

    public List<String> geturlsDetailsTraining() {
        connectDB();
        Cursor c = db.query("tbl_detail_training", new String[]{"url_annexed"}, "id_training", null, null, null, null);
        List<String> datosAnexos = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                String str = c.getString(0);
                datosAnexos.add(str);
            } while (c.moveToNext());
        }
        // Collects the url_annexed values in cursor order. A NULL column becomes a null entry in
        // the list.
        if (!c.isClosed()) c.close();
        return datosAnexos;
    }

    /**
     * Push mode selects only rows with state != 0 and stops after one (LIMIT 1), so each call
     * returns at most one training with its public and farming ids. Pull mode returns id_ref,
     * topic, date and id_eval for every row, whatever its state.
     */
    public List<Training> getListTrainingSync(boolean isSyncPush) {
        connectDB();
        String query;
        List<Training> lst = new ArrayList<>();
        Cursor cGD = null;
        if (isSyncPush) {
            // Column 2 is the client's id from the LEFT JOIN, not t.id_client. When no client
            // matches, that column is NULL.
            query = "SELECT t.id_ref,t.id,c.id,t.topic,t.date,t.id_city," +
                    "t.place,t.duration,t.number_assistants,t.longitude,t.latitude," +
                    "t.observation,t.state,t.id_eval FROM tbl_training t" +
                    " LEFT JOIN tbl_client c ON t.id_client = c.id WHERE t.state!= 0 LIMIT 1";
            cGD = db.rawQuery(query, null);
        } else {
            cGD = db.query("tbl_training", new String[]{"id_ref", "topic", "date", "id_eval"},
                    null, null, null, null, null);
        }
        if (cGD.moveToFirst()) {
            if (isSyncPush) {
                do {
                    Cursor cGDP = null;
                    List<Public> arrayPub = new ArrayList<>();
                    cGDP = db.query("tbl_training_public", new String[]{"id_public"},
                            "id_training=?", new String[]{"" + cGD.getString(0)}, null, null, null);
                    if (cGDP.moveToFirst()) {
                        do {
                            Public publico = new Public(
                                    cGDP.getInt(0)
                            );
                            arrayPub.add(publico);
                        } while (cGDP.moveToNext());
                    }
                    if (!cGDP.isClosed()) cGDP.close();

                    Cursor cGFarm = null;
                    List<FarmingTraining> arrayFarming = new ArrayList<>();
                    cGFarm = db.query("tbl_training_farming", new String[]{"id_farming"},
                            "id_training=?", new String[]{"" + cGD.getString(0)}, null, null, null);
                    if (cGFarm.moveToFirst()) {
                        do {
                            arrayFarming.add(new FarmingTraining(
                                    cGFarm.getInt(0)
                            ));
                        } while (cGFarm.moveToNext());
                    }
                    if (!cGFarm.isClosed()) cGFarm.close();
                    Training train = new Training(cGD.getString(0),
                            cGD.getInt(1),
                            cGD.getString(2),
                            cGD.getString(3),
                            cGD.getString(4),
                            cGD.getInt(5),
                            cGD.getString(6),
                            cGD.getString(7),
                            cGD.getString(8),
                            cGD.getString(9),
                            cGD.getString(10),
                            cGD.getString(11),
                            cGD.getInt(12),
                            arrayPub,
                            null);
                    // id_eval is the fourth selected column, so it is read from index 13 after the
                    // constructor. Detail lines are passed as null in push mode.
                    train.id_evaluacion = cGD.getInt(13);
                    train.cultivos = new ArrayList<>();
                    train.cultivos.addAll(arrayFarming);
                    lst.add(train);
                } while (cGD.moveToNext());
            } else {
                do {
                    Training train = new Training(cGD.getString(0),
                            cGD.getString(1),
                            cGD.getString(2));
                    // id_eval is the fourth selected column
                    train.id_evaluacion = cGD.getInt(3);
                    lst.add(train);
                } while (cGD.moveToNext());
            }
        }
        if (!cGD.isClosed()) cGD.close();
        return lst;
    }
}
