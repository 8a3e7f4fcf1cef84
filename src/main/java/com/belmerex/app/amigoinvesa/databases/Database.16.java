package com.belmerex.app.amigoinvesa.databases;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import com.belmerex.app.amigoinvesa.models.Farming;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.TrainingTopics;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and replaces the local SQLite tables used by the app. Each public method calls connectDB()
 * first, so db is valid only inside a method call; callers must not hold on to it.
 */
public class Database {

    private DbHelper dbHelper;
    SQLiteDatabase db;

    public List<HeaderCatalog> getHeaderCatalogListById(String refIdClient) {
        connectDB();
        List<HeaderCatalog> list_h_c = new ArrayList<HeaderCatalog>();
        HeaderCatalog h_cataloge;

        connectDB();
        // The client ref id is bound as a parameter. Rows are limited to catalog 1 and to lots
        // whose estado is not 'E'. GROUP BY h_cat.id collapses the duplicates produced by the
        // joins, so each header appears once, ordered by title.
        String query = " SELECT h_cat.id ," +
                "h_cat.id_catalog ," +
                "h_cat.title ," +
                "h_cat.subtitle ," +
                "h_cat.photo " +
                "FROM tbl_header_catalog h_cat " +
                "INNER JOIN tbl_lot lot ON lot.id_type_lot = h_cat.id " +
                "INNER JOIN tbl_client client ON lot.id_client = client.ref_id " +
                "INNER JOIN tbl_crop_biological_target crop ON crop.id_crop = h_cat.id " +
                "INNER JOIN tbl_product_catalog prod ON prod.id_header_catalog =" +
                " crop.id_biological_target " +
                "WHERE client.ref_id = ? " +
                "AND h_cat.id_catalog = 1 " +
                "AND lot.estado != 'E' GROUP BY h_cat.id ORDER BY h_cat.title";

        Cursor cursor = db.rawQuery(query, new String[]{refIdClient});

        if (cursor.moveToFirst()) {
            do {
                // Column indexes follow the SELECT order: id, id_catalog, title, subtitle, photo.
                // With no matching rows, moveToFirst is false and an empty list is returned.
                h_cataloge = new HeaderCatalog(
                        cursor.getInt(0),
                        cursor.getInt(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4));
                list_h_c.add(h_cataloge);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        closeDB();
        return list_h_c;
    }

    public List<Farming> getFarming()
    {
        connectDB();
        List<Farming> document_management = new ArrayList<Farming>();
        Farming farming;

        // Farmings are returned in alphabetical order. With no rows, the list is empty.
        String query = " SELECT f.id,f. farming FROM tbl_farming f ORDER BY f.farming ASC";
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst())
        {
            do
            {
                farming = new Farming(
                        cursor.getInt(0),
                        cursor.getString(1));
                document_management.add(farming);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed())
        {
            cursor.close();
        }
        return document_management;
    }

    public List<TrainingTopics> getTrainingTopic() {
        connectDB();
        List<TrainingTopics> trainingTopics = new ArrayList<TrainingTopics>();
        TrainingTopics trainingtopics;

        // Topics are returned by descending id. With no rows, the list is empty.
        String query = " SELECT t.id,t. topic FROM tbl_training_topics t ORDER BY t.id DESC";
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst())
        {
            do
            {
                trainingtopics = new TrainingTopics(
                        cursor.getInt(0),
                        cursor.getString(1));
                trainingTopics.add(trainingtopics);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed())
        {
            cursor.close();
        }
        return trainingTopics;
    }

    public void deleteMasterFormat() {
        // The deletes run without a transaction, so each one takes effect on its own. If one
        // throws SQLException, the earlier tables are already empty and the later ones are left
        // untouched. The error is only logged, and the connection is closed either way.
        try {
            connectDB();
            db.delete("tbl_detalle_maestro_formato", null, null);
            db.delete("tbl_maestro_formato", null, null);
            db.delete("tbl_maestro_tablas_formato", null, null);
            db.delete("tbl_maestro_tablas_detalle_formato", null, null);

        } catch (SQLException e) {
            e.printStackTrace();
            Log.i("Base de datos:", "borrarLogDctos " + e);
        } finally {
            closeDB();
        }
    }

    public void insertMasterFormats(JSONObject objeto) {
        int id_checked = 0;
        connectDB();
        // Everything from the deletes to the last insert runs in one transaction. If a
        // JSONException occurs, setTransactionSuccessful is skipped and endTransaction rolls back,
        // so the old master rows remain. Other exceptions, such as SQLException or
        // NumberFormatException, skip the catch but still pass through finally, which rolls back
        // and closes the database before they propagate.
        db.beginTransaction();

        //Limpiar tablas de maestros
        db.delete("tbl_detalle_maestro_formato", null, null);
        db.delete("tbl_maestro_formato", null, null);
        db.delete("tbl_maestro_tablas_formato", null, null);
        db.delete("tbl_maestro_tablas_detalle_formato", null, null);

        String sqlmaestro_form = "INSERT INTO tbl_maestro_formato(id, id_empresa, descripcion, tipo, id_checkeado) VALUES (?,?,?,?,?);";
        String sqldetalle_maestro_form = "INSERT INTO tbl_detalle_maestro_formato(id,id_maestro,codigo,descripcion,id_checkeado) VALUES (?,?,?,?,?);";
        String sqlmaestro_tablas_detalle = "INSERT INTO tbl_maestro_tablas_detalle_formato(id, id_maestro, id_tabla) VALUES (?,?,?);";
        String sqlmaestro_tablas = "INSERT INTO tbl_maestro_tablas_formato(id, nombre, nombre_tabla, codigo, descripcion) VALUES (?,?,?,?,?);";

        SQLiteStatement statementmaestro = db.compileStatement(sqlmaestro_form);
        SQLiteStatement statementdetalle = db.compileStatement(sqldetalle_maestro_form);
        SQLiteStatement statementtablasDetalle = db.compileStatement(sqlmaestro_tablas_detalle);
        SQLiteStatement statementtablas = db.compileStatement(sqlmaestro_tablas);

        try {
            int j, type;
            for (int i = 0; i < objeto.getJSONArray("maestros").length(); i++) {
                // Reset for every master, and again for every detail, so a value from the previous
                // row never carries into a row whose id_checked is null.
                id_checked = 0;
                JSONObject datosmaestro = objeto.getJSONArray("maestros").getJSONObject(i);

                // org.json returns the text "null" from getString for a JSON null, which maps to
                // id_checked 0. Any other non-numeric text makes parseInt throw and roll back the
                // whole import.
                if (!datosmaestro.getString("id_checked").equals("null"))
                    id_checked = Integer.parseInt(datosmaestro.getString("id_checked"));

                type = datosmaestro.getInt("type");

                statementmaestro.bindLong(1, datosmaestro.getInt("id"));
                statementmaestro.bindLong(2, datosmaestro.getInt("id_company"));
                statementmaestro.bindString(3, datosmaestro.getString("description"));
                statementmaestro.bindLong(4, type);
                statementmaestro.bindLong(5, id_checked);
                statementmaestro.execute();
                // Each compiled statement is reused for every row. Clearing after execute keeps
                // one row's bindings from reaching the next.
                statementmaestro.clearBindings();

                // Only masters of type 1 have their "detail" array read. For other types it is
                // ignored and may be absent.
                if (type == 1) {
                    for (j = 0; j < datosmaestro.getJSONArray("detail").length(); j++) {
                        id_checked = 0;
                        JSONObject datosdetalle = datosmaestro.getJSONArray("detail").getJSONObject(j);

                        if (!datosdetalle.getString("id_checked").equals("null"))
                            id_checked = Integer.parseInt(datosdetalle.getString("id_checked"));

                        statementdetalle.bindLong(1, datosdetalle.getInt("id"));
                        statementdetalle.bindLong(2, datosdetalle.getInt("id_master"));
                        statementdetalle.bindString(3, datosdetalle.getString("code"));
                        statementdetalle.bindString(4, datosdetalle.getString("description"));
                        statementdetalle.bindLong(5, id_checked);
                        statementdetalle.execute();
                        statementdetalle.clearBindings();
                    }
                }
            }

            for (int i = 0; i < objeto.getJSONArray("tablas").length(); i++) {
                JSONObject datostabla = objeto.getJSONArray("tablas").getJSONObject(i);

                statementtablas.bindLong(1, datostabla.getInt("id"));
                statementtablas.bindString(2, datostabla.getString("name"));
                statementtablas.bindString(3, datostabla.getString("table_name_mobile"));
                statementtablas.bindString(4, datostabla.getString("code_mobile"));
                statementtablas.bindString(5, datostabla.getString("description_mobile"));
                statementtablas.execute();
                statementtablas.clearBindings();
            }
            // "relacion" is optional, but "maestros" and "tablas" are required. If either is
            // missing, a JSONException discards the whole import.
            if (objeto.has("relacion")) {
                for (int i = 0; i < objeto.getJSONArray("relacion").length(); i++) {
                    JSONObject datostabladetalle = objeto.getJSONArray("relacion").getJSONObject(i);

                    statementtablasDetalle.bindLong(1, datostabladetalle.getInt("id"));
                    statementtablasDetalle.bindLong(2, datostabladetalle.getInt("id_master"));
                    statementtablasDetalle.bindLong(3, datostabladetalle.getInt("id_table"));

                    statementtablasDetalle.execute();
                    statementtablasDetalle.clearBindings();
                }

            }

            db.setTransactionSuccessful();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDB();
        }
    }

    public void insertActivity(JSONObject objeto) {
        String sqlactividad;
        String sqltipo_campo;
        String sqlformato;
        String sqlactividad_grupo;
        String sqlencabezado_actividad;
        String sqldetalle_actividad;
        String sqlCampoMatrix;
        String sqlDetalleMatrix;
        String action = "";

        connectDB();

        // The deletes and all inserts share one transaction. A JSONException in any section
        // restores the previous content of every table listed below.
        try {
            db.beginTransaction();

            // Limpiar tablas
            db.delete("tbl_Actividad", null, null);
            db.delete("tbl_Tipo_Campo", null, null);
            db.delete("tbl_Formato", null, null);
            db.delete("tbl_Maestro_Campo", null, null); //Borrado para el maestro de campos
            db.delete("tbl_Actividad_grupo", null, null);
            db.delete("tbl_Encabezado_Actividad", null, null);
            db.delete("tbl_Detalle_Actividad", null, null);
            db.delete("tbl_formato_campo_matrix", null, null);
            db.delete("tbl_detalle_formato_matrix", null, null);

            sqlactividad = "INSERT INTO tbl_Actividad (id, descripcion, tipo, grupo, es_solicitud) VALUES (?,?,?,?,?);";
            sqltipo_campo = "INSERT INTO tbl_Tipo_Campo(id, campo, maestro, tipo_web, matrix) VALUES (?,?,?,?,?);";
            sqlformato = "INSERT INTO tbl_Formato (id, actividad, tipo_campo, descripcion, valida, campo_valida, orden, parent, id_maestro, obligatorio, multiple) VALUES (?,?,?,?,?,?,?,?,?,?,?);";
            sqlactividad_grupo = "INSERT INTO tbl_Actividad_grupo (id, descripcion) VALUES (?,?);";
            sqlencabezado_actividad = "INSERT INTO tbl_Encabezado_Actividad (id, id_web, id_actividad, id_persona, producto, fecha, estado_s, longitud, latitud, email) VALUES (?,?,?,?,?,?,?,?,?,?);";
            sqldetalle_actividad = "INSERT INTO tbl_Detalle_Actividad (id, id_encabezado, id_campo, contenido, estado_s, id_opcion, codigo, id_maestro, seq, multiple) VALUES (?,?,?,?,?,?,?,?,?,?);";
            sqlCampoMatrix = "INSERT INTO tbl_formato_campo_matrix (id, id_campo, tipo_campo, descripcion, orden, id_maestro, obligatorio, campo_ws) VALUES (?,?,?,?,?,?,?,?);";
            sqlDetalleMatrix = "INSERT INTO tbl_detalle_formato_matrix (id, id_detalle, seq, id_campo, id_campo_matrix, contenido, id_maestro, descripcion) VALUES (?,?,?,?,?,?,?,?);";

            SQLiteStatement statementactividad = db.compileStatement(sqlactividad);
            SQLiteStatement statementtipo_campo = db.compileStatement(sqltipo_campo);
            SQLiteStatement statementformato = db.compileStatement(sqlformato);
            SQLiteStatement statementactividad_grupo = db.compileStatement(sqlactividad_grupo);
            SQLiteStatement statementactencabezado_actividad = db.compileStatement(sqlencabezado_actividad);
            SQLiteStatement statementdetalle_actividad = db.compileStatement(sqldetalle_actividad);
            SQLiteStatement statementCampoMatrix = db.compileStatement(sqlCampoMatrix);
            SQLiteStatement statementDetalleMatrix = db.compileStatement(sqlDetalleMatrix);


            JSONObject data = objeto.getJSONObject("data");
            int i;
            // action names the array being processed, so the log on failure shows which section of
            // the payload broke.
            action = "activity";

            for (i = 0; i < data.getJSONArray("activity").length(); i++) {
                JSONObject datosactividad = data.getJSONArray("activity").getJSONObject(i);

                statementactividad.bindLong(1, datosactividad.getInt("id"));
                statementactividad.bindString(2, datosactividad.getString("description"));
                statementactividad.bindLong(3, datosactividad.getInt("id_type_activity"));
                statementactividad.bindLong(4, datosactividad.getInt("id_group_activity"));
                statementactividad.bindLong(5, datosactividad.getInt("is_request"));
                statementactividad.execute();
                statementactividad.clearBindings();
            }

            action = "type_field";
            for (i = 0; i < data.getJSONArray("type_field").length(); i++) {
                JSONObject datostipo_campo = data.getJSONArray("type_field").getJSONObject(i);
                // "matrix" must be present on every type_field, even as an empty array. Its length
                // only sets the flag. For example, two matrix entries give matrix = 1 and also
                // insert two rows into tbl_formato_campo_matrix, while [] gives 0 and no rows.
                JSONArray arrMatrix = datostipo_campo.getJSONArray("matrix");
                int matrix = arrMatrix.length() > 0 ? 1 : 0;

                statementtipo_campo.bindLong(1, datostipo_campo.getInt("id"));
                statementtipo_campo.bindString(2, datostipo_campo.getString("description"));
                statementtipo_campo.bindString(3, datostipo_campo.getString("master"));
                statementtipo_campo.bindString(4, datostipo_campo.getString("web_type"));
                statementtipo_campo.bindLong(5, matrix);
                statementtipo_campo.execute();
                statementtipo_campo.clearBindings();

                Log.d("SYNCFORMAT", "matrix");
                for (int j = 0; j < arrMatrix.length(); j++) {
                    JSONObject objMatrix = arrMatrix.getJSONObject(j);
                    statementCampoMatrix.bindLong(1, objMatrix.getInt("id"));
                    statementCampoMatrix.bindLong(2, objMatrix.getInt("id_field"));
                    statementCampoMatrix.bindString(3, objMatrix.getString("id_type_field"));
                    statementCampoMatrix.bindString(4, objMatrix.getString("description"));
                    statementCampoMatrix.bindLong(5, objMatrix.getInt("order_f"));
                    statementCampoMatrix.bindLong(6, objMatrix.getInt("id_master"));
                    statementCampoMatrix.bindLong(7, objMatrix.getInt("required"));
                    statementCampoMatrix.bindString(8, objMatrix.getString("field_ws"));
                    statementCampoMatrix.execute();
                    statementCampoMatrix.clearBindings();
                }
            }
            String id_master;
            action = "fields";
            for (i = 0; i < data.getJSONArray("fields").length(); i++) {
                JSONObject datosformato = data.getJSONArray("fields").getJSONObject(i);
                id_master = "0";

                // A JSON null id_master is stored as 0. A non-numeric value makes parseInt at bind
                // 9 throw NumberFormatException, which escapes the catch but is rolled back in
                // finally.
                if (!datosformato.getString("id_master").equals("null"))
                    id_master = datosformato.getString("id_master");

                statementformato.bindString(1, datosformato.getString("id"));
                statementformato.bindString(2, datosformato.getString("id_activity"));
                statementformato.bindString(3, datosformato.getString("id_type_field"));
                statementformato.bindString(4, datosformato.getString("description"));
                statementformato.bindString(5, datosformato.getString("checked"));
                statementformato.bindString(6, datosformato.getString("field_check"));
                statementformato.bindLong(7, datosformato.getInt("order_f"));
                statementformato.bindString(8, datosformato.getString("parent"));
                statementformato.bindLong(9, Integer.parseInt(id_master));
                statementformato.bindLong(10, datosformato.getInt("required"));
                statementformato.bindLong(11, datosformato.getInt("multiple"));
                statementformato.execute();
                statementformato.clearBindings();
            }

            action = "groups";
            for (i = 0; i < data.getJSONArray("groups").length(); i++) {
                JSONObject datosgrupo = data.getJSONArray("groups").getJSONObject(i);

                statementactividad_grupo.bindLong(1, datosgrupo.getInt("id"));
                statementactividad_grupo.bindString(2, datosgrupo.getString("description"));
                statementactividad_grupo.execute();
                statementactividad_grupo.clearBindings();
            }

            // When the payload has no groups, one fixed group row is inserted, so
            // tbl_Actividad_grupo is never left empty after a sync.
            if (data.getJSONArray("groups").length() == 0) {
                statementactividad_grupo.bindLong(1, 275);
                statementactividad_grupo.bindString(2, "PQR");
                statementactividad_grupo.execute();
                statementactividad_grupo.clearBindings();
            }

            action = "activity_header";
            for (i = 0; i < data.getJSONArray("activity_header").length(); i++) {
                JSONObject datosaencabezado_actividad = data.getJSONArray("activity_header").getJSONObject(i);
                String prod = datosaencabezado_actividad.getString("product");

                // The text "undefined" in product is stored as an empty string.
                if (prod.equals("undefined"))
                    prod = "";

                // The same server id fills both id (as text) and id_web (as a number). estado_s is
                // always 1 and email is always empty for downloaded headers.
                statementactencabezado_actividad.bindString(1, datosaencabezado_actividad.getString("id"));
                statementactencabezado_actividad.bindLong(2, datosaencabezado_actividad.getInt("id"));
                statementactencabezado_actividad.bindString(3, datosaencabezado_actividad.getString("id_activity"));
                statementactencabezado_actividad.bindString(4, datosaencabezado_actividad.getString("id_person"));
                statementactencabezado_actividad.bindString(5, prod);
                statementactencabezado_actividad.bindString(6, datosaencabezado_actividad.getString("date"));
                statementactencabezado_actividad.bindLong(7, 1);
                statementactencabezado_actividad.bindString(8, datosaencabezado_actividad.getString("longitude"));
                statementactencabezado_actividad.bindString(9, datosaencabezado_actividad.getString("longitude"));
                statementactencabezado_actividad.bindString(10, "");
                statementactencabezado_actividad.execute();
                statementactencabezado_actividad.clearBindings();
            }

            action = "activity_detail";
            for (i = 0; i < data.getJSONArray("activity_detail").length(); i++) {
                JSONObject datosaDetalleActividad = data.getJSONArray("activity_detail").getJSONObject(i);

                statementdetalle_actividad.bindString(1, datosaDetalleActividad.getString("id_activity_detail"));
                statementdetalle_actividad.bindString(2, datosaDetalleActividad.getString("id_activity_header"));
                statementdetalle_actividad.bindString(3, datosaDetalleActividad.getString("id_field"));
                statementdetalle_actividad.bindString(4, datosaDetalleActividad.getString("content"));
                // Downloaded details are always stored with estado_s "1".
                statementdetalle_actividad.bindString(5, "1");
                statementdetalle_actividad.bindLong(6, datosaDetalleActividad.getInt("id_option"));
                statementdetalle_actividad.bindString(7, datosaDetalleActividad.getString("code"));
                statementdetalle_actividad.bindLong(8, datosaDetalleActividad.getInt("id_master"));
                statementdetalle_actividad.bindLong(9, datosaDetalleActividad.getInt("seq"));
                statementdetalle_actividad.bindLong(10, datosaDetalleActividad.getInt("multiple"));
                statementdetalle_actividad.execute();
                statementdetalle_actividad.clearBindings();
            }

            action = "activity_matrix";
            for (i = 0; i < data.getJSONArray("activity_matrix").length(); i++) {
                JSONObject datosaDetalleMatrix = data.getJSONArray("activity_matrix").getJSONObject(i);

                statementDetalleMatrix.bindLong(1, datosaDetalleMatrix.getInt("id"));
                statementDetalleMatrix.bindLong(2, datosaDetalleMatrix.getInt("id_detail"));
                statementDetalleMatrix.bindLong(3, datosaDetalleMatrix.getInt("seq"));
                statementDetalleMatrix.bindString(4, datosaDetalleMatrix.getString("id_field"));
                statementDetalleMatrix.bindLong(5, datosaDetalleMatrix.getInt("id_field_matrix"));
                statementDetalleMatrix.bindString(6, datosaDetalleMatrix.getString("content"));
                // id_maestro is always stored as 0 for matrix details, whatever the payload holds.
                statementDetalleMatrix.bindLong(7, 0);
                statementDetalleMatrix.bindString(8, datosaDetalleMatrix.getString("description"));
                statementDetalleMatrix.execute();
                statementDetalleMatrix.clearBindings();
            }

            db.setTransactionSuccessful();
        } catch (JSONException e) {
            Log.d("SYNCFORMAT", "Action: " + action + " | Error: " + e.getMessage());
            e.printStackTrace();
        } finally {
            db.endTransaction();
            closeDB();
        }
    }

    public boolean importDb() {
        dbHelper.close();

        return false;
    }
}
