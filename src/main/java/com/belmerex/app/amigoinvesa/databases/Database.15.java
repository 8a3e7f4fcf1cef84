package com.belmerex.app.amigoinvesa.databases;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belmerex.app.amigoinvesa.models.Analytic;
import com.belmerex.app.amigoinvesa.models.Farming;
import com.belmerex.app.amigoinvesa.models.MasterTraining;
import com.belmerex.app.amigoinvesa.models.Survey;
import com.belmerex.app.amigoinvesa.models.SurveyAdviser;
import com.belmerex.app.amigoinvesa.models.SurveyDetail;
import com.belmerex.app.amigoinvesa.models.SurveyHeader;
import com.belmerex.app.amigoinvesa.models.SurveySection;
import com.belmerex.app.amigoinvesa.models.SurveySectionDetail;
import com.belmerex.app.amigoinvesa.models.SurveyTypeField;
import com.belmerex.app.amigoinvesa.models.TrainingTopics;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data access over the app's SQLite tables. Most methods call connectDB() first.
 * updateStateSurveyHeader, insertSurveyDetail and insertSurveyHeader do not, so they write through
 * whatever db an earlier call left in place.
 */
public class Database {
    private DbHelper dbHelper;
    SQLiteDatabase db;

    /**
     * Returns null when no header has this ref_id. LIMIT 1 means the loop body runs at most once.
     * The cursor column positions must match the SurveyHeader constructor's argument order.
     */
    public SurveyHeader getSurveyHeaderRef(String ref_id) {
        this.connectDB();
        db = dbHelper.getReadableDatabase();
        String query = "SELECT id, state, ref_id, code, date, date_sync, longitude, latitude, name, production, identification, photo, id_ciudad,id_training \n" +
                "FROM tbl_survey_header \n" +
                "WHERE ref_id = ? LIMIT 1";
        Cursor cursor = db.rawQuery(query, new String[]{ref_id});
        SurveyHeader model = null;
        while (cursor.moveToNext()) {
            model = new SurveyHeader(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
                    cursor.getString(8), cursor.getString(9), cursor.getString(10),cursor.getString(11),
                    cursor.getInt(12), cursor.getString(13));

        }

        return model;
    }

    /**
     * Counts headers in state 1 or 4; returns 0 when there are none. count(ref_id) leaves out rows
     * whose ref_id is NULL.
     */
    public int countRequestAnswerSurvey() {
        connectDB();
        int countrequest = 0;
        String sql;
        Cursor cursor;
        sql = "Select count(rq.ref_id) as cuenta FROM tbl_survey_header rq WHERE  rq.state=1 OR rq.state=4";
        cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            countrequest = cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        Log.d("DEPURACION", "Countrequest: " + countrequest);
        return countrequest;
    }

    /**
     * Marks the header with this ref_id as state 0. If no row matches, nothing changes.
     */
    public void updateStateRequestAnswerSurvey(String id_survey) {
        connectDB();

        ContentValues values = new ContentValues();
        values.put("state", 0);

        db.update("tbl_survey_header",
                values,
                "ref_id=?",
                new String[]{"" + id_survey});
    }



