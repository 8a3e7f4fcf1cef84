package com.belmerex.app.amigoinvesa.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.belmerex.app.amigoinvesa.models.City;
import com.belmerex.app.amigoinvesa.models.Client;
import com.belmerex.app.amigoinvesa.models.ClientProduct;
import com.belmerex.app.amigoinvesa.models.Department;
import com.belmerex.app.amigoinvesa.models.Lot;
import com.belmerex.app.amigoinvesa.models.Phone;
import com.belmerex.app.amigoinvesa.models.User;
import com.belmerex.app.amigoinvesa.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Database {

    private static final int DB_VERSION = 5;
    public static final String DB_NAME = "belmerex.db";
    private DbHelper dbHelper;
    SQLiteDatabase db;//abrir la base de datos guardada en el dispositivo
    Context context;

    Utils utils;
    public Database(Context mContext) {
        this.context = mContext;
        dbHelper = new DbHelper(context, DB_NAME, null, DB_VERSION);

        utils = new Utils(context);
    }

    /**
     * Opens for writing and keeps the handle in db; returns this so a call can be chained.
     */
    public Database open() throws Exception {
        db = dbHelper.getWritableDatabase();
        return this;
    }

    public void deleteUser() {
        connectDB();
        // getReadableDatabase normally hands back the same writable handle, so the delete below
        // still works.
        db = dbHelper.getReadableDatabase();
        db.delete("tbl_user", null, null);
    }


    /**
     * Opens only when there is no handle yet or the current one is closed. A failure on the very
     * first open propagates to the caller, while a failure on reopening a closed handle is only
     * logged and leaves db closed.
     */
    public void connectDB(){
        if(db!=null) {
            if(!db.isOpen()) {

                try {
                    db = dbHelper.getWritableDatabase();
                } catch (Exception e) {
                    Log.d("OPENDB","Error Conect Open DB");
                    e.printStackTrace();
                }
            }
        }else{
            db = dbHelper.getWritableDatabase();
        }
    }

    public void closeDB(){
        if(db!=null && db.isOpen()) {
            db.close();
        }
    }

    // USER

    static final String CREATE_TABLE_USER = "CREATE TABLE IF NOT EXISTS tbl_user(id" +
            " TEXT,user_name TEXT,file_path TEXT,appointment TEXT," +
            "score INTEGER,ranking INTEGER,phone TEXT,cellphone TEXT,email TEXT,id_city" +
            " INTEGER,complete_register INTEGER,perfil TEXT,fbId TEXT,gpId TEXT,id_pedbox INTEGER,has_password INTEGER);";

    public void insertUser(int id,String muser_name,String mfile_path,String mappointment,
                           int mscore,int mranking,String mphone,String mcellphone,String memail,
                           int midcity,int mcompleteregister,String mprofile,String mfbId,String gpId,int idPedbox,int hasPassword){
        connectDB();
        ContentValues initialValues = new ContentValues();
        initialValues.put("id",id );
        initialValues.put("user_name",muser_name );
        initialValues.put("file_path", mfile_path);
        initialValues.put("appointment",mappointment );
        initialValues.put("score",mscore);
        initialValues.put("ranking",mranking);
        initialValues.put("phone",mphone);
        initialValues.put("cellphone",mcellphone);
        initialValues.put("email",memail);
        initialValues.put("id_city",midcity);
        initialValues.put("complete_register",mcompleteregister);
        initialValues.put("perfil",mprofile);
        initialValues.put("fbId",mfbId );
        initialValues.put("gpId",gpId );
        initialValues.put("id_pedbox", idPedbox);
        initialValues.put("has_password", hasPassword);
        db.insert("tbl_user", null, initialValues);

    }


    /**
     * The loop keeps only the last row, so this reads as a single-user table. Returns null when
     * tbl_user is empty or the query throws SQLException.
     */
    public User getUser(){
        connectDB();
        User myUser=null;
        try {
            // The LEFT JOINs keep the user row even without a matching city or department. In that
            // case column 13 is NULL, because || with NULL yields NULL; with department "A" and
            // city "B" it reads "A - B".
            String sql = " SELECT us.user_name, us.file_path, us.appointment, us.score, us.ranking, " +
                    "us.phone, us.cellphone, us.email, us.id_city, us.complete_register, us.perfil, " +
                    "us.fbId, us.gpId, dep.department || ' - ' ||  city, us.id, us.id_pedbox, us.has_password " +
                    "FROM tbl_user us " +
                    "LEFT JOIN tbl_city ci ON us.id_city=ci.id " +
                    "LEFT JOIN tbl_department dep ON ci.id_department=dep.code";

            Cursor cur = db.rawQuery(sql, null);

            if (cur.moveToFirst()) {
                do {
                    myUser = new User(cur.getString(0),cur.getString(1),cur.getString(2),
                            cur.getInt(3),cur.getInt(4),cur.getString(5),cur.getString(6),
                            cur.getString(7),cur.getInt(8),cur.getInt(9),cur.getString(10),
                            cur.getString(11),cur.getString(12),cur.getString(13));
                    // These three columns are not constructor arguments, so they are set
                    // afterwards. A NULL in any of them reads as 0.
                    myUser.id= cur.getInt(14);
                    myUser.id_pedbox = cur.getInt(15);
                    myUser.tiene_contrasena= cur.getInt(16);

                } while (cur.moveToNext());
            }
            if ((cur != null) && (!cur.isClosed())) {
                cur.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return myUser;
    }


    /**
     * Unlike the other readers, this one closes the database at the end; the next call reopens it
     * through connectDB.
     */
    public User getProfileUser(){
        connectDB();
        User myUser=null;
        Cursor cur = db.rawQuery("SELECT perfil FROM tbl_user", null);
        if (cur.moveToFirst()) {
            do {
                myUser = new User(cur.getString(0));

            } while (cur.moveToNext());
        }
        if ((cur != null) && (!cur.isClosed())) {
            cur.close();
        }
        closeDB();
        return myUser;
    }

    public void updateUser(User usersave){
        connectDB();
        ContentValues updateValues = new ContentValues();
        // The "" + prefix turns a null field into the text "null" rather than a NULL column.
        updateValues.put("user_name", "" + usersave.nombre_usuario);
        updateValues.put("id_city", "" + usersave.id_ciudad);
        updateValues.put("phone", "" + usersave.telefono);
        updateValues.put("cellphone", "" + usersave.celular);
        updateValues.put("email", "" + usersave.email);
        updateValues.put("complete_register", "1");
        // With no WHERE clause every row in tbl_user is updated, and complete_register is always
        // forced to 1.
        db.update("tbl_user", updateValues, null, null);
    }


    // DEPARTMENT
    public void insertDepartments(List<Department> departListSave){
        connectDB();
        // All department and city inserts run in one transaction. Rows are appended; existing
        // codes are not checked here.
        db.beginTransaction();
        for (Department depart_item:departListSave) {
            ContentValues initialValuesDepart = new ContentValues();
            initialValuesDepart.put("code", depart_item.id);
            initialValuesDepart.put("department", depart_item.department);
            db.insert("tbl_department", null, initialValuesDepart);

            for (City city_item:depart_item.cities) {
                initialValuesDepart = new ContentValues();
                initialValuesDepart.put("id", city_item.id);
                initialValuesDepart.put("city", city_item.city);
                // The city's department link comes from the parent department's id, not from the
                // city object.
                initialValuesDepart.put("id_department", depart_item.id);
                db.insert("tbl_city", null, initialValuesDepart);
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public List<Department> getDepartments(){
        connectDB();
        List<Department> departItems = new ArrayList<>();
        // SELECT * is read by position, so code must stay the first column and department the
        // second.
        Cursor cur = db.rawQuery("SELECT * FROM tbl_department ORDER BY department", null);
        if (cur.moveToFirst()) {
            do {
                Department item = new Department(cur.getInt(0),cur.getString(1));
                departItems.add(item);

            } while (cur.moveToNext());
        }
        if ((cur != null) && (!cur.isClosed())) {
            cur.close();
        }
        return departItems;
    }

    public List<City> getCities(int iddepartment){
        connectDB();
        List<City> cityItems = new ArrayList<>();
        Cursor cur = db.rawQuery("SELECT id,city FROM tbl_city WHERE id_department = ? ORDER BY city", new String[] { String.valueOf(iddepartment)});
        if (cur.moveToFirst()) {
            do {
                City item = new City(cur.getInt(0),cur.getString(1));
                cityItems.add(item);

            } while (cur.moveToNext());
        }
        if ((cur != null) && (!cur.isClosed())) {
            cur.close();
        }
        return cityItems;
    }

    public City getCity(int id_city){
        connectDB();
        City cityObject = null;
        // Only id and id_department are loaded; the city name is not. Returns null when no city
        // has this id.
        Cursor cur = db.query("tbl_city", new String[] { "id", "id_department" }, "id=?", new String[] { "" + id_city }, null, null, null);

        if (cur.moveToFirst()) {
            cityObject = new City(cur.getInt(0), cur.getInt(1));
        }
        if ((cur != null) && (!cur.isClosed())) {
            cur.close();
        }
        return cityObject;
    }

    public void deleteDepartments(){
        connectDB();
        db = dbHelper.getReadableDatabase();
        db.delete("tbl_department", null, null);
        db.delete("tbl_city", null, null);
    }

    // PHONES CHARGES
    public void insertCharges(JSONArray charges){
        connectDB();
        try {
            // A malformed element throws out of the loop, and the charges inserted before it stay
            // in the table. The JSON key "descripcion" maps to the description column.
            for (int i = 0; i < charges.length(); i++) {
                JSONObject obj = charges.getJSONObject(i);
                ContentValues initialValues = new ContentValues();

                initialValues.put("id",obj.getInt("id"));
                initialValues.put("description",obj.getString("descripcion") );
                db.insert("tbl_phone_charges", null, initialValues);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // CLIENTS
    public boolean insertClient(List<Client> clientListSave,Client mcliente,boolean is_api_sg){
        boolean val=true;
        connectDB();
        ContentValues initialValues = new ContentValues();
        // Two modes. false stores the single client mcliente as a local record with state 1, and
        // clientListSave is not read. true stores every client in clientListSave as server data
        // with state 0.
        if(!is_api_sg) {
            // guardar cliente sigler
            try {
                // The same random UUID is used for both id and ref_id of the new local row.
                String UUID_client = UUID.randomUUID().toString();//genera ID
                Cursor cur = null;

                initialValues.put("ref_id", UUID_client);
                initialValues.put("id", UUID_client);
                initialValues.put("name", mcliente.nombre);
                initialValues.put("identification", mcliente.identificacion);
                initialValues.put("type_identification", mcliente.tipo_identificacion);
                initialValues.put("id_city", mcliente.id_ciudad);
                initialValues.put("id_departament", mcliente.id_depto);
                initialValues.put("latitude", mcliente.latitud);
                initialValues.put("longitude", mcliente.longitud);
                initialValues.put("mail", mcliente.email);
                initialValues.put("state", 1);
                initialValues.put("sms_contact", mcliente.contacto_sms);
                initialValues.put("mail_contact", mcliente.contacto_mail);
                initialValues.put("farm", mcliente.finca);
                initialValues.put("area", mcliente.area);
                initialValues.put("type_farm", mcliente.tipo_finca);
                initialValues.put("ref_id_static", mcliente.ref_id_estatico);
                initialValues.put("type_area", mcliente.tipo_area);
                initialValues.put("use_products_inv", mcliente.usa_productos_inv);
                try {
                    db.insert("tbl_client", null, initialValues);
                } catch (Exception ex) {
                    // If the insert throws, it is retried once with a fresh UUID. initialValues is
                    // the same object, so columns not re-put here keep their earlier values.
                    UUID_client = UUID.randomUUID().toString();//genera ID
                    initialValues.put("ref_id", UUID_client);
                    initialValues.put("id", UUID_client);
                    initialValues.put("name", mcliente.nombre);
                    initialValues.put("identification", mcliente.identificacion);
                    initialValues.put("type_identification", mcliente.tipo_identificacion);
                    initialValues.put("id_city", mcliente.id_ciudad);
                    initialValues.put("id_departament", mcliente.id_depto);
                    initialValues.put("latitude", mcliente.latitud);
                    initialValues.put("longitude", mcliente.longitud);
                    initialValues.put("mail", mcliente.email);
                    initialValues.put("state", 1);
                    initialValues.put("sms_contact", mcliente.contacto_sms);
                    initialValues.put("mail_contact", mcliente.contacto_mail);
                    initialValues.put("farm", mcliente.finca);
                    initialValues.put("area", mcliente.area);
                    initialValues.put("type_farm", mcliente.tipo_finca);
                    initialValues.put("ref_id_static", mcliente.ref_id_estatico);
                    initialValues.put("type_area", mcliente.tipo_area);
                    db.insert("tbl_client", null, initialValues);
                }

                // The row is looked up again by its ref_id; only when it is found are the phones
                // and photo saved. A UUID string holds only hex digits and hyphens, so quoting it
                // inline is enough.
                cur = db.query("tbl_client", new String[]{"id", "ref_id"}, "ref_id= '" + UUID_client + "'", null, null, null, null, null);
                if (cur.moveToFirst()) {
                    //guardaria los telefonos
                    if(mcliente.telefono!=null) {
                        for (Phone mPhone : mcliente.telefono) {
                            ContentValues initialValuesPhone = new ContentValues();
                            initialValuesPhone.put("id_client", UUID_client);
                            initialValuesPhone.put("phone", mPhone.telefono);
                            initialValuesPhone.put("description", mPhone.descripcion);
                            initialValuesPhone.put("state", mcliente.estado);
                            initialValuesPhone.put("name", mPhone.nombre);
                            initialValuesPhone.put("email", mPhone.correo);
                            initialValuesPhone.put("id_charge", mPhone.id_cargo);
                            initialValuesPhone.put("send_sms", mPhone.enviar_sms);
                            initialValuesPhone.put("send_email", mPhone.enviar_email);
                            db.insert("tbl_phone", null, initialValuesPhone);
                        }
                    }

                    // Moves the pending demo.jpg to <ref_id>.jpg and marks the row's photo fields.
                    updatePhotoClient(UUID_client);//guarda la foto
                    if ((cur != null) && (!cur.isClosed())) {
                        cur.close();
                        val = true;
                    }
                }else{
                    if ((cur != null) && (!cur.isClosed())) {
                        cur.close();
                        val = false;
                    }
                }
            } catch (SQLException e) {
                val = false;
            } catch (Throwable Exception) {

            }
        }else{
            // guardar cliente sg

            try {
                // The whole batch commits together; an SQLException skips
                // setTransactionSuccessful, so endTransaction rolls everything back and false is
                // returned.
                db.beginTransaction();
                for (Client mClient : clientListSave) {

                    String str_Refid="";
                    str_Refid=getRef_idClient(mClient.id);
                    // When a ref_id already exists for this server id, a fresh UUID is used as
                    // ref_id; otherwise the server id itself becomes the ref_id.
                    if(str_Refid.length()>0){
                        str_Refid=UUID.randomUUID().toString();
                    }else{
                        str_Refid=mClient.id;
                    }

                    initialValues = new ContentValues();
                    initialValues.put("id", str_Refid);
                    initialValues.put("ref_id", str_Refid);
                    initialValues.put("name", mClient.nombre);
                    initialValues.put("identification", mClient.identificacion);
                    initialValues.put("type_identification", mClient.tipo_identificacion);

                    initialValues.put("id", mClient.id);
                    initialValues.put("id_departament", mClient.id_depto);
                    initialValues.put("id_city", mClient.id_ciudad);
                    initialValues.put("alias", mClient.alias);
                    initialValues.put("township", mClient.vereda);
                    initialValues.put("mail", mClient.email);
                    initialValues.put("longitude", mClient.longitud);
                    initialValues.put("latitude", mClient.latitud);
                    initialValues.put("comment", mClient.observacion);
                    initialValues.put("photo", mClient.foto);
                    initialValues.put("state", 0);
                    initialValues.put("sms_contact", mClient.contacto_sms);
                    initialValues.put("mail_contact", mClient.contacto_mail);
                    initialValues.put("farm", mClient.finca);
                    initialValues.put("area", mClient.area);
                    initialValues.put("type_farm", mClient.tipo_finca);
                    initialValues.put("ref_id_static", mClient.ref_id_estatico);
                    initialValues.put("type_area", mClient.tipo_area);
                    initialValues.put("use_products_inv", mClient.usa_productos_inv);
                    db.insert("tbl_client", null, initialValues);

                    // guarda telefonos asociados al cliente
                    if(mClient.telefono!=null) {
                        for (Phone mPhone : mClient.telefono) {
                            ContentValues initialValuesPhone = new ContentValues();

                            // Phones and lots link to the client by mClient.id, while products
                            // link by their own id_cliente.
                            initialValuesPhone.put("id_client", mClient.id);
                            initialValuesPhone.put("phone", mPhone.telefono);
                            initialValuesPhone.put("description", mPhone.descripcion);
                            initialValuesPhone.put("state", 0);
                            initialValuesPhone.put("name", mPhone.nombre);
                            initialValuesPhone.put("email", mPhone.correo);
                            initialValuesPhone.put("id_charge", mPhone.id_cargo);
                            initialValuesPhone.put("send_sms", mPhone.enviar_sms);
                            initialValuesPhone.put("send_email", mPhone.enviar_email);
                            db.insert("tbl_phone", null, initialValuesPhone);

                        }
                    }

                    // guarda lotes asociados al cliente
                    if(mClient.lote!=null) {
                        for (Lot mLot : mClient.lote) {
                            ContentValues initialValuesLot = new ContentValues();

                            initialValuesLot.put("id_ref", mLot.id);
                            initialValuesLot.put("id", mLot.id);
                            initialValuesLot.put("id_client", mClient.id);
                            initialValuesLot.put("id_type_lot", mLot.id_tipo_lote);
                            initialValuesLot.put("description", mLot.descripcion);
                            initialValuesLot.put("data_related", mLot.asignado);
                            // Both estado and state are set to 0 so deleteClients-style cleanup by
                            // state covers these rows.
                            initialValuesLot.put("estado", 0);
                            initialValuesLot.put("state", 0);
                            initialValuesLot.put("variedad_cultivo", mLot.variedad_cultivo);
                            initialValuesLot.put("area_total", mLot.area_total);
                            initialValuesLot.put("edad_cultivo", mLot.edad_cultivo);


                            db.insert("tbl_lot", null, initialValuesLot);

                        }
                    }

                    // guardar productos de cliente
                    if(mClient.productos!=null){
                        for (ClientProduct producto: mClient.productos) {
                            ContentValues initialValuesProd = new ContentValues();

                            initialValuesProd.put("id", producto.id);
                            initialValuesProd.put("id_product", producto.id_producto);
                            initialValuesProd.put("ref_id_client", producto.id_cliente);
                            initialValuesProd.put("state", 0);

                            db.insert("tbl_client_product", null, initialValuesProd);
                        }
                    }
                }
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                val = false;
            }finally {
                db.endTransaction();
            }

        }
        return val;
    }

    public void updateClient(Client mClient){
        connectDB();
        ContentValues updateValues = new ContentValues();
        // Any id other than "0" gets state 2; mClient.id must not be null here.
        int estado_client = 2;
        if(mClient.id.equals("0")) {
            estado_client = 1;
        }
        updateValues.put("name", mClient.nombre);
        updateValues.put("identification", mClient.identificacion);
        updateValues.put("type_identification", mClient.tipo_identificacion);
        updateValues.put("id_departament", mClient.id_depto);
        updateValues.put("id_city", mClient.id_ciudad);
        updateValues.put("latitude",mClient.latitud );
        updateValues.put("longitude", mClient.longitud);
        updateValues.put("mail", mClient.email );
        updateValues.put("state",estado_client );//1-> create , 2->update
        updateValues.put("sms_contact", mClient.contacto_sms);
        updateValues.put("mail_contact", mClient.contacto_mail);
        updateValues.put("date_update", Utils.parseDate(utils.getDate(3), 4));
        updateValues.put("use_products_inv", mClient.usa_productos_inv);
        // If the full update throws, a second update writes only the location, mail, contact,
        // state and date columns.
        try {
            db.update("tbl_client", updateValues, "ref_id=?", new String[]{""+mClient.ref_id });
        }catch (Exception e){
            ContentValues auxupdateValues = new ContentValues();
            auxupdateValues.put("latitude",mClient.latitud );
            auxupdateValues.put("longitude", mClient.longitud);
            auxupdateValues.put("mail", mClient.email );
            auxupdateValues.put("state", estado_client);//1-> create , 2->update
            auxupdateValues.put("sms_contact", mClient.contacto_sms);
            auxupdateValues.put("mail_contact", mClient.contacto_mail);
            auxupdateValues.put("date_update", Utils.parseDate(utils.getDate(3), 4));
            db.update("tbl_client", auxupdateValues, "ref_id=?", new String[]{""+mClient.ref_id });
        }finally {
            //guarda los telefonos del cliente
            if(mClient.telefono!=null) {
                // A null phone list leaves the stored phones untouched, while an empty list
                // deletes them all and inserts none.
                deletePhones(mClient.ref_id);

                for (Phone mPhone : mClient.telefono) {
                    ContentValues initialValuesPhone = new ContentValues();

                    initialValuesPhone.put("id_client", mClient.ref_id);
                    initialValuesPhone.put("phone", mPhone.telefono);
                    initialValuesPhone.put("description", mPhone.descripcion);
                    initialValuesPhone.put("state", mClient.estado);
                    initialValuesPhone.put("name", mPhone.nombre);
                    initialValuesPhone.put("email", mPhone.correo);
                    initialValuesPhone.put("send_sms", mPhone.enviar_sms);
                    initialValuesPhone.put("send_email", mPhone.enviar_email);

                    db.insert("tbl_phone", null, initialValuesPhone);

                }
            }

            updatePhotoClient(mClient.ref_id);//guarda la foto
        }
    }

    /**
     * Only rows with state 0 are removed from clients, phones and products, so locally created or
     * edited rows (state 1 or 2) survive. Phone charges are always removed in full.
     */
    public void deleteClients(){
        connectDB();
        db.delete("tbl_phone_charges", null, null);
        db.delete("tbl_client", "state =?",new String []{"0"});
        db.delete("tbl_phone", "state =?",new String []{"0"});
        db.delete("tbl_client_product", "state =?",new String []{"0"});
        deleteLots();
    }

    public void updatePhotoClient(String ref_idClient_save){
        connectDB();

        // demo.jpg in the app files directory is the staging file; it is renamed to <ref_id>.jpg
        // for this client.
        File fleImg =new File(context.getApplicationContext().getFilesDir(), "demo.jpg");
        File destinationImg = new File(context.getApplicationContext().getFilesDir(),ref_idClient_save+".jpg");

        // verificar si existe el archivo
        if(fleImg.exists()){
            fleImg.renameTo(destinationImg );
        }

        // The row is marked with photo_save and state_photo 1 even when no staging file existed to
        // move.
        ContentValues updateValues = new ContentValues();
        updateValues.put("photo_save",ref_idClient_save+".jpg" );
        updateValues.put("state_photo", 1);
        db.update("tbl_client", updateValues,"ref_id=?", new String[]{""+ref_idClient_save});
    }


}
