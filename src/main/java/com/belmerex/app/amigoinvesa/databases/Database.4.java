package com.belmerex.app.amigoinvesa.databases;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.belmerex.app.amigoinvesa.models.CalendarRepeatOptions;
import com.belmerex.app.amigoinvesa.models.Client;
import com.belmerex.app.amigoinvesa.models.CropsLotsClient;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.Lot;
import com.belmerex.app.amigoinvesa.models.Phone;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local SQLite access for clients, phones, lots, products and calendar data. Most methods call
 * connectDB before using db.
 */
public class Database {
    SQLiteDatabase db;

    public List<Client> getBPAClients(){
        List<Client> clients = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only calendar rows at or after the current local time are joined, and MIN of the
            // joined date and hour gives each client's next visit, or '' when none is left. The
            // text comparison with datetime() works only while date is stored as YYYY-MM-DD and
            // hour_ini as HH:MM:SS, because both sides are compared as strings.
            String sql = " SELECT cl.ref_id, cl.id, cl.name, cl.identification, city.city,cl.photo_save,cl.photo,cl.sms_contact,cl.mail_contact,cl.mail,cl.state,cl.farm," +
                    "dep.department,cl.type_farm, cl.ref_id_static, cl.type_area, cl.use_products_inv, IFNULL(MIN(cal.date ||' '|| cal.hour_ini),'') AS date_calendar, cl.is_bpa FROM tbl_client cl " +
                    "LEFT JOIN tbl_city city ON city.id = cl.id_city " +
                    "LEFT JOIN tbl_department dep ON dep.code = city.id_department " +
                    "LEFT JOIN (SELECT * FROM tbl_calendar ca WHERE (ca.date || ' ' || ca.hour_ini) >= datetime('now','localtime')) " +
                    "AS cal ON cal.ref_id_client = cl.ref_id WHERE is_bpa = 1 GROUP BY cl.ref_id ORDER BY IFNULL(cal.date,'9999-12-31'), cal.hour_ini, cl.date_create DESC, cl.id DESC";

            connectDB();
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    // Phones are loaded with a separate query for each client while this cursor is
                    // still open.
                    List<Phone> phones = getPhones(cursor.getString(0));
                    Client client = new Client(cursor.getString(0), cursor.getString(2), cursor.getString(3),
                            cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getInt(7),
                            cursor.getInt(8), cursor.getString(9), cursor.getInt(10));
                    // A null farm or department is stored as "" so callers never get null for
                    // these two fields.
                    client.finca = (cursor.getString(11)!=null?cursor.getString(11):"");
                    client.nombreDepartamento = (cursor.getString(12)!=null?cursor.getString(12):"");
                    client.tipo_finca = cursor.getInt(13);
                    client.ref_id_estatico = cursor.getString(14);
                    client.telefono = phones;
                    client.tipo_area = cursor.getInt(15);
                    client.usa_productos_inv = cursor.getInt(16);
                    client.proxima_visita = cursor.getString(17);
                    client.isBPA = cursor.getInt(18);
                    clients.add(client);
                } while (cursor.moveToNext());
            }
        }catch (SQLException ex){
            Log.e("Database", "getBPAClients: " +ex.getMessage(),ex.getCause());
        }
        // The cursor is closed after the catch, so it is also released when the query throws an
        // SQLException.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return clients;
    }
    public String getNameClient(String idclient)
    {
      connectDB();
      String sql = " SELECT  cl.name FROM tbl_client cl " +
              "WHERE cl.ref_id= ?";
      // Returns "" when no client matches.
      String strname_client="";
      Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(idclient)});
      if (cursor.moveToFirst()) {
          strname_client= cursor.getString(0);
      }
      if (!cursor.isClosed()) {
          cursor.close();
      }
        return strname_client;
    }
    public int getStatusClient(String idclient)
    {
        connectDB();
        String sql = " SELECT  cl.state FROM tbl_client cl " +
                "WHERE cl.ref_id= ?";
        // Returns 0 when no client matches.
        int status = 0;

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(idclient)});
        if (cursor.moveToFirst()) {
            status= cursor.getInt(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return status;
    }
    /**
     * Returns the argument back when a client with that ref_id exists, and "" otherwise.
     */
    public String getRef_idClient(String idclient){
        connectDB();
        String strRefid="";

        String sql = " SELECT  cl.ref_id FROM tbl_client cl " +
                "WHERE cl.ref_id= ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(idclient)});
        if (cursor.moveToFirst()) {
            strRefid=cursor.getString(0);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
       return strRefid;
    }
    public List<HeaderCatalog> getClientProducts(String refIdClient){
        connectDB();
        List<HeaderCatalog> products = new ArrayList<>();

        String sql = "SELECT h_cat.id,h_cat.title,h_cat.subtitle,h_cat.photo,h_cat.id_type_product,h_cat.type_product,h_cat.id_catalog,cprod.ref_id " +
                "FROM tbl_header_catalog AS h_cat " +
                "INNER JOIN tbl_client_product cprod ON cprod.id_product = h_cat.id " +
                "WHERE cprod.ref_id_client = ? ORDER BY h_cat.title";

        Cursor cursor = db.rawQuery(sql,new String[]{refIdClient});

        if (cursor.moveToFirst()) {
            do {
                HeaderCatalog prod = new HeaderCatalog(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5), cursor.getInt(6), 0);
                // This is the ref_id of the client-product link row, the key that deleteProduct
                // deletes by.
                prod.id_ref_product_client = cursor.getString(7);
                products.add(prod);
            }while (cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return products;
    }
    public List<Phone> getPhones(String idClient) {
        connectDB();
        List<Phone> phones = new ArrayList<>();

        String sql = " SELECT  p.phone, p.description, p.name, p.email, ch.description, ch.id, p.send_sms, p.send_email" +
                " FROM tbl_phone p " +
                "LEFT JOIN tbl_phone_charges ch ON ch.id = p.id_charge " +
                "WHERE p.id_client= ? ORDER BY p.id";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(idClient)});
        if (cursor.moveToFirst()) {
            do {
                // The charge description comes from a LEFT JOIN and is null when the phone has no
                // charge, so it defaults to "".
                Phone phone = new Phone(cursor.getString(0), (cursor.getString(4)!=null?cursor.getString(4):""));
                phone.nombre = cursor.getString(2);
                phone.correo = cursor.getString(3);
                // The charge id is tested through getString because a missing charge must give 0.
                phone.id_cargo =(cursor.getString(5)!=null?cursor.getInt(5):0);
                phone.enviar_sms=cursor.getInt(6);
                phone.enviar_email=cursor.getInt(7);
                phones.add(phone);
            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return phones;
    }
    public void deletePhones(String idClient){
        connectDB();

        // The condition travels in the table argument; delete() appends it to "DELETE FROM"
        String sql = "tbl_phone   WHERE id_client = ? ";
        db.delete(sql,null,new String[]{idClient});
    }
    public String insertLot(Lot lot){
        connectDB();
        String UUID_lot ="";
        try {
            ContentValues values = new ContentValues();
            // The id_ref is made here rather than by the database, so the caller gets it back
            // without a second lookup.
            UUID_lot = UUID.randomUUID().toString();

            values.put("id_ref",UUID_lot);
            values.put("id_client",lot.id_client);
            values.put("description",lot.descripcion);
            values.put("id_type_lot",lot.id_tipo_lote);
            values.put("data_related",lot.asignado);
            values.put("estado",lot.estado);
            values.put("state",lot.state);
            values.put("variedad_cultivo",lot.variedad_cultivo);
            values.put("area_total",lot.area_total);
            values.put("edad_cultivo",lot.edad_cultivo);
            db.insert("tbl_lot",null,values);

            Cursor cursor= db.query("tbl_lot",new String[]{"id_ref"},"id_ref= '"+UUID_lot+"'",null,null,null,null);
            if (cursor.moveToFirst()) {
                cursor.close();
                return UUID_lot;
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }

        }catch (SQLException ex){
        }
        // The generated id is returned even when the read-back finds no row or an SQLException was
        // swallowed, so a non-empty result does not prove the row exists.
        return UUID_lot;
    }
    public void updateLot(Lot lot){
        connectDB();
        try {
            ContentValues values = new ContentValues();
            values.put("id_ref",lot.ref_id);
            values.put("id_client", lot.id_client);
            values.put("description", lot.descripcion);
            values.put("id_type_lot",lot.id_tipo_lote);
            values.put("data_related",lot.asignado);
            values.put("estado",lot.estado);
            values.put("state",lot.state);
            values.put("variedad_cultivo",lot.variedad_cultivo);
            values.put("area_total",lot.area_total);
            values.put("edad_cultivo",lot.edad_cultivo);
            values.put("fecha_siembra_bpa",lot.fechaSiembra);

            // The row is found by ref_id, and id_ref is rewritten with that same value.
            db.update("tbl_lot",values,"id_ref=?",new String[]{String.valueOf(lot.ref_id)});
        }catch (SQLException ex){
            ex.printStackTrace();
        }
    }
    public List<Lot> getLotsClient(String idClient){
        connectDB();
        List<Lot> lots = new ArrayList<>();
        String sql = "SELECT lot.id_ref,lot.id,lot.id_client,lot.description,lot.id_type_lot,lot.data_related," +
                "lot.estado,lot.state,hc.title,hc.subtitle,lot.variedad_cultivo,lot.area_total,lot.edad_cultivo,lot.fecha_siembra_bpa " +
                "FROM tbl_lot lot " +
                "INNER JOIN tbl_header_catalog hc ON lot.id_type_lot= hc.id " +
                "WHERE lot.id_client= ? AND lot.estado!='E'";
        Cursor cursor = db.rawQuery(sql,new String[]{idClient});
        Log.d("DEPURELOT","Sql: "+sql);
        if (cursor.moveToFirst()) {
            do{
                Lot lot = new Lot(cursor.getString(0),cursor.getInt(1),cursor.getString(2),cursor.getString(3),
                        cursor.getInt(4),cursor.getString(5),cursor.getString(6),cursor.getInt(7),cursor.getString(8),cursor.getString(9));
                lot.variedad_cultivo = cursor.getString(10);
                lot.area_total = cursor.getString(11);
                lot.edad_cultivo = cursor.getString(12);
                lot.fechaSiembra = cursor.getString(13);
                lots.add(lot);
            }while(cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
        // Unlike its neighbours, this method calls closeDB before returning.
        closeDB();

        return lots;
    }
    public List<Lot> getLots(String idClient, boolean pending) {
        connectDB();
        List<Lot> lots = new ArrayList<>();
        Cursor cursor;

        if (pending) {
            // This branch filters on state != 0 and not on estado, so lots soft-deleted by
            // deleteLot (state 3) are listed here. The other branch leaves them out. The uppercase
            // L alias works because SQLite identifiers ignore case.
            String sql = "SELECT l.id,l.id_type_lot,l.description,L.state,l.id_ref,l.estado,l.variedad_cultivo,l.area_total,l.edad_cultivo,l.fecha_siembra_bpa FROM tbl_lot l " +
                    "WHERE l.id_client= ? AND l.state!=0";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(idClient)});
        } else {
            cursor = db.rawQuery("SELECT l.id_ref,l.id_type_lot,l.description,t.title,l.data_related,l.id,t.photo,l.estado,l.variedad_cultivo,l.area_total,l.edad_cultivo FROM tbl_lot l " +
                    "INNER JOIN tbl_header_catalog t ON l.id_type_lot=t.id WHERE l.id_client= ? AND l.estado!='E'", new String[]{String.valueOf(idClient)});
        }

        // The two queries return columns in different orders. Each index below must match the
        // SELECT of its own branch.
        if (cursor.moveToFirst()) {
            Lot lot = null;
            do {
                if (pending) {
                    lot = new Lot(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getInt(3),cursor.getString(4));
                    lot.estado = cursor.getString(5);
                    lot.variedad_cultivo = cursor.getString(6);
                    lot.area_total = cursor.getString(7);
                    lot.edad_cultivo = cursor.getString(8);
                    lot.fechaSiembra = cursor.getString(9);
                } else {
                    lot = new Lot(cursor.getString(0),cursor.getInt(1),cursor.getString(2),cursor.getString(3),
                            cursor.getString(4), cursor.getInt(5));
                    lot.foto = cursor.getString(6);
                    lot.estado = cursor.getString(7);
                    lot.variedad_cultivo = cursor.getString(8);
                    lot.area_total = cursor.getString(9);
                    lot.edad_cultivo = cursor.getString(10);
                }

                lots.add(lot);
            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return lots;
    }
    public List<CropsLotsClient> getCropsClient(String idClient){
        connectDB();
        List<CropsLotsClient> cropsclient = new ArrayList<>();
        // DISTINCT together with GROUP BY t.id yields one row per crop type. Each row then runs
        // another query for that crop's lots.
        Cursor cursor = db.rawQuery("SELECT  DISTINCT t.id,t.title,t.subtitle,t.photo FROM tbl_lot l INNER JOIN tbl_header_catalog t ON l.id_type_lot=t.id " +
                "WHERE l.id_client= ? AND l.estado!='E' GROUP BY t.id ORDER BY t.title",new String[]{String.valueOf(idClient)});
        if (cursor.moveToFirst()) {
            do{
                List<Lot> lot = getLotCropsClient(idClient,cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),"","");
                CropsLotsClient crops = new CropsLotsClient(idClient,cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),"C",lot);
                cropsclient.add(crops);
            }while(cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return cropsclient;
    }
    public List<Lot> getLotCropsClient(String idClient,int idCrops,String title_crop,String subtitle_crop,String crop_photo,String note,String mref_id){
        connectDB();
        List<Lot> lots= new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT l.id,l.id_ref,l.description FROM tbl_lot l " +
                "INNER JOIN tbl_header_catalog t ON l.id_type_lot =t.id " +
                "WHERE l.id_client =? and l.id_type_lot="+idCrops+" AND l.estado !='E'", new String[]{String.valueOf(idClient)});
        if (cursor.moveToFirst()) {
            do {
                 List<HeaderCatalog> headercatalog = new ArrayList<>();
                // Every lot gets its own empty catalog list and the "C" tag used for crops.
                Lot lot = new Lot(idCrops, cursor.getInt(0), title_crop, subtitle_crop, cursor.getString(2), crop_photo, headercatalog,"C",0,0,0,note,cursor.getString(1));

                lots.add(lot);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return lots;
    }
    public void deleteLot(String idLot){
        connectDB();

        // Soft delete: the lot is only flagged as removed
        ContentValues values = new ContentValues();
        // Soft-deleted rows keep state 3, so deleteLots, which removes only state 0, never purges
        // them. Lists that filter estado != 'E' hide them.
        values.put("state",3);
        values.put("estado","E");
        db.update("tbl_lot",values,"id_ref=?",new String[]{String.valueOf(idLot)});
    }
    public void deleteProduct(String idProduct){
        connectDB();
        String table = "tbl_client_product";
        String whereClause = "ref_id=?";
        String[] whereArgs = new String[] { idProduct };
        // ref_id here belongs to the client-product link, not to the catalog product, so only this
        // client's link is removed.
        db.delete(table, whereClause, whereArgs);
    }
    public void deleteLots(){
        connectDB();

        String table = "tbl_lot";
        String whereClause = "state=?";
        // Removes every lot with state 0, for all clients.
        String[] whereArgs = new String[] { "0" };
        db.delete(table, whereClause, whereArgs);

    }
    public Client getClientBasic(String id){
        connectDB();
        Client client=null;
        String sql = "SELECT c.ref_id,c.name,c.photo,ci.city,d.department,c.mail,c.identification,c.type_identification,c.latitude,c.longitude," +
                "c.id_departament,c.id_city,c.photo_save,c.sms_contact,c.mail_contact,c.farm,c.township,c.area,c.type_farm,c.ref_id_static,c.id,c.type_area,c.use_products_inv " +
                "FROM tbl_client c " +
                "LEFT JOIN tbl_city ci ON c.id_city=ci.id " +
                "LEFT JOIN tbl_department d ON ci.id_department= d.code " +
                "WHERE c.ref_id= ?";

        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(id)});
        if(cursor.moveToFirst()){
          // City and department are joined as "city, department". A missing part shows as the text
          // null because Java concatenation renders null that way.
          client = new Client(cursor.getString(0),cursor.getString(1),cursor.getString(2),
                  cursor.getString(3)+", "+cursor.getString(4),cursor.getString(5),
                  cursor.getString(6),cursor.getInt(7),cursor.getString(8),
                  cursor.getString(9),cursor.getInt(10),cursor.getInt(11),cursor.getString(12),cursor.getInt(13),
                  cursor.getInt(14),null,null);
            client.finca = cursor.getString(15);
            client.vereda = cursor.getString(16);
            client.area = cursor.getString(17);
            client.tipo_finca = cursor.getInt(18);
            client.ref_id_estatico = cursor.getString(19);
            client.id = cursor.getString(20);
            client.tipo_area = cursor.getInt(21);
            client.usa_productos_inv = cursor.getInt(22);

        }

        return client;
    }
    public Client getClient(String id){
        connectDB();
        Client client=null;
        String sql = "SELECT c.ref_id,c.name,c.photo,ci.city,d.department,c.mail,c.identification,c.type_identification," +
                "c.latitude,c.longitude,c.id_departament,c.id_city,c.photo_save,c.sms_contact,c.mail_contact,c.farm,c.township," +
                "c.area,c.type_farm,c.ref_id_static,c.id,c.type_area,c.use_products_inv,c.is_bpa,c.gender,c.finca_es " +
                "FROM tbl_client c " +
                "LEFT JOIN tbl_city ci ON c.id_city=ci.id " +
                "LEFT JOIN tbl_department d ON ci.id_department= d.code " +
                "WHERE c.ref_id= ? OR c.ref_id_static= ?";

        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(id), String.valueOf(id)});
        if(cursor.moveToFirst()){
            // Lots and phones are keyed by the row's ref_id in column 0, not by the argument. A
            // lookup through ref_id_static still loads the children stored under ref_id.
            List<Lot> lots = getLots(cursor.getString(0), false);
            List<Phone> phones = getPhones(cursor.getString(0));

            client = new Client(cursor.getString(0),cursor.getString(1),cursor.getString(2),
                    cursor.getString(3)+", "+cursor.getString(4),cursor.getString(5),
                    cursor.getString(6),cursor.getInt(7),cursor.getString(8),
                    cursor.getString(9),cursor.getInt(10),cursor.getInt(11),cursor.getString(12),cursor.getInt(13),
                    cursor.getInt(14),phones,lots);
            client.finca = cursor.getString(15);
            client.vereda = cursor.getString(16);
            client.area = cursor.getString(17);
            client.tipo_finca = cursor.getInt(18);
            client.ref_id_estatico = cursor.getString(19);
            client.id = cursor.getString(20);
            client.products = getClientProducts(cursor.getString(0));
            client.tipo_area = cursor.getInt(21);
            client.usa_productos_inv = cursor.getInt(22);
            client.isBPA = cursor.getInt(23);
            client.genero=cursor.getString(24);
            client.fincaIs=cursor.getString(25);
        }
        return client;
    }


    /**
     * This does not call connectDB, so db must already be open. All three arrays, calendario,
     * repetir and opciones, must be present. A missing key or field throws JSONException, which
     * ends the method, and rows inserted before it stay. insert() reports a failed row with -1
     * instead of throwing, so a duplicate id is skipped and the loop goes on.
     */
    public void insertSyncCalendar(JSONObject response){

        try {

            for (int i=0; i<response.getJSONArray("calendario").length();i++){

                JSONObject calendar = response.getJSONArray("calendario").getJSONObject(i);
                ContentValues values = new ContentValues();

                values.put("id",calendar.getInt("id"));
                values.put("ref_id",calendar.getString("ref_id"));
                values.put("ref_id_client",calendar.getString("ref_id_cliente"));
                values.put("ref_id_accompaniment",calendar.getString("ref_id_acompanamiento"));
                values.put("event",calendar.getString("evento"));
                values.put("place",calendar.getString("lugar"));
                values.put("date",calendar.getString("fecha"));
                values.put("hour_ini",calendar.getString("hora_inicio"));
                values.put("hour_fin",calendar.getString("hora_fin"));
                values.put("id_calendar_repeat_options",calendar.getInt("id_calendario_repetir_opc"));
                values.put("until_day",calendar.getInt("hasta_dia"));
                values.put("until_date",calendar.getString("hasta_fecha"));
                values.put("notes",calendar.getString("notas"));
                // Synced rows always start with status 0, whatever the server sent.
                values.put("status",0);
                values.put("repeat_days",calendar.getString("repetir_dias"));
                values.put("ref_id_parent",calendar.getString("ref_id_parent"));

                db.insert("tbl_calendar",null,values);
            }

            for (int i=0; i<response.getJSONArray("repetir").length();i++) {

                JSONObject repeat = response.getJSONArray("repetir").getJSONObject(i);
                ContentValues values = new ContentValues();

                values.put("id",repeat.getInt("id"));
                values.put("ref_id",repeat.getString("ref_id"));
                values.put("ref_id_calendar",repeat.getString("ref_id_calendario"));
                values.put("date",repeat.getString("fecha"));

                db.insert("tbl_calendar_repeat",null,values);
            }

            for (int i=0; i<response.getJSONArray("opciones").length();i++) {

                JSONObject options = response.getJSONArray("opciones").getJSONObject(i);
                ContentValues values = new ContentValues();

                values.put("id",options.getInt("id"));
                values.put("description",options.getString("descripcion"));
                values.put("order_list",options.getInt("orden"));

                db.insert("tbl_calendar_repeat_options",null,values);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<CalendarRepeatOptions> getCalendarRepeatOptions(){
       connectDB();
       List<CalendarRepeatOptions> calendarRepeatOptions = new ArrayList<>();

       // Options come back in their order_list sequence.
       String sql = "SELECT opt.id,opt.description,opt.order_list\n" +
               "FROM tbl_calendar_repeat_options opt \n" +
               "ORDER BY opt.order_list";

       Cursor cursor = db.rawQuery(sql,null);
       if(cursor.moveToFirst()){
           do {
               CalendarRepeatOptions cal_rep_op = new CalendarRepeatOptions(cursor.getInt(0),cursor.getString(1),cursor.getInt(2));
               calendarRepeatOptions.add(cal_rep_op);
           }while (cursor.moveToNext());

           if(!cursor.isClosed())
            cursor.close();
       }

       // This closes the connection directly instead of going through closeDB.
       db.close();
       return calendarRepeatOptions;
    }
}