    /**
     * Stores one answered survey as a new state-1 header plus its farming and detail rows. Farming
     * rows link to the header by its UUID ref_id, but detail rows link by the integer id the table
     * generates. getSurveySincronization reads them back the same way.
     */
    public Boolean saveQuiz(List<SurveySection> answers, String code,String nameUser,String production,String identification,String photo,int id_ciudad,Location location,String id_training,int[] farming) {
        connectDB();
        String strUUIDRecomendation = UUID.randomUUID().toString();
        Calendar calendar = Calendar.getInstance();
        // Fixed ENGLISH locale so the stored date keeps ASCII digits and a year/month/day 24-hour
        // layout whatever the device locale is.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
        String strDate = format.format(calendar.getTime());

        double longitude=0;
        double latitude=0;
        // Without a location, longitude and latitude are stored as empty strings, not 0.
        String [] arrLocation= {"",""};
        if (location!=null){
            longitude=location.getLongitude();
            latitude=location.getLatitude();
            arrLocation[0]= String.valueOf(longitude);
            arrLocation[1]= String.valueOf(latitude);
        }

        ContentValues values = new ContentValues();
        values.put("ref_id", strUUIDRecomendation);
        values.put("code", code);
        values.put("date", strDate);
        values.put("date_sync","");
        values.put("longitude", arrLocation[0]);
        values.put("latitude", arrLocation[1]);
        values.put("state", 1);
        values.put("name",nameUser);
        values.put("production",production);
        values.put("identification",identification);
        values.put("photo",photo);
        values.put("id_ciudad",id_ciudad);
        values.put("id_training",id_training);

        db.insert("tbl_survey_header", null, values);

        // This read-back must come after the insert, because the detail rows below need the
        // generated header.id. It returns null if the insert wrote no row.
        SurveyHeader header = getSurveyHeaderRef(strUUIDRecomendation);
        // An empty farming array writes no rows. The state is stored as the text "1" here.
        for (int i = 0; i < farming.length; i++) {
            ContentValues valFarming = new ContentValues();
            valFarming.put("id_survey", strUUIDRecomendation);
            valFarming.put("id_farming",farming[i]);
            valFarming.put("state","1");
            db.insert("tbl_tsurvey_farming", null, valFarming);
        }

        for (SurveySection value : answers) {
            String strUUIDQuestion = UUID.randomUUID().toString();
            ContentValues valQuestion = new ContentValues();
            valQuestion.put("ref_id", strUUIDQuestion);
            valQuestion.put("id_survey_header", header.id);
            valQuestion.put("id_survey_section", value.id);
            String response="";
            // Field type 1 keeps the free-text valor. Every other type keeps the codigo of the
            // last entry in answersDetail, or "" when that list is empty.
            if (value.id_encuesta_tipo_campo !=1){
                for (SurveySectionDetail detail : value.answersDetail) {
                    response = detail.codigo;
                }
            }else{
                response=value.valor;
            }
            valQuestion.put("content", response);
            valQuestion.put("state", 0);

            db.insert("tbl_survey_detail", null, valQuestion);
        }


        // Returns true whether or not the inserts wrote rows; SQLiteDatabase.insert reports
        // failure by returning -1, not by throwing.
        return true;
    }

