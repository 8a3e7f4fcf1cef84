package com.belmerex.app.amigoinvesa.databases;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.belmerex.app.amigoinvesa.models.BranchOffice;
import com.belmerex.app.amigoinvesa.models.Consultant;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.Notification;
import com.belmerex.app.amigoinvesa.models.RecommendationCatalog;
import com.belmerex.app.amigoinvesa.models.RequestInformatioDetail;
import com.belmerex.app.amigoinvesa.models.RequestInformation;
import com.belmerex.app.amigoinvesa.models.Survey;
import com.belmerex.app.amigoinvesa.models.SurveyAdviser;
import com.belmerex.app.amigoinvesa.models.SurveySection;
import com.belmerex.app.amigoinvesa.models.SurveySectionDetail;
import com.belmerex.app.amigoinvesa.models.SurveyTypeField;
import com.belmerex.app.amigoinvesa.utils.Utils;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Database {

    private DbHelper dbHelper;
    SQLiteDatabase db;
    Utils utils;

    /***
     * RECOMMENDATION CATALOG
     ***/
    public void insertRecommendationCatalog(RecommendationCatalog recommendation) {
        connectDB();
        // id_ref is a local UUID, separate from the server id. updateStateRecommendationCatalog
        // uses it to find the row.
        String strUUIDRecomendation = UUID.randomUUID().toString();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id_ref", strUUIDRecomendation);
        contentValues.put("id", recommendation.id);
        contentValues.put("id_cliente", recommendation.id_cliente);
        contentValues.put("id_header_catalog", recommendation.id_catalogo);
        contentValues.put("id_farming", recommendation.id_cultivo);
        contentValues.put("type_catalog", recommendation.tipo_catalogo);
        contentValues.put("note", recommendation.nota);
        contentValues.put("fecha", recommendation.fecha);
        // New recommendations start at state 1. updateStateRecommendationCatalog sets them to 0.
        contentValues.put("state", 1);
        db.insert("tbl_catalog_recomendation_cliente", null, contentValues);
    }

    public void updateStateRecommendationCatalog(String ref_id) {
        connectDB();
        ContentValues updateValues = new ContentValues();
        updateValues.put("state", 0);
        db.update("tbl_catalog_recomendation_cliente", updateValues, "id_ref=?", new String[]{"" + ref_id});
    }

    /***
     * CONSULTANTS
     */
    public List<Consultant> getConsultants() {
        Consultant consultant;
        List<Consultant> consultants = new ArrayList<>();
        connectDB();
        // Column 8 is built as department, then " - ", then city. The INNER JOINs drop any
        // consultant whose city or department has no matching row. Column positions must stay in
        // step with the Consultant constructor arguments.
        String sql = " SELECT " +
                "co.id, co.name, co.id_cargo, co.charge, co.phote, co.phone, co.email, co.id_city, dep.department || ' - ' ||  city, co.extension," +
                " co.cellphone, co.direccion" +
                " FROM tbl_consultant co " +
                "INNER JOIN tbl_city ci ON co.id_city=ci.id " +
                "INNER JOIN tbl_department dep ON ci.id_department=dep.code";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                consultant = new Consultant(cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getInt(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getInt(7),
                        cursor.getString(8),
                        cursor.getString(9),
                        cursor.getString(10),
                        cursor.getString(11)
                );
                consultants.add(consultant);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return consultants;
    }

    public void deleteConsultant() {
        connectDB();
        // All consultant rows are removed, the step before insertConsultant reloads the whole
        // list.
        db.delete("tbl_consultant", null, null);
    }

    public void insertConsultant(List<Consultant> consultants) {
        connectDB();
        // Each row is inserted on its own with no transaction, so a failure partway leaves only
        // the earlier consultants stored.
        for (Consultant consultant : consultants) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", consultant.id);
            contentValues.put("name", consultant.nombre);
            contentValues.put("email", consultant.email);
            contentValues.put("id_cargo", consultant.id_cargo);
            contentValues.put("charge", consultant.cargo);
            contentValues.put("phote", consultant.foto);
            contentValues.put("phone", consultant.telefono);
            contentValues.put("extension", consultant.extension);
            contentValues.put("cellphone", consultant.celular);
            contentValues.put("id_city", consultant.id_ciudad);
            contentValues.put("direccion", consultant.direccion);
            db.insert("tbl_consultant", null, contentValues);
        }
    }

    /***
     * BRANCH_OFFICE
     */
    public void deleteBranchOffice() {
        // Clears the whole table before insertBranchOffice reloads it. This method and
        // insertBranchOffice use db as it is, without calling connectDB first.
        db.delete("tbl_Branch_Office", null, null);
    }

    public void insertBranchOffice(List<BranchOffice> branchs) {
        for (BranchOffice branch : branchs) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", branch.id);
            contentValues.put("branch", branch.sucursal);
            contentValues.put("id_city", branch.id_ciudad);
            contentValues.put("addres", branch.direccion);
            contentValues.put("phone", branch.telefono);
            contentValues.put("extension", branch.extension);
            contentValues.put("cellphote", branch.celular);
            db.insert("tbl_Branch_Office", null, contentValues);
        }
    }

    /*** REQUEST INFORMATION**/
    public void deleteRequest() {
        connectDB();
        // Only header rows with state 0 are removed, so rows still at state 1 or 2 survive. The
        // detail table is emptied without a filter.
        db.delete("tbl_request_information", "state =?", new String[]{"0"});
        db.delete("tbl_request_information_detail", null, null);
        deleteLots();
    }

    public void insertRequestInformationList(List<RequestInformation> contacts) {
        connectDB();
        // Every header and detail row in the list is committed together when endTransaction runs
        // after setTransactionSuccessful.
        db.beginTransaction();
        for (RequestInformation contact : contacts) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("id_ref", contact.id);
            contentValues.put("type_contact", contact.tipo_contacto);
            contentValues.put("type_place", contact.tipo_lugar);
            contentValues.put("name_place", contact.nombre_lugar);
            contentValues.put("administrator", contact.administrador);
            contentValues.put("extension", contact.extension);
            contentValues.put("id_city", contact.id_ciudad);
            contentValues.put("address", contact.direccion);
            contentValues.put("sidewalk", contact.vereda);
            contentValues.put("phone", contact.telefono);
            contentValues.put("cellphone", contact.celular);
            contentValues.put("email", contact.correo);
            contentValues.put("date_contact", contact.fecha_contacto);
            // Rows from the server are stored with state 0, the same state deleteRequest clears.
            // Locally created rows use 1, and only rows with state 1 or 2 are picked up for sync.
            contentValues.put("state", 0);
            db.insert("tbl_request_information", null, contentValues);
            if (contact.detalle != null) {
                for (RequestInformatioDetail detail : contact.detalle) {
                    ContentValues valuesDetail = new ContentValues();
                    // Here the link comes from the server's detail.id_contacto_usuario. It must
                    // equal the contact.id stored as id_ref above, or the readers will not find
                    // these details.
                    valuesDetail.put("id_contact", detail.id_contacto_usuario);
                    valuesDetail.put("id_header_catalog", detail.id_catalogo_encabezado);
                    db.insert("tbl_request_information_detail", null, valuesDetail);
                }
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void insertRequestInformation(RequestInformation contact) {
        connectDB();
        // The header and its detail rows are committed as one unit.
        db.beginTransaction();
        String strUUID = UUID.randomUUID().toString();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id_ref", strUUID);
        contentValues.put("id", strUUID);
        contentValues.put("type_contact", contact.tipo_contacto);
        contentValues.put("type_place", contact.tipo_lugar);
        contentValues.put("name_place", contact.nombre_lugar);
        contentValues.put("administrator", contact.administrador);
        contentValues.put("extension", contact.extension);
        contentValues.put("id_city", contact.id_ciudad);
        contentValues.put("address", contact.direccion);
        contentValues.put("sidewalk", contact.vereda);
        contentValues.put("phone", contact.telefono);
        contentValues.put("cellphone", contact.celular);
        contentValues.put("email", contact.correo);
        contentValues.put("date_contact", utils.getDate(4));
        // State 1 marks the row as waiting for upload. updateStateRequestInformation sets it to 0
        // once it has been sent.
        contentValues.put("state", 1);
        db.insert("tbl_request_information", null, contentValues);
        if (contact.detalle != null) {
            for (RequestInformatioDetail detail : contact.detalle) {
                ContentValues valuesDetail = new ContentValues();
                // Detail rows are linked by the freshly generated UUID, not by the incoming
                // detail's contact id. The readers join id_contact against the header's id_ref,
                // which is this same UUID.
                valuesDetail.put("id_contact", strUUID);
                valuesDetail.put("id_header_catalog", detail.id_catalogo_encabezado);
                db.insert("tbl_request_information_detail", null, valuesDetail);
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public RequestInformation getRequestInformation(String idref) {
        RequestInformation requestinformation = new RequestInformation();
        List<RequestInformatioDetail> details;
        connectDB();
        // The inner joins hide a request whose id_city has no city and department row, even when
        // id_ref matches.
        String sqlrequest = " SELECT ri.id_ref, ri.type_contact, ri.type_place, ri.name_place, ri.administrator, ri.extension, ri.id_city, ri.date_contact," +
                " ri.address, ri.sidewalk, ri.phone, ri.cellphone, ri.email, ri.state, dep.department || ' - ' ||  city FROM tbl_request_information ri " +
                "INNER JOIN tbl_city ci ON ri.id_city=ci.id " +
                "INNER JOIN tbl_department dep ON ci.id_department=dep.code WHERE ri.id_ref=?";
        Cursor cursor1 = db.rawQuery(sqlrequest, new String[]{String.valueOf(idref)});
        if (cursor1.moveToFirst()) {
            do {
                // The loop keeps only the last matching row, since id_ref is expected to match at
                // most one. Details are left null here; getRequestInformationDetail reads them.
                // When nothing matches, the object from the no-argument constructor is returned,
                // never null.
                details = null;
                requestinformation = new RequestInformation(cursor1.getString(0),
                        cursor1.getString(1),
                        cursor1.getString(2),
                        cursor1.getString(3),
                        cursor1.getString(4),
                        cursor1.getString(5),
                        cursor1.getInt(6),
                        cursor1.getString(7),
                        cursor1.getString(8),
                        cursor1.getString(9),
                        cursor1.getString(10),
                        cursor1.getString(11),
                        cursor1.getString(12),
                        cursor1.getInt(13),
                        cursor1.getString(14),
                        details);
            } while (cursor1.moveToNext());
        }
        if (!cursor1.isClosed()) {
            cursor1.close();
        }
        return requestinformation;
    }

    public List<RequestInformation> getListRequestInformation() {
        RequestInformatioDetail detail;
        RequestInformation requestinformation;
        List<RequestInformatioDetail> details;
        List<RequestInformation> requestinformations = new ArrayList<>();
        connectDB();
        String sqlrequest = " SELECT ri.id_ref, ri.type_contact, ri.type_place, ri.name_place, ri.administrator, ri.extension, ri.id_city, ri.date_contact," +
                " ri.address, ri.sidewalk, ri.phone, ri.cellphone, ri.email, ri.state, dep.department || ' - ' ||  city FROM tbl_request_information ri " +
                "INNER JOIN tbl_city ci ON ri.id_city=ci.id " +
                "INNER JOIN tbl_department dep ON ci.id_department=dep.code";
        Cursor cursor1 = db.rawQuery(sqlrequest, null);
        Log.v("Cursor Object", DatabaseUtils.dumpCursorToString(cursor1));
        if (cursor1.moveToFirst()) {
            do {
                details = new ArrayList<>();
                String sqlLot = "SELECT rd.id_header_catalog FROM tbl_request_information_detail rd WHERE rd.id_contact=?";
                Cursor cursor2 = db.rawQuery(sqlLot, new String[]{String.valueOf(cursor1.getString(0))});
                if (cursor2.moveToFirst()) {
                    do {
                        detail = new RequestInformatioDetail(cursor2.getInt(0));
                        details.add(detail);
                    } while (cursor2.moveToNext());
                }
                if (!cursor2.isClosed()) {
                    cursor2.close();
                }
                requestinformation = new RequestInformation(cursor1.getString(0),
                        cursor1.getString(1),
                        cursor1.getString(2),
                        cursor1.getString(3),
                        cursor1.getString(4),
                        cursor1.getString(5),
                        cursor1.getInt(6),
                        cursor1.getString(7),
                        cursor1.getString(8),
                        cursor1.getString(9),
                        cursor1.getString(10),
                        cursor1.getString(11),
                        cursor1.getString(12),
                        cursor1.getInt(13),
                        cursor1.getString(14),
                        details);
                requestinformations.add(requestinformation);
            } while (cursor1.moveToNext());
        }
        if (!cursor1.isClosed()) {
            cursor1.close();
        }
        return requestinformations;
    }

    public List<HeaderCatalog> getRequestInformationDetail(String idRequest) {
        List<HeaderCatalog> catalogs = new ArrayList<>();
        HeaderCatalog catalog;
        connectDB();
        // DISTINCT together with GROUP BY hc.id gives one row per header catalog, even when the
        // same catalog was linked to the request more than once.
        String sql = "SELECT  DISTINCT hc.id,hc.id_catalog,hc.title,hc.subtitle,hc.photo" +
                " FROM tbl_request_information_detail rid " +
                "INNER JOIN tbl_header_catalog hc ON rid.id_header_catalog=hc.id " +
                "WHERE rid.id_contact= ? GROUP BY hc.id ORDER BY hc.title";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(idRequest)});
        if (cursor.moveToFirst()) {
            do {
                catalog = new HeaderCatalog(cursor.getInt(0),
                        cursor.getInt(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4));
                catalogs.add(catalog);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return catalogs;
    }

    public List<RequestInformation> getListRequestInformationRSync() {
        RequestInformatioDetail detail;
        RequestInformation requestinformation = null;
        List<RequestInformatioDetail> details;
        List<RequestInformation> requestinformations = new ArrayList<>();
        connectDB();
        // LIMIT 1 returns at most one pending row per call, so callers sync one request at a time.
        // This query reads no state or department and city column, so it uses the constructor
        // without them.
        String sqlrequest = " SELECT ri.id_ref, ri.type_contact, ri.type_place, ri.name_place, ri.administrator, ri.extension, ri.id_city, ri.date_contact," +
                " ri.address, ri.sidewalk, ri.phone, ri.cellphone, ri.email FROM tbl_request_information ri  WHERE ri.state = 1 OR ri.state = 2 LIMIT 1";
        Cursor cursor1 = db.rawQuery(sqlrequest, null);
        Log.v("Cursor Object", DatabaseUtils.dumpCursorToString(cursor1));
        if (cursor1.moveToFirst()) {
            do {
                details = new ArrayList<>();
                String sqlLot = "SELECT rd.id_header_catalog FROM tbl_request_information_detail rd WHERE rd.id_contact=?";
                Cursor cursor2 = db.rawQuery(sqlLot, new String[]{String.valueOf(cursor1.getString(0))});
                if (cursor2.moveToFirst()) {
                    do {
                        detail = new RequestInformatioDetail(cursor2.getInt(0));
                        details.add(detail);
                    } while (cursor2.moveToNext());
                }
                if (!cursor2.isClosed()) {
                    cursor2.close();
                }
                requestinformation = new RequestInformation(cursor1.getString(0),
                        cursor1.getString(1),
                        cursor1.getString(2),
                        cursor1.getString(3),
                        cursor1.getString(4),
                        cursor1.getString(5),
                        cursor1.getInt(6),
                        cursor1.getString(7),
                        cursor1.getString(8),
                        cursor1.getString(9),
                        cursor1.getString(10),
                        cursor1.getString(11),
                        cursor1.getString(12),
                        details);
                requestinformations.add(requestinformation);
            } while (cursor1.moveToNext());
        }
        if (!cursor1.isClosed()) {
            cursor1.close();
        }
        return requestinformations;
    }

    public void updateStateRequestInformation(String ref_id) {
        connectDB();
        ContentValues updateValues = new ContentValues();
        updateValues.put("state", 0);
        db.update("tbl_request_information", updateValues, "id_ref=?", new String[]{"" + ref_id});
    }

    public void insertNotification(Notification notification) {
        connectDB();
        String strUUID = UUID.randomUUID().toString();
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", notification.titulo);
        contentValues.put("message", notification.mensaje);
        contentValues.put("date", notification.fecha);
        contentValues.put("viewed", notification.visto);
        // The locally generated ref_id is the key that updateStateNotification(String) later uses
        // to set state 0 after upload.
        contentValues.put("ref_id", strUUID);
        // State 1 means waiting for upload. getNotificacionSync reads these rows, and
        // deleteNotification removes them only after they are set to 0.
        contentValues.put("state", 1);
        db.insert("tbl_notification", null, contentValues);
    }

    public List<Notification> getNotifications() {
        Notification notification;
        List<Notification> notifications = new ArrayList<>();
        connectDB();
        String sql = " SELECT n.id,n. title,n. message,n. date,n. viewed FROM tbl_notification n ORDER BY n.id DESC";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                notification = new Notification(cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getInt(4));
                notifications.add(notification);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return notifications;
    }

    public int getCountNotification() {
        int countNotification = 0;
        connectDB();
        // Only unviewed rows are counted. An empty table gives 0.
        String sql = "Select count(no.id) as cuenta FROM tbl_notification no WHERE  no.viewed = 0";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            countNotification = cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return countNotification;
    }

    public void updateStateNotification(String ref_id) {
        connectDB();
        ContentValues updateValues = new ContentValues();
        updateValues.put("state", 0);
        db.update("tbl_notification", updateValues, "ref_id=?", new String[]{"" + ref_id});
    }

    public void insertNotificaionList(List<Notification> notifications) {
        connectDB();
        db.beginTransaction();
        for (Notification notification : notifications) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("title", notification.titulo);
            contentValues.put("message", notification.mensaje);
            contentValues.put("date", notification.fecha);
            contentValues.put("ref_id", notification.ref_id);
            // Notifications from the server are stored as already viewed, so they never add to
            // getCountNotification. state is not written here.
            contentValues.put("viewed", 1);
            db.insert("tbl_notification", null, contentValues);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void updateStateNotification() {
        connectDB();
        ContentValues updateValues = new ContentValues();
        updateValues.put("viewed", 1);
        // No where clause, so every notification is marked as viewed.
        db.update("tbl_notification", updateValues, null, null);
    }

    public List<Notification> getNotificacionSync() {
        Notification notification;
        List<Notification> notifications = new ArrayList<>();
        connectDB();
        // LIMIT 1 hands out a single pending notification per call.
        String sql = " SELECT title, message, date, ref_id FROM tbl_notification WHERE state == 1 LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                notification = new Notification(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3));
                notifications.add(notification);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return notifications;
    }
    public void deleteNotification() {
        connectDB();
        db.delete("tbl_notification", "state =?", new String[]{"0"});
    }

    public int getCountNotificationsync() {
        int countrequest = 0;
        connectDB();
        // Rows with state 1 or 4 both count as pending here, while getNotificacionSync only
        // selects state 1.
        String sql = "Select count(rq.id) as cuenta FROM tbl_notification rq WHERE  rq.state=1 OR rq.state=4";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            countrequest = cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return countrequest;
    }

    /* SURVEYS*/

    public ArrayList<SurveySection> listAnswers(int idSurvey) {
        connectDB();
        ArrayList<SurveySection> list = new ArrayList<>();
        // This replaces whatever connectDB left in db with the helper's readable database, and
        // that handle stays in the field for later calls.
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT sec.id, sec.id_survey, sec.id_survey_type_field, sec.title, sec.s_order, sec.order_field, sec.image, sec.answer AS sec_answer, " +
                        "detail.id AS detail_id, detail.code, detail.description, detail.image AS det_image, detail.answer, " +
                        "type.desc AS type_desc, type.master " +
                        "FROM tbl_survey_section AS sec " +
                        "INNER JOIN tbl_survey_type_field AS type ON type.id = sec.id_survey_type_field " +
                        "LEFT JOIN tbl_survey_section_detail detail ON sec.id = detail.id_survey_section " +
                        "WHERE sec.id_survey = ? " +
                        "ORDER BY sec.s_order, sec.order_field"

                , new String[]{String.valueOf(idSurvey)});
        // Rows are grouped by section; a new section starts when the section id changes
        int index = -1;
        // Grouping depends on all rows of one section arriving back to back. Sorting only by
        // s_order and order_field keeps them together as long as no two sections share both
        // values. An ORDER BY that splits a section's rows would add that section twice and attach
        // its details to whichever section came last.
        int id = -1;
        while (cursor.moveToNext()) {
            if (cursor.getInt(0) != id) {
                id = cursor.getInt(0);
                SurveySection section = new SurveySection(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2),
                        cursor.getString(3), cursor.getInt(4), cursor.getInt(5), cursor.getString(6), cursor.getString(7));

                section.typeField = new SurveyTypeField(
                        section.id_encuesta_tipo_campo,
                        cursor.getString(13),
                        cursor.getInt(14)
                );
                list.add(section);
                index += 1;
            }
            // The LEFT JOIN still yields one row for a section with no detail rows. Details are
            // attached only when the section's type has master equal to 1, so other section types
            // always keep an empty sectionDetail list. index always points at the section just
            // added, because the first row's id never equals the starting -1.
            if (list.get(index).typeField.maestro == 1) {
                list.get(index).sectionDetail.add(
                        new SurveySectionDetail(
                                cursor.getInt(8), list.get(index).id, cursor.getString(9),
                                cursor.getString(10), cursor.getString(11), cursor.getInt(12)));
            }
        }
        return list;
    }



    public SurveyAdviser getSurveyAdviserByTraining(String idTraining, int idUser) {
        connectDB();
        SurveyAdviser model = null;
        db = dbHelper.getReadableDatabase();

        try {
            // Any exception from the query or the cursor is swallowed, and null is returned, the
            // same result as when no adviser matches the training and user.
            Cursor cursor = db.rawQuery(
                    "SELECT adv.id, adv.id_survey, adv.id_user, adv.user, adv.code, adv.date " +
                            "FROM tbl_survey_adviser AS adv " +
                            "INNER JOIN tbl_training AS tra ON tra.id_eval = adv.id_survey " +
                            "WHERE tra.id_ref = ? AND adv.id_user = ? LIMIT 1"
                    , new String[]{ idTraining, String.valueOf(idUser) } );

            while (cursor.moveToNext()) {
                model = new SurveyAdviser(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }

        } catch (Exception e) {}
        return model;
    }

    public Survey getSurveyCode(String code) {
        connectDB();
        Survey model = null;
        db = dbHelper.getReadableDatabase();

        // Returns null when no adviser row has this code. With LIMIT 1, only one survey and
        // adviser pair is built.
        Cursor cursor = db.rawQuery(
                "SELECT surv.id, surv.state, surv.description, surv.date, s_adv.id AS s_adv_id, s_adv.id_survey, s_adv.id_user, s_adv.user, s_adv.code, s_adv.date AS s_adv_date " +
                        "FROM tbl_survey AS surv " +
                        "INNER JOIN tbl_survey_adviser as s_adv ON surv.id = s_adv.id_survey " +
                        "WHERE s_adv.code = ? LIMIT 1"
                , new String[]{code});

        while (cursor.moveToNext()) {
            // Columns 0 to 3 fill the survey and columns 4 to 9 fill its adviser, following the
            // SELECT order.
            model = new Survey(
                    cursor.getInt(0),
                    cursor.getInt(1),
                    cursor.getString(2),
                    cursor.getString(3)
            );
            model.surveyAdviser = new SurveyAdviser(
                    cursor.getInt(4), cursor.getInt(5), cursor.getInt(6),
                    cursor.getString(7), cursor.getString(8), cursor.getString(9)
            );
        }
        return model;
    }

}
