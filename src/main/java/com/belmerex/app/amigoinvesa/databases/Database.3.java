package com.belmerex.app.amigoinvesa.databases;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.belmerex.app.amigoinvesa.models.Client;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.Lot;
import com.belmerex.app.amigoinvesa.models.Phone;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Database {
    SQLiteDatabase db;

    /**
     * The final "1" is the query limit, so at most one client still waiting on a photo upload is
     * returned per call.
     */
    public List<Client> getPhotoClients(){

        connectDB();
        List<Client> clients = new ArrayList<Client>();
        Client client;
        Cursor cursor = db.query("tbl_client", new String[] {"id","photo_save"},"state_photo!=0",
                null, null, null, null , "1");
        if (cursor.moveToFirst()) {
            do {
                client = new Client(cursor.getString(0), cursor.getString(1));
                clients.add(client);
            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
        return clients;
    }

    /**
     * Matches on ref_id, not id, although the parameter is named idClient.
     */
    public void updateStatePhotoClient(String idClient, int state, String photo){
        connectDB();
        ContentValues updateValues = new ContentValues();
        updateValues.put("photo", photo);
        updateValues.put("state_photo", state);
        db.update("tbl_client",updateValues, "ref_id=?",new String[]{""+idClient});
    }

    public void updateClientSyncUpload(String ref_id){
        connectDB();
        ContentValues updateValues = new ContentValues();
        updateValues.put("state", 4);
        db.update("tbl_client",updateValues, "ref_id=?",new String[]{""+ref_id});
    }

    //Metoto para actualizar id del cliente una vez sincronizado y el id de los lotes
    public void updateClientSync(String id, String uuid, List<Lot> lots){
        connectDB();
        ContentValues updateValues = new ContentValues();
        updateValues.put("state", 0);

        updateValues.put("id", uuid);
        updateValues.put("ref_id", uuid);
        db.update("tbl_client",updateValues, "ref_id=?",new String[]{""+id});
        updateValues.clear();

        //Se actualizan los telefonos
        updateValues = new ContentValues();
        updateValues.put("id_client", uuid);
        updateValues.put("state", 0);
        db.update("tbl_phone",updateValues, "id_client=?",new String[]{""+id});
        updateValues.clear();

        updateValues = new ContentValues();
        updateValues.put("id_client", uuid);
        db.update("tbl_header_recommendation",updateValues, "id_client=?  AND state !=?",new String[]{""+id, "0"});
        updateValues.clear();

        updateValues = new ContentValues();
        updateValues.put("id_cliente", uuid);
        db.update("tbl_catalog_recomendation_cliente",updateValues, "id_cliente=?  AND state !=?",new String[]{""+id, "0"});
        updateValues.clear();

        //Se actualizan las capacitaciones
        updateValues = new ContentValues();
        updateValues.put("id_client", uuid);
        db.update("tbl_training",updateValues, "id_client=?  AND state !=?",new String[]{""+id, "0"});

        for (Lot _auxlot: lots) {
            updateValues.clear();
            updateValues = new ContentValues();
            updateValues.put("state", 0);
            updateValues.put("id", _auxlot.id);
            updateValues.put("id_ref", _auxlot.id);
            updateValues.put("id_client", uuid);
            // Lot rows are found by the lot's local ref_id and then take its server id as both id
            // and id_ref.
            db.update("tbl_lot",updateValues, "id_ref=?",new String[]{""+_auxlot.ref_id});

            //se actualizan las recomendaciones relacionadas al lote
            updateValues.clear();
            updateValues = new ContentValues();
            updateValues.put("id_lot", _auxlot.id);
            db.update("tbl_recommedation_lot",updateValues, "id_lot=?",new String[]{""+_auxlot.ref_id});
        }
    }

    /**
     * Rewrites every local reference from the temporary refId to the server id. Rows are matched
     * by the old value, so each table must be updated before refId is forgotten. Child rows in
     * recommendation headers, catalogs and trainings that are already at state 0 keep the old
     * client id.
     */
    public void updateClientSyncRefId(String refId, String id, JSONArray lots){
        Log.d("SENDDATA", "updateClientSyncRefId Init: " + refId + " | id: " + id);
        connectDB();
        ContentValues updateValues = new ContentValues();
        updateValues.put("state", 0);

        updateValues.put("id", id);
        updateValues.put("ref_id", id);
        db.update("tbl_client",updateValues, "ref_id=?",new String[]{refId});
        updateValues.clear();


        //Se actualizan los telefonos
        updateValues = new ContentValues();
        updateValues.put("id_client", id);
        db.update("tbl_phone",updateValues, "id_client=?",new String[]{refId});
        updateValues.clear();

        //Actualizar cabeceras de recomendación
        updateValues = new ContentValues();
        updateValues.put("id_client", id);
        db.update("tbl_header_recommendation",updateValues, "id_client=?  AND state !=?",new String[]{refId, "0"});
        updateValues.clear();

        //Actualizar cabeceras de catalogos
        updateValues = new ContentValues();
        updateValues.put("id_cliente", id);
        db.update("tbl_catalog_recomendation_cliente",updateValues, "id_cliente=?  AND state !=?",new String[]{refId, "0"});
        updateValues.clear();

        //Actualizar capacitaciones por su id de referencia
        updateValues = new ContentValues();
        updateValues.put("id_client", id);
        db.update("tbl_training",updateValues, "id_client=?  AND state !=?",new String[]{refId, "0"});

        Log.d("SENDDATA", "updateClientSyncRefId Training: " + refId + " | id: " + id);

        updateValues.clear();
        updateValues = new ContentValues();
        updateValues.put("ref_id_client", id);
        db.update("tbl_client_product",updateValues, "ref_id_client=?",new String[]{refId});

        updateValues.clear();
        updateValues = new ContentValues();
        updateValues.put("id_client", id);
        // Moves every lot of this client to the new client id, including lots that are not listed
        // in the JSON array.
        db.update("tbl_lot",updateValues, "id_client=?",new String[]{refId});

        //Acompañamientos
        updateValues.clear();
        updateValues = new ContentValues();
        updateValues.put("cliente_ref_id", id);
        db.update("tbl_accompaniment",updateValues, "cliente_ref_id=?",new String[]{refId});

        JSONObject jsonitem;
        int _io;
        // Each lot item must carry "id" (server) and "ref_id" (local). A missing key throws
        // JSONException, which skips only the remaining updates of that lot; the loop then
        // continues with the next item.
        for (_io = 0; _io < lots.length(); _io++) {
            try {
                jsonitem = lots.getJSONObject(_io);

                updateValues.clear();
                updateValues = new ContentValues();
                updateValues.put("state", 0);
                updateValues.put("id", jsonitem.getString("id"));
                updateValues.put("id_ref", jsonitem.getString("id"));
                updateValues.put("id_client", id);
                // The lot is matched by its local id_ref. It takes the server id both as id and
                // id_ref, and is reset to state 0.
                db.update("tbl_lot",updateValues, "id_ref=?",new String[]{""+jsonitem.getString("ref_id")});

                //se actualiza las recomendaciones y detalles relacionados al lote
                updateValues.clear();
                updateValues = new ContentValues();
                updateValues.put("id_lot", jsonitem.getString("id"));
                // Children still point at the lot's old ref_id. They are matched by that value,
                // which is why the JSON ref_id is read again instead of the new id.
                db.update("tbl_recommedation_lot",updateValues, "id_lot=?",new String[]{""+jsonitem.getString("ref_id")});

                updateValues.clear();
                updateValues = new ContentValues();
                updateValues.put("id_ref_lot", jsonitem.getString("id"));
                db.update("tbl_recommendation_target_biological_lot",updateValues, "id_ref_lot=?",new String[]{""+jsonitem.getString("ref_id")});

                updateValues.clear();
                updateValues = new ContentValues();
                updateValues.put("id_ref_lot", jsonitem.getString("id"));
                db.update("tbl_detail_recommendation",updateValues, "id_ref_lot=?",new String[]{""+jsonitem.getString("ref_id")});
            }catch (JSONException ex){ex.printStackTrace();}
        }
    }

    public void updateStateSyncClient(String id){
        connectDB();
        ContentValues updateValues = new ContentValues();
        updateValues.put("state", 0);

        db.update("tbl_client",updateValues, "ref_id = ?",new String[]{id});
    }

    /**
     * Only a client currently at state 0 moves to state 2. Clients in any other state are left as
     * they are.
     */
    public void updateStateClient(String id){
        connectDB();
        ContentValues updateValues = new ContentValues();
        updateValues.put("state", 2);

        db.update("tbl_client",updateValues, "ref_id = ? AND state=?",new String[]{""+id, "0"});
    }

    public int getCountclientsSync(){

        String sql;
        connectDB();
        int countClient=0;
        // States 1, 2 and 4 are the ones counted as pending upload. hasClientsToSync and the
        // pending branch of getClients use the same set.
        sql="Select count(cl.ref_id) as cuenta FROM tbl_client cl WHERE  cl.state=1 OR cl.state=2 OR cl.state=4";
        Cursor cursor = db.rawQuery(sql,null);
        if (cursor.moveToFirst()) {
            countClient = cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return countClient;
    }

    //Cantidad de imagenes del cliente por subir
    public int getCountclientsImagesSync(){
        String sql;
        connectDB();
        int countClient=0;
        sql="Select count(cl.ref_id) as cuenta FROM tbl_client cl WHERE  cl.state_photo!=0";
        Cursor cursor = db.rawQuery(sql,null);
        if (cursor.moveToFirst()) {
            countClient = cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return countClient;
    }

    /**
     * Writes the client and rebuilds its phones and, for non-lot farms, its products. A missing id
     * counts as "0", and a client with id "0" is always stored with state 1, whatever state it
     * came with.
     */
    public void insertUpdateFullClient(Client client, boolean edit){
        String id = "0";
        ContentValues contentValues;
        if(client.id!=null){
            id =  client.id;
        }else{
            id =  "0";
        }
        if(id.equals("0")){
            if(1!=client.estado){
                client.estado = 1;
            }
        }
        connectDB();
        contentValues = new ContentValues();
        contentValues.put("id", id);
        contentValues.put("ref_id", client.ref_id);
        contentValues.put("name", client.nombre);
        contentValues.put("identification", client.identificacion);
        contentValues.put("type_identification", client.tipo_identificacion);
        contentValues.put("id_city", client.id_ciudad);
        contentValues.put("id_departament", client.id_depto);
        contentValues.put("longitude", client.longitud);
        contentValues.put("latitude", client.latitud);
        contentValues.put("mail", client.email);
        contentValues.put("sms_contact", client.contacto_sms);
        contentValues.put("mail_contact", client.contacto_mail);
        contentValues.put("farm", client.finca);
        contentValues.put("township", client.vereda);
        contentValues.put("area", client.area);
        contentValues.put("type_farm", client.tipo_finca);
        contentValues.put("state", client.estado);
        contentValues.put("type_area", client.tipo_area);
        contentValues.put("use_products_inv", client.usa_productos_inv);
        contentValues.put("is_bpa", client.isBPA);
        contentValues.put("gender", client.genero);
        contentValues.put("finca_es", client.fincaIs);

        // An edit matches on ref_id; ref_id_static is only written on insert, so an edit never
        // changes it.
        if(edit){
            db.update("tbl_client", contentValues, "ref_id=?", new String[]{""+client.ref_id});
        }else{
            contentValues.put("ref_id_static", client.ref_id_estatico);
            db.insert("tbl_client", null, contentValues);
        }

        //Se guardan o actualizan lotes o productos
        if (client.tipo_finca == 1) {
            for (Lot lot : client.lote) {
                ContentValues contValLot = new ContentValues();
                contValLot.put("id_client", client.ref_id);
                contValLot.put("description", lot.descripcion);
                contValLot.put("id_type_lot", lot.id_tipo_lote);
                contValLot.put("estado", lot.estado);
                // data_related falls back to "0" when the lot has no assignment.
                contValLot.put("data_related", lot.asignado != null ? lot.asignado : "0");
                contValLot.put("state", lot.state);
                contValLot.put("variedad_cultivo", lot.variedad_cultivo);
                contValLot.put("area_total", lot.area_total);
                contValLot.put("edad_cultivo", lot.edad_cultivo);
                contValLot.put("fecha_siembra_bpa", lot.fechaSiembra);

                // lot.ref_id must be non-null. An empty string marks a new lot, which gets a fresh
                // random UUID as id_ref; a non-empty one updates the existing row.
                if (!lot.ref_id.isEmpty()) {
                    db.update("tbl_lot", contValLot, "id_ref=?", new String[]{"" + lot.ref_id});
                } else {
                    String idRef = UUID.randomUUID().toString();
                    contValLot.put("id_ref", idRef);
                    db.insert("tbl_lot", null, contValLot);
                }
            }
        }else{
            db.delete("tbl_client_product","ref_id_client =?", new String[]{""+client.ref_id});
            for (HeaderCatalog product:client.products) {
                ContentValues contValProd = new ContentValues();
                contValProd.put("id_product", product.id);
                contValProd.put("ref_id_client", client.ref_id);
                contValProd.put("state", 1);
                db.insert("tbl_client_product", null, contValProd);
            }
        }

        // Phones are replaced wholesale: all rows for the client are deleted, then the current
        // list is inserted with state 0. An empty list leaves the client with no phones.
        db.delete("tbl_phone","id_client =?", new String[]{""+client.ref_id});
        for (Phone phone:client.telefono) {
            ContentValues  contValPhone = new ContentValues();
            contValPhone.put("id_client", client.ref_id);
            contValPhone.put("phone", phone.telefono);
            contValPhone.put("description", "");
            contValPhone.put("email", phone.correo);
            contValPhone.put("name", phone.nombre);
            contValPhone.put("state", 0);
            contValPhone.put("id_charge", phone.id_cargo);
            contValPhone.put("send_sms", phone.enviar_sms);
            contValPhone.put("send_email", phone.enviar_email);
            db.insert("tbl_phone", null, contValPhone);
        }
        // Within the shown methods, this is the only one that closes the connection after writing.
        closeDB();
    }

    //Cantidad de formatos por subir
    public int getCountFormatSync() {
        String sql;
        connectDB();

        sql="SELECT COUNT(id) FROM tbl_Encabezado_Actividad WHERE estado_s=?";
        Cursor cursor = db.rawQuery(sql,new String[]{""+0});
        int count = 0;
        if(cursor.moveToFirst()){
            do {
                // COUNT yields exactly one row, so the loop body runs once and count is that
                // value.
                count = cursor.getInt(0);
            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed()){
            cursor.close();
        }

        return count;
    }

    //Cantidad de recomendaciones completas por subir
    public int getCountRecommendationSync(){
        String sql;
        connectDB();
        int countRecommendation=0;
        sql="Select count(rec.id_ref) as cuenta FROM tbl_header_recommendation rec WHERE  rec.state=1 OR rec.state=2 OR rec.state=4 AND rec.type IS NULL";
        Cursor cursor = db.rawQuery(sql,null);
        if (cursor.moveToFirst()) {
            countRecommendation = cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return countRecommendation;
    }

    //Cantidad de recomendaciones nuevas por subir
    public int getCountNewRecommendationSync(){
        String sql;
        connectDB();
        int countRecommendation=0;
        sql="Select count(rec.id_ref) as cuenta FROM tbl_header_recommendation rec WHERE  rec.state=1 OR rec.state=2 OR rec.state=4 AND rec.type IS NOT NULL";
        Cursor cursor = db.rawQuery(sql,null);
        if (cursor.moveToFirst()) {
            countRecommendation = cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return countRecommendation;
    }

    //Cantidad de capacitaciones por subir
    public int getCountTrainingSync(){
        String sql;
        connectDB();
        int countRecommendation=0;
        sql="Select count(tra.id_ref) as cuenta FROM tbl_training tra WHERE  tra.state=1 OR tra.state=2 OR tra.state=4";
        Cursor cursor = db.rawQuery(sql,null);
        if (cursor.moveToFirst()) {
            countRecommendation = cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return countRecommendation;
    }

    //Cantidad de anexos capacitaciones por subir
    public int getCountAnnexedTrainingSync(){
        String sql;
        connectDB();
        int counAnnexedTraining=0;
        // Detail trainings count as pending when state is 0, unlike the other counters, which use
        // non-zero states.
        sql="Select count(tra.uuid) as cuenta FROM tbl_detail_training tra WHERE  tra.state=0";
        Cursor cursor = db.rawQuery(sql,null);
        if (cursor.moveToFirst()) {
            counAnnexedTraining = cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return counAnnexedTraining;
    }

    //Cantidad de catalogos completos por subir
    public int getCountrecommendationcatalogsync(){
        String sql;
        connectDB();
        int counAnnexedTraining=0;
        sql="Select count(rec.id_ref) as cuenta FROM tbl_catalog_recomendation_cliente rec WHERE  rec.state=1 OR rec.state=4";
        Cursor cursor = db.rawQuery(sql,null);
        if (cursor.moveToFirst()) {
            counAnnexedTraining = cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return counAnnexedTraining;
    }

    //Cantidad de contribuciones por subir
    public int getCountContributionsSync(){
        String sql;
        connectDB();
        int countContributions=0;
        sql="Select count(cont.id_ref) as cuenta FROM tbl_contribution cont WHERE  cont.state=1 OR cont.state=4";
        Cursor cursor = db.rawQuery(sql,null);
        if (cursor.moveToFirst()) {
            countContributions = cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return countContributions;
    }

    //Cantidad de anexos contribuciones por subir
    public int getCountAnnexedContributionsSync(){
        String sql;
        connectDB();
        int countnnexedContributions=0;
        sql="Select count(cont.uuid) as cuenta FROM tbl_detail_contribution cont WHERE  cont.state!=0";
        Cursor cursor = db.rawQuery(sql,null);
        if (cursor.moveToFirst()) {
            countnnexedContributions = cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return countnnexedContributions;
    }

    //Cantidad de catalogos de ubicacion por subir
    public int getCountLocationCatalogsync(){
        String sql;
        connectDB();
        int countLocationCatalog=0;
        sql="Select count(loc.id_ref) as cuenta FROM tbl_catalog_location loc WHERE  loc.state=1 OR loc.state=4";
        Cursor cursor = db.rawQuery(sql,null);
        if (cursor.moveToFirst()) {
            countLocationCatalog = cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return countLocationCatalog;
    }

    /**
     * An SQLException is logged and reported as false. The cursor is closed on both paths when it
     * was opened.
     */
    public boolean hasClientsToSync(){
        String sql;
        Cursor cursor = null;
        boolean res = false;
        try {
            connectDB();
            sql="SELECT 1 FROM tbl_client cl WHERE cl.state=1 OR cl.state=2 OR cl.state=4 LIMIT 1 ";
            cursor = db.rawQuery(sql,null);
            res = cursor.moveToFirst();
        }catch (SQLException e){
            Log.d("Database", "clientsToSync: "+e.getMessage(), e.getCause());
        }
        if (cursor!= null && !cursor.isClosed()) {
            cursor.close();
        }
        return res;
    }

    public List<Client> getClients(boolean pending) {
        String sql;
        connectDB();
        List<Client> clients = new ArrayList<Client>();
        Client client;
        if(pending){
            sql= " SELECT cl.ref_id, cl.id, cl.name, cl.identification, cl.type_identification, cl.id_departament, cl.id_city, cl.latitude, " +
                    "cl.longitude, cl.mail, cl.photo_save, cl.state, cl.sms_contact, cl.mail_contact, cl.farm, " +
                    "dep.department, city.city, cl.type_farm, cl.township, cl.area, cl.ref_id_static, cl.type_area, " +
                    "cl.use_products_inv, cl.is_bpa, cl.gender, cl.finca_es FROM tbl_client cl " +
                    "LEFT JOIN tbl_city city ON city.id = cl.id_city " +
                    "LEFT JOIN tbl_department dep ON dep.code = city.id_department "+
                    "WHERE cl.state=1 OR cl.state=2 OR cl.state=4 LIMIT 1 ";

        }else{
            //Se trae la fecha de la proxima cita
            sql= " SELECT cl.ref_id, cl.id, cl.name, cl.identification, " +
                    "city.city,cl.photo_save,cl.photo,cl.sms_contact,cl.mail_contact,cl.mail," +
                    "cl.state,cl.farm,dep.department,cl.type_farm, " +
                    "cl.ref_id_static, cl.type_area, cl.use_products_inv, " +
                    "IFNULL(MIN(cal.date ||' '|| cal.hour_ini),'') AS date_calendar, cl.is_bpa FROM tbl_client cl " +
                    "LEFT JOIN tbl_city city ON city.id = cl.id_city " +
                    "LEFT JOIN tbl_department dep ON dep.code = city.id_department " +
                    "LEFT JOIN (SELECT * FROM tbl_calendar ca WHERE (ca.date || ' ' || ca.hour_ini) >= datetime('now','localtime')) AS cal " +
                    "ON cal.ref_id_client = cl.ref_id "+
                    "GROUP BY cl.ref_id "+
                    "ORDER BY IFNULL(cal.date,'9999-12-31'), cal.hour_ini, cl.date_create DESC, cl.id DESC";
        }
        Log.d("CLIENT_SQL", sql);

        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                List<Phone> phones = getPhones(cursor.getString(0));
                if(pending){
                    List<Lot> lots = getLots(cursor.getString(0), true);
                    // Column indexes follow the pending select list, so 4 is type_identification,
                    // 5 is id_departament and 6 is id_city. Reordering the SELECT silently shifts
                    // every getX below.
                    client = new Client(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                            cursor.getInt(4),cursor.getInt(5), cursor.getInt(6), cursor.getString(7), cursor.getString(8),
                            cursor.getString(9),cursor.getString(10), phones, lots, cursor.getInt(11), cursor.getInt(12), cursor.getInt(13));
                    // Farm, department and city come from LEFT JOINs or nullable columns. They are
                    // turned into "" so callers never see null for them.
                    client.finca = cursor.getString(14)!=null?cursor.getString(14):"";
                    client.nombreDepartamento = cursor.getString(15)!=null?cursor.getString(15):"";
                    client.nombreCiudad = cursor.getString(16)!=null?cursor.getString(16):"";
                    client.tipo_finca = cursor.getInt(17);
                    client.vereda = cursor.getString(18);
                    client.area = cursor.getString(19);
                    client.products = getClientProducts(client.ref_id);
                    client.ref_id_estatico = cursor.getString(20);
                    client.tipo_area = cursor.getInt(21);
                    client.usa_productos_inv = cursor.getInt(22);
                    client.isBPA = cursor.getInt(23);
                    client.genero = cursor.getString(24);
                    client.fincaIs = cursor.getString(25);
                }else{
                    // This branch reads the second select list and skips column 1 (cl.id). Here
                    // index 4 is the city name and 6 and 7 are the sms/mail contact flags, so
                    // these indexes must change together with that SELECT.
                    client = new Client(cursor.getString(0), cursor.getString(2), cursor.getString(3), cursor.getString(4),
                            cursor.getString(5), cursor.getString(6), cursor.getInt(7),cursor.getInt(8), cursor.getString(9),
                            cursor.getInt(10));
                    client.finca = cursor.getString(11)!=null?cursor.getString(11):"";
                    client.nombreDepartamento = cursor.getString(12)!=null?cursor.getString(12):"";
                    client.tipo_finca = cursor.getInt(13);
                    client.ref_id_estatico = cursor.getString(14);
                    client.telefono = phones;
                    client.tipo_area = cursor.getInt(15);
                    client.usa_productos_inv = cursor.getInt(16);
                    client.proxima_visita = cursor.getString(17);
                    client.isBPA = cursor.getInt(18);
                }
                clients.add(client);
            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
        return clients;
    }
}