    /**
     * Collects the "image" of every section detail whose section has field type 5 or 6. "encuesta"
     * must be present, since a missing array makes objects null outside the try. A JSON error
     * stops only the current survey entry; URLs gathered so far are kept and the loop moves on.
     */
    public List<String> getFilesSurvey(JSONObject jsonObject) {
        List<String> urlFiles = new ArrayList<>();

        JSONArray objects = jsonObject.optJSONArray("encuesta");
        for (int i = 0; i < objects.length(); i++) {
            try {
                JSONArray objSection = objects.getJSONObject(i).getJSONArray("seccion");
                for (int k = 0; k < objSection.length(); k++) {
                    JSONObject obj = objSection.getJSONObject(k);
                    JSONArray detail = obj.getJSONArray("seccionDetalle");

                    for (int j = 0; j < detail.length(); j++) {
                        JSONObject objDet = detail.getJSONObject(j);

                        //Tipo de campo que deben ser convertidas a url del archivo
                        if (obj.getInt("id_encuesta_tipo_campo") == 5 || obj.getInt("id_encuesta_tipo_campo") == 6) {
                            urlFiles.add(objDet.getString("image"));
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        return urlFiles;
    }

    /**
     * Returns the "archivo" of each "anexos" entry. A missing array or bad entry ends the loop,
     * and whatever was collected up to then is returned.
     */
    public List<String> getFilesAccompaniment(JSONObject jsonObject) {
        List<String> urlFiles = new ArrayList<>();
        try{
            for (int i=0;i<jsonObject.getJSONArray("anexos").length();i++){
                urlFiles.add(jsonObject.getJSONArray("anexos").getJSONObject(i).getString("archivo"));
            }

        }catch (JSONException ex){
            ex.printStackTrace();
        }
        return urlFiles;
    }

    public void updateStateSurveyHeader(String ref_id, int state) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("state", state);
        db.update("tbl_survey_header", contentValues, "ref_id = ?", new String[]{ref_id});
    }

    /**
     * LIMIT 1 means the list holds at most one state-1 header per call. Each header carries its
     * detail rows, matched on the integer id, and its farming rows, matched on ref_id.
     */
    public List<SurveyHeader> getSurveySincronization() {
        connectDB();

        List<SurveyHeader> list = new ArrayList<>();

        String query = "SELECT id, state, ref_id, code, date, date_sync, longitude, latitude, name, production, identification, photo, id_ciudad, id_training \n" +
                "FROM tbl_survey_header\n" +
                "WHERE state = ? \n" +
                "LIMIT 1";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(1)});
        SurveyHeader header;

        while (cursor.moveToNext()) {
            header = new SurveyHeader(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
                    cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11),
                    cursor.getInt(12), cursor.getString(13));

            //Obteniendo el detalle para cada encuesta
            String query_detail = "SELECT detail.id, detail.id_survey_header, detail.id_survey_section, detail.state, detail.ref_id, detail.content\n" +
                    "FROM tbl_survey_detail AS detail \n" +
                    "WHERE detail.id_survey_header = ?";

            Cursor cursorDet = db.rawQuery(query_detail, new String[]{cursor.getString(0)});
            SurveyDetail detail;
            while (cursorDet.moveToNext()) {

                detail = new SurveyDetail(cursorDet.getInt(0), cursorDet.getInt(1), cursorDet.getInt(2),
                        cursorDet.getInt(3), cursorDet.getString(4), cursorDet.getString(5));

                header.detail.add(detail);
            }
            String query_farming = "SELECT farming.id_farming, farming.id_survey, farming.state \n" +
                    "FROM tbl_tsurvey_farming AS farming \n" +
                    "WHERE farming.id_survey = ?";
            Cursor cursorFar = db.rawQuery(query_farming, new String[]{cursor.getString(2)});
            Farming farming;
            while (cursorFar.moveToNext()) {

                farming = new Farming(cursorFar.getInt(0),cursorFar.getString(1),cursorFar.getString(2));

                header.farmings.add(farming);
            }
            list.add(header);
        }


        return list;
    }
    /**
     * Rebuilds the survey catalog from the server payload and returns the file URLs to fetch. The
     * order matters. resetTableSurvey empties the catalog tables first. Type fields go in next.
     * Section details are inserted while parsing, ahead of their sections. The header table is
     * then replaced. Advisers, surveys and sections are written last. A missing "tipoCampo" or
     * "encuesta" throws after the tables have already been reset.
     */
    public List<String> syncSurveyTables(JSONObject jsonObject) {
        connectDB();
        List<String> urlFiles = new ArrayList<>();
        resetTableSurvey();
        Gson gson = new Gson();
        List<SurveyAdviser> listAdviser = new ArrayList<>();
        List<SurveySection> listSection = new ArrayList<>();
        List<Survey> listSurvey = new ArrayList<>();
        JSONArray objects = jsonObject.optJSONArray("tipoCampo");
        Type collectionType = new TypeToken<List<SurveyTypeField>>() {
        }.getType();
        List<SurveyTypeField> typeFields = gson.fromJson(objects.toString(), collectionType);

        insertSurveyTypeField(typeFields);


        objects = jsonObject.optJSONArray("encuesta");

        // From here on, collectionType is the adviser list type used inside the loop.
        collectionType = new TypeToken<List<SurveyAdviser>>() {
        }.getType();


        for (int i = 0; i < objects.length(); i++) {
            try {
                JSONObject obj = objects.getJSONObject(i);
                int id = obj.getInt("id");
                int estado = obj.getInt("estado");
                String descripcion = obj.getString("descripcion");
                String fecha = obj.getString("fecha");

                // The survey, its advisers and each finished section are added before later
                // parsing steps. So a survey that fails partway still keeps what was parsed up to
                // that point.
                listSurvey.add(new Survey(id, estado, descripcion, fecha));

                JSONArray advisers = obj.getJSONArray("encuestaAsesor");
                //Adviser
                List<SurveyAdviser> items_advisers = gson.fromJson(advisers.toString(), collectionType);
                listAdviser.addAll(items_advisers);


                //Section
                JSONArray objSection = obj.getJSONArray("seccion");
                for (int k = 0; k < objSection.length(); k++) {
                    obj = objSection.getJSONObject(k);
                    int id_section = obj.getInt("id");
                    int id_survey = obj.getInt("id_encuesta");
                    int id_tipo_campo = obj.getInt("id_encuesta_tipo_campo");
                    String titulo = obj.getString("titulo");
                    int orden = obj.getInt("orden");
                    int orden_campo = obj.getInt("orden_campo");
                    String image = obj.getString("image");
                    String respuesta = obj.getString("respuesta");


                    SurveySection section = new SurveySection(id_section, id_survey, id_tipo_campo, titulo, orden, orden_campo, image, respuesta);

                    //Section detail
                    JSONArray detail;
                    detail = obj.getJSONArray("seccionDetalle");
                    for (int j = 0; j < detail.length(); j++) {
                        JSONObject objDet = detail.getJSONObject(j);

                        //Tipo de campo que deben ser convertidas a url del archivo
                        if (id_tipo_campo == 5 || id_tipo_campo == 6) {
                            urlFiles.add(objDet.getString("image"));
                        }

                        section.sectionDetail.add(
                                new SurveySectionDetail(objDet.getInt("id"), objDet.getInt("id_encuesta_seccion"),
                                        objDet.getString("codigo"), objDet.getString("descripcion"), objDet.getString("image"),
                                        objDet.getInt("respuesta")));
                    }

                    insertSurveySectionDetail(section.sectionDetail);

                    listSection.add(section);
                }

            } catch (Exception ex) {
                // a malformed survey is skipped silently
            }
        }
        try{
            // Removes every local header, including state-1 rows not yet sent. Their
            // tbl_survey_detail and tbl_tsurvey_farming rows are left in place. Server headers
            // come back as state 0, so getSurveySincronization does not pick them up. If
            // "encabezado" is missing, the table stays empty and the rest of the sync still runs.
            db.delete("tbl_survey_header", null, null);
            for (int i=0; i<jsonObject.getJSONArray("encabezado").length();i++){
                JSONObject object = jsonObject.getJSONArray("encabezado").getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("id", object.getString("id"));
                values.put("ref_id", object.getString("ref_id"));
                values.put("code",object.getString("codigo"));
                values.put("date",object.getString("fecha"));
                values.put("date_sync",object.getString("fecha_sincroniza"));
                values.put("longitude",object.getString("longitud"));
                values.put("latitude",object.getString("latitud"));
                values.put("state",0);
                values.put("name",object.getString("nombre"));
                values.put("production",object.getString("produccion"));

                db.insert("tbl_survey_header", null, values);

            }

        }catch (JSONException e){
            e.printStackTrace();
        }

        insertSurveyAdviser(listAdviser);
        insertSurvey(listSurvey);
        insertSurveySection(listSection);
        Log.d("DEPURACIONSYNC", "listSection count: " + listSection.size());
        return urlFiles;
    }

    /**
     * Drops and recreates only the five catalog tables. Header, detail, farming and analytics
     * tables are untouched. Ids supplied by the server go into the AUTOINCREMENT keys, so a
     * duplicate id makes insert return -1 and that row is skipped.
     */
    public void resetTableSurvey() {
        connectDB();
        db.execSQL("DROP TABLE IF EXISTS tbl_survey");
        db.execSQL("DROP TABLE IF EXISTS tbl_survey_adviser");
        db.execSQL("DROP TABLE IF EXISTS tbl_survey_type_field");
        db.execSQL("DROP TABLE IF EXISTS tbl_survey_section");
        db.execSQL("DROP TABLE IF EXISTS tbl_survey_section_detail");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_survey(id INTEGER PRIMARY KEY AUTOINCREMENT, description TEXT, state INTEGER, date TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_survey_adviser(id INTEGER PRIMARY KEY AUTOINCREMENT, id_survey INTEGER, id_user INTEGER, user TEXT, code TEXT, date TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_survey_type_field(id INTEGER PRIMARY KEY AUTOINCREMENT, desc TEXT, master INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_survey_section(id INTEGER PRIMARY KEY AUTOINCREMENT, id_survey INTEGER, id_survey_type_field INTEGER, title TEXT, s_order INTEGER, order_field INTEGER, image TEXT, answer TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_survey_section_detail(id INTEGER PRIMARY KEY AUTOINCREMENT, id_survey_section INTEGER, code TEXT, description TEXT,image TEXT,answer INTEGER);");
    }

    /**
     * The state is always stored as 1, whatever estado the payload had.
     */
    public void insertSurvey(List<Survey> models) {
        connectDB();

        for (Survey model : models) {
            ContentValues values = new ContentValues();
            values.put("id", model.id);
            values.put("description", model.descripcion);
            values.put("state", 1);
            values.put("date", model.fecha);

            db.insert("tbl_survey", null, values);
        }
    }

    public void insertSurveyAdviser(List<SurveyAdviser> models) {
        connectDB();

        for (SurveyAdviser model : models) {
            ContentValues values = new ContentValues();
            values.put("id", model.id);
            values.put("id_survey", model.id_encuesta);
            values.put("id_user", model.id_usuario);
            values.put("user", model.usuario);
            values.put("code", model.codigo);
            values.put("date", model.fecha);

            db.insert("tbl_survey_adviser", null, values);
        }
    }

    /**
     * Keeps the given id and forces state 1. Uses the current db without connecting.
     */
    public void insertSurveyDetail(List<SurveyDetail> models) {
        for (SurveyDetail model : models) {
            ContentValues values = new ContentValues();
            values.put("id", model.id);
            values.put("ref_id", model.ref_id);
            values.put("id_survey_header", model.id_encuesta_encabezado);
            values.put("id_survey_section", model.id_encuesta_seccion);
            values.put("content", model.contenido);
            values.put("state", 1);

            db.insert("tbl_survey_detail", null, values);
        }
    }

    /**
     * Same column mapping as the "encabezado" loop in syncSurveyTables, with state forced to 0.
     * Identification, photo, id_ciudad and id_training are not written.
     */
    public void insertSurveyHeader(List<SurveyHeader> models) {
        for (SurveyHeader model : models) {
            ContentValues values = new ContentValues();
            values.put("id", model.id);
            values.put("ref_id", model.ref_id);
            values.put("code", model.codigo);
            values.put("date", model.fecha);
            values.put("date_sync", model.fecha_sincroniza);
            values.put("longitude", model.longitud);
            values.put("latitude", model.latitud);
            values.put("state", 0);
            values.put("name", model.nombre);
            values.put("production", model.produccion);

            db.insert("tbl_survey_header", null, values);
        }
    }

    public void insertSurveySection(List<SurveySection> models) {
        connectDB();

        for (SurveySection model : models) {
            ContentValues values = new ContentValues();
            values.put("id", model.id);
            values.put("id_survey", model.id_encuesta);
            values.put("id_survey_type_field", model.id_encuesta_tipo_campo);
            values.put("title", model.titulo);
            values.put("s_order", model.orden);
            values.put("order_field", model.orden_campo);
            values.put("image", model.image);
            values.put("answer", model.respuesta);

            db.insert("tbl_survey_section", null, values);
        }
    }

    public void insertSurveySectionDetail(List<SurveySectionDetail> models) {
        connectDB();

        for (SurveySectionDetail model : models) {
            ContentValues values = new ContentValues();
            values.put("id", model.id);
            values.put("id_survey_section", model.id_encuesta_seccion);
            values.put("code", model.codigo);
            values.put("description", model.descripcion);
            values.put("image", model.image);
            values.put("answer", model.respuesta);
            db.insert("tbl_survey_section_detail", null, values);
        }
    }

    public void insertSurveyTypeField(List<SurveyTypeField> models) {
        connectDB();

        for (SurveyTypeField model : models) {
            ContentValues values = new ContentValues();
            values.put("id", model.id);
            values.put("desc", model.descripcion);
            values.put("master", model.maestro);
            db.insert("tbl_survey_type_field", null, values);
        }
    }



    /**
     * Returns only analytics with status 1. updateStateAnalytic sets status 0, which removes a row
     * from this list.
     */
    public List<Analytic> getAnalytics() {
        connectDB();
        List<Analytic> list = new ArrayList<>();

        db = dbHelper.getReadableDatabase();
        String query = "SELECT id, ref_id, node, platform, date, status FROM tbl_analytics WHERE status = ? ";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(1)});

        Analytic analytic;
        while (cursor.moveToNext()) {
            analytic = new Analytic(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getInt(3), cursor.getString(4), cursor.getInt(5));

            list.add(analytic);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return list;
    }

    public void insertAnalytic(Analytic analytic) {
        connectDB();

        ContentValues values = new ContentValues();
        values.put("ref_id", analytic.ref_id);
        values.put("node", analytic.node);
        values.put("platform", analytic.platform);
        values.put("date", analytic.date);
        values.put("status", analytic.status);

        db.insert("tbl_analytics", null, values);
    }

    public void updateStateAnalytic(String ref_id) {
        connectDB();
        ContentValues updateValues = new ContentValues();
        updateValues.put("status", 0);
        db.update("tbl_analytics", updateValues, "ref_id = ?", new String[]{ref_id});
    }
    /**
     * Clears both training master tables. Meant to run before insertMasterTraining refills them.
     */
    public void deleteMasterTraining(){
        connectDB();
        db.delete("tbl_farming", null, null);
        db.delete("tbl_training_topics",null,null);
    }
    /**
     * Lists that are null in cultivos or temas are skipped. Ids are kept as sent.
     */
    public void insertMasterTraining(List<MasterTraining> mastertrainings){
        connectDB();
        for (MasterTraining master: mastertrainings) {
            if(master.cultivos!=null){
                for(Farming farming: master.cultivos){
                    ContentValues valuesDetail=new ContentValues();
                    valuesDetail.put("id",farming.id);
                    valuesDetail.put("farming",farming.Cultivo);

                    db.insert("tbl_farming",null,valuesDetail);
                }

            }
            if (master.temas!=null){
                for (TrainingTopics topic: master.temas){
                    ContentValues valuesDetail=new ContentValues();
                    ContentValues values=new ContentValues();
                    valuesDetail.put("id",topic.id);
                    valuesDetail.put("topic",topic.tema);

                    db.insert("tbl_training_topics", null, valuesDetail);
                }

            }
        }

    }

    /**
     * Lists every catalog survey by description, A to Z. An empty table gives an empty list.
     */
    public List<Survey> getAnswers() {

        connectDB();
        List<Survey> list = new ArrayList<>();

        String sql = " SELECT id, description FROM tbl_survey f ORDER BY f.description ASC";

        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                list.add(
                        new Survey(cursor.getInt(0), cursor.getString(1))
                );
            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return list;
    }
}
