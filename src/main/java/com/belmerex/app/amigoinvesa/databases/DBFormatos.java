/*
 * Local SQLite data access for configurable activity forms. It reads field definitions, option
 * lists and master hierarchies, and it saves each filled form as one header row in
 * tbl_Encabezado_Actividad plus one row per answer in tbl_Detalle_Actividad, with matrix cells
 * kept in tbl_detalle_formato_matrix. It also serves counts and chart data. Methods typically call
 * connectDB() to open the inherited db, run raw SQL and read the Cursor into model objects; many
 * close db before returning, but getList, getListFieldsMatrix and getListDetail hand back an open
 * Cursor the caller must close. estado_s marks a header's state: 2 for an autosave, 0 for a
 * finished form that getByState picks up, and updateIdFormats later re-keys it and marks its
 * details 1. getListFormat builds the on-screen field list, and insertDetail expects that list
 * back in the same order, with each matrix parent before its cells.
 */
package com.belmerex.app.amigoinvesa.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.belmerex.app.amigoinvesa.models.Actividad;
import com.belmerex.app.amigoinvesa.models.ActividadGrupo;
import com.belmerex.app.amigoinvesa.models.Campo;
import com.belmerex.app.amigoinvesa.models.Client;
import com.belmerex.app.amigoinvesa.models.DetalleFormatoMatrix;
import com.belmerex.app.amigoinvesa.models.Formato;
import com.belmerex.app.amigoinvesa.models.FormatoBPA;
import com.belmerex.app.amigoinvesa.models.Generica;
import com.belmerex.app.amigoinvesa.models.HeaderFormatBPA;
import com.belmerex.app.amigoinvesa.models.MaestroFormato;
import com.belmerex.app.amigoinvesa.models.MaestroTablasFormato;
import com.belmerex.app.amigoinvesa.models.ModelBPA;
import com.belmerex.app.amigoinvesa.models.SpinnerBPA;
import com.belmerex.app.amigoinvesa.utils.Constants.TypeField;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DBFormatos extends Database {
    private final String TAG = "DBFormatos";

    public DBFormatos(Context mContext) {
        super(mContext);
    }

    /**
     * Opciones de los maestros de lista de los campos de una actividad BPA,
     * una lista por maestro; cada lista empieza con "Seleccione".
     */
    public HashMap<Integer, ArrayList<Generica>> getMaestrosDataBPA(int id_actividad){
        // The subquery keeps only the masters used by type 4 fields of this activity. ORDER BY
        // id_maestro keeps each master's options adjacent, which the grouping loop below relies
        // on.
        String query = "SELECT id, descripcion, id_maestro, codigo FROM tbl_detalle_maestro_formato " +
                "WHERE id_maestro IN (SELECT id_maestro FROM tbl_Formato WHERE actividad = " + id_actividad + " AND tipo_campo = 4) " +
                "ORDER BY id_maestro";

        // last holds the previous row's id_maestro and seq the map key of the current group; seq
        // starts at -1 so the first group gets key 0.
        int last = 0, seq = -1, id_maestro;
        HashMap<Integer, ArrayList<Generica>> res = new HashMap<>();
        ArrayList<Generica> temp;
        Cursor cursor = null;

        try {
            connectDB();
            cursor = db.rawQuery(query, null);

            if(cursor.moveToFirst()){
                do {
                    Generica gen = new Generica();
                    gen.codigo = cursor.getString(0);
                    // codigo takes the row's id column, while the codigo column goes to
                    // setVirtual.
                    gen.setVirtual(cursor.getString(3));

                    // The description is split on hyphens: the text before the first hyphen goes
                    // to descripcion and the text after it, up to any second hyphen, goes to
                    // detail_descripcion, so "A - B - C" yields "A" and "B".
                    try {
                        String[] words = cursor.getString(1).split("-");
                        gen.descripcion = words[0].trim();
                        gen.detail_descripcion = words[1].trim();

                    } catch (Exception e) {
                        Log.e(TAG, "getMaestrosDataBPA: " + cursor.getString(1));
                        continue;
                    }

                    id_maestro = cursor.getInt(2);

                    // A new id_maestro opens a new list under the next sequential key, not under
                    // the master id, headed by a "Seleccione" placeholder. Example: rows with
                    // masters 5, 5, 8 give key 0 = [Seleccione, a, b] and key 1 = [Seleccione, c].
                    if(last != id_maestro){
                        seq++;
                        temp = new ArrayList<>();
                        Generica def = new Generica();
                        def.descripcion = "Seleccione";
                        def.detail_descripcion = "Seleccione";
                        temp.add(def);
                        temp.add(gen);
                        res.put(seq, temp);
                    }
                    else{
                        res.get(seq).add(gen);
                    }

                    last = id_maestro;
                }while (cursor.moveToNext());
            }

        }catch (SQLException e) {
            Log.d(TAG, "getMaestrosDataBPA: ");
        }

        // The cursor is closed outside the try, so this runs on both the normal and the
        // SQLException path; db itself is not closed by this method.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return res;
    }

    //Devuelve las configuracion un campo TypeField si es matrix
    public Cursor getListFieldsMatrix(String idTypeField, String idHeader){
        // Returns an open cursor the caller must close, or null if the query throws. Rows come
        // ordered by orden then id, and setNewMatrix reads its columns by position (0 id, 1
        // tipo_campo, 2 descripcion, 4 id_maestro, 5 obligatorio, 7 master tipo, 8 campo_ws).
        Cursor cursor = null;
        try {
            connectDB();

            // ifnull turns a missing obligatorio into 0 and a missing master type into an empty
            // string; the LEFT JOIN keeps cells that have no master.
            String query = "SELECT mat.id, mat.tipo_campo, mat.descripcion, mat.orden, mat.id_maestro, ifnull(mat.obligatorio,0) as obligatorio, mat.id_campo, ifnull(masterForm.tipo,''), mat.campo_ws \n" +
                    "FROM tbl_formato_campo_matrix mat \n" +
                    "LEFT JOIN tbl_maestro_formato masterForm ON masterForm.id = mat.id_maestro \n" +
                    "WHERE mat.id_campo = ? \n" +
                    "ORDER BY mat.orden, mat.id";

            cursor = db.rawQuery(query, new String[]{ idTypeField });
        }  catch (SQLException e) {
            e.printStackTrace();
            Log.i("Depuracion", "Error en consultar formatos: " + e);
        }

        return cursor;
    }

    /**
     * Returns an open cursor the caller must close, or null on SQLException. With an empty
     * idHeader it reads only the form template; otherwise it also joins the saved answers of that
     * header. getListFormat reads both shapes by column position, so adding or reordering a column
     * here must be matched there.
     */
    public Cursor getList(String activity, String idHeader) {
        Cursor cursor = null;
        try {
            connectDB();

            // The template query has 18 columns (id_maestro at 12, multiple at 17). The answer
            // query puts det.contenido at 12 and det.id_opcion at 14 and adds det.seq at 19,
            // giving 21. The LEFT JOIN to tbl_Maestro_Campo repeats a field once per inline option
            // row, and the INNER JOIN drops fields whose tipo_campo has no tbl_Tipo_Campo row.
            if(idHeader.equals("")){
                cursor = db.rawQuery("SELECT form.id, form.actividad, form.tipo_campo, form.descripcion, form.valida, form.campo_valida, form.orden, form.parent, master.id AS id_master, master.campo, master.codigo, master.lista, form.id_maestro, ifnull(form.obligatorio,0) as obligatorio, masterForm.tipo, tipoC.matrix, tipoC.tipo_web, form.multiple \n" +
                                            "FROM tbl_Formato form \n" +
                                            "INNER JOIN tbl_Tipo_Campo tipoC ON tipoC.id = form.tipo_campo \n" +
                                            "LEFT JOIN tbl_Maestro_Campo master ON form.id = master.campo \n" +
                                            "LEFT JOIN tbl_maestro_formato masterForm ON masterForm.id = form.id_maestro \n" +
                                            "WHERE form.actividad = ? \n" +
                                            "ORDER BY form.orden, form.id" , new String[] { activity });
            }
            else{
                cursor = db.rawQuery("SELECT form.id, form.actividad, form.tipo_campo, form.descripcion, form.valida, form.campo_valida, form.orden, form.parent, master.id AS id_master, master.campo, master.codigo, master.lista, det.contenido, form.id_maestro, det.id_opcion, ifnull(form.obligatorio,0) as obligatorio, masterForm.tipo, tipoC.matrix, tipoC.tipo_web, det.seq, form.multiple \n" +
                                            "FROM tbl_Formato form\n" +
                                            "INNER JOIN tbl_Tipo_Campo tipoC ON tipoC.id = form.tipo_campo \n" +
                                            "LEFT JOIN tbl_Maestro_Campo master ON form.id = master.campo\n" +
                                            "LEFT JOIN tbl_Encabezado_Actividad enc ON enc.id_actividad = form.actividad\n" +
                                            "LEFT JOIN tbl_Detalle_Actividad det ON det.id_encabezado = enc.id AND det.id_campo = form.id\n" +
                                            "LEFT JOIN tbl_maestro_formato masterForm ON masterForm.id = form.id_maestro \n" +
                                            "WHERE form.actividad = ?  AND enc.id = ? \n" +
                                            "ORDER BY form.orden, form.id" , new String[] { activity, idHeader });
            }

        }  catch (SQLException e) {
            e.printStackTrace();
            Log.i("Depuracion", "Error en consultar formatos: " + e);
        }

        return cursor;
    }

    /**
     * Lists every activity group in the order the table returns them, closing the cursor and db
     * before returning.
     */
    public List<ActividadGrupo> getListGroups(DBFormatos mActivityDB) {
        connectDB();
        Cursor cursor = db.rawQuery("SELECT gr.id, gr.descripcion\n" +
                "FROM tbl_Actividad_grupo gr \n", null);

        List<ActividadGrupo> groups = new ArrayList<>();

        while (cursor.moveToNext()) {
            ActividadGrupo group = new ActividadGrupo(cursor.getInt(0), cursor.getString(1));

            groups.add(group);
        }

        cursor.close();
        db.close();

        return groups;
    }

    public List<Actividad> getListActivities(DBFormatos mActivityDB, int idGroup, int isRequest) {
        connectDB();
        String where = "";

        // isRequest 0 or 1 filters on es_solicitud; any other value adds no filter.
        if(isRequest == 0)      where = " AND act.es_solicitud = 0";
        else if(isRequest == 1) where = " AND act.es_solicitud = 1";

        Cursor cursor;

        // With a positive idGroup, only that group's activities are listed, ordered by id, and the
        // es_solicitud filter applies. Otherwise every activity is listed by description and where
        // is not used.
        if(idGroup > 0){
            cursor = db.rawQuery("SELECT act.id, act.descripcion, act.tipo, act.grupo, gr.descripcion AS group_descripcion\n" +
                    "FROM tbl_Actividad act \n" +
                    "INNER JOIN tbl_Actividad_grupo gr ON gr.id = act.grupo \n" +
                    "WHERE act.grupo = ? " + where + "\n" +
                    "ORDER BY act.id", new String[]{String.valueOf(idGroup)});
        }
        else{
            cursor = db.rawQuery("SELECT act.id, act.descripcion, act.tipo, act.grupo, gr.descripcion AS group_descripcion\n" +
                    "FROM tbl_Actividad act \n" +
                    "INNER JOIN tbl_Actividad_grupo gr ON gr.id = act.grupo \n" +
                    "ORDER BY act.descripcion", null);

        }

        List<Actividad> activities = new ArrayList<>();

        while (cursor.moveToNext()) {
            Actividad act = new Actividad(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3));
            act.setGrupoObj(new ActividadGrupo(cursor.getInt(3), cursor.getString(4)));

            activities.add(act);
        }

        cursor.close();
        db.close();

        return activities;
    }

    public List<Actividad> getListFormatsAutosave(String type) {
        connectDB();
        // "complete" selects headers with estado_s 1 or 0; any other type selects autosaved
        // headers, estado_s 2.
        String where = "enc.estado_s = 2";

        if(type.equals("complete")) where = "enc.estado_s = 1 OR enc.estado_s = 0";

        // fecha is written as yyyy/MM/dd HH:mm:ss, so sorting the text DESC puts the newest header
        // first.
        Cursor cursor = db.rawQuery("SELECT act.id, act.descripcion, act.tipo, enc.id AS id_encabezado, enc.cliente, enc.id_prospecto, enc.producto, enc.fecha, enc.estado_s, enc.longitud, enc.latitud, gr.id AS group_id, gr.descripcion AS group_descripcion\n" +
                "FROM tbl_Actividad act \n" +
                "INNER JOIN tbl_Encabezado_Actividad enc ON enc.id_actividad = act.id \n" +
                "INNER JOIN tbl_Actividad_grupo gr ON gr.id = act.grupo \n" +
                "WHERE " + where + " \n" +
                "ORDER BY enc.fecha DESC", null);

        List<Actividad> activities = new ArrayList<>();

        while (cursor.moveToNext()) {
            // The constructor takes the header id (column 3), the activity id and header columns 4
            // to 10; the activity's id, name and type are then set from columns 0 to 2.
            Actividad act = new Actividad(cursor.getString(3), cursor.getInt(0), cursor.getString(4),
                                            cursor.getString(5), cursor.getString(6), cursor.getString(7),
                                            cursor.getInt(8), cursor.getString(9), cursor.getString(10));

            act.setId(cursor.getString(0));
            act.setActividad(cursor.getString(1));
            act.setTipo(cursor.getString(2));
            act.setGrupoObj(new ActividadGrupo(cursor.getInt(11), cursor.getString(12)));

            activities.add(act);
        }

        cursor.close();
        db.close();

        return activities;
    }

    /**
     * Deletes the header and all its detail rows. The return value counts only header rows, so 0
     * means no header had that id, though the detail delete still runs.
     */
    public int deleteFormatActivity(String idHeader){
        connectDB();

        int result = db.delete("tbl_Encabezado_Actividad", "id = ?", new String[]{ idHeader } );
        db.delete("tbl_Detalle_Actividad", "id_encabezado = ?", new String[]{ idHeader });
        db.close();

        return result;
    }

    /**
     * Builds the field list for a form: one Formato per tbl_Formato field, matrix cells inserted
     * right after their parent, inline options attached and, when idHeader is non-empty, saved
     * values filled in. Returns null when getList fails.
     */
    public List<Formato> getListFormat(String activity, String idHeader) {
        connectDB();
        // getList opens db itself. The rows of one field arrive adjacent because its query orders
        // by orden then id, which the id comparison below needs.
        Cursor cursor = getList(activity, idHeader);

        if (cursor != null) {
            List<Formato> formats = new ArrayList<>();

            // index points at the last field Formato added, not at a matrix cell, so option rows
            // that follow attach to their field; orden renumbers the list from 0 in display order.
            int index = -1;
            String id = "";
            int orden = 0;

            while (cursor.moveToNext()) {
                // Only the first row of each field id builds a Formato; later rows with the same
                // id come from the option join and are used only by the option step further down.
                if (!cursor.getString(0).equals(id)) {
                    id = cursor.getString(0);
                    Formato format = new Formato(cursor.getString(0), cursor.getString(1),
                            cursor.getString(2), cursor.getString(3),
                            cursor.getString(4), cursor.getString(5),
                            cursor.getInt(6),  cursor.getString(7));

                    // Column positions differ by query shape: with a header, id_maestro is at 13
                    // and obligatorio at 15; without one, at 12 and 13.
                    if (!idHeader.equals("")) {
                        format.setId_maestro(cursor.getInt(13));
                        format.setObligatorio(cursor.getInt(15));
                        format.setTipo_maestro(cursor.getInt(16));
                        format.setMatrix(cursor.getInt(17));
                        format.setTipoWeb(cursor.getString(18));
                        format.setSeq(cursor.getInt(19));
                        format.setMultiple(cursor.getInt(cursor.getColumnIndex("multiple")));

                        // A null det.contenido means the field has no saved answer for this
                        // header, so the value becomes empty and the option 0.
                        if(cursor.getString(12) == null){
                            format.setValor("");
                            format.setId_opcion(0);
                        }
                        else{
                            format.setValor(cursor.getString(12));
                            format.setId_opcion(cursor.getInt(14));
                        }
                    }
                    else{
                        format.setId_maestro(cursor.getInt(12));
                        format.setObligatorio(cursor.getInt(13));
                        format.setTipo_maestro(cursor.getInt(14));
                        format.setMatrix(cursor.getInt(15));
                        format.setTipoWeb(cursor.getString(16));
                        format.setMultiple(cursor.getInt(cursor.getColumnIndex("multiple")));
                    }

                    // Required fields get " *" appended to the label shown.
                    if (format.getObligatorio() == 1) {
                        format.setDescripcion(format.getDescripcion() + " *");
                    }
                    if (format.getTipo_maestro() == 1) {
                        if (format.getCampo_valida().equals("0")) {
                        }
                    }

                    // orden is overwritten with a running counter instead of the stored orden.
                    // Example: field A gets 0, its two matrix cells 1 and 2, and the next field 3.
                    format.setOrden(orden);

                    formats.add(format);

                    index = formats.size() - 1;
                    orden++;

                    // Matrix cells are looked up with this field's tipo_campo as the id_campo key,
                    // appended right after the parent and each given the next orden; the cell
                    // cursor is closed once read.
                    if(format.getMatrix() == 1){
                        Cursor listMatrix = getListFieldsMatrix(format.getTipo_campo(), "");
                        while (listMatrix.moveToNext()){
                            Formato frMatrix = setNewMatrix(listMatrix, format, orden);
                            formats.add(frMatrix);
                            orden++;
                        }
                        listMatrix.close();
                    }
                }
                // Inline options from tbl_Maestro_Campo are collected only for type 4 fields with
                // no id_maestro, from rows the join matched. Fields tied to a master get their
                // choices elsewhere.
                if (cursor.getInt(2) == 4 && formats.get(index).getId_maestro() == 0 && !cursor.isNull(8)) {
                    formats.get(index).opciones.add(new Formato.OpcionesFormato ( cursor.getInt(8), cursor.getString(9), cursor.getString(10), cursor.getString(11) ));
                }
            }
            // Second pass, run after every field exists. When a type 4 field of master type 1 has
            // a chosen option, the first field whose campo_valida equals its id receives the
            // options of its own master that depend on that choice, as choosing it on screen
            // gives. If none does, that field gets an empty list.
            for (Formato value : formats) {
                if (value.getTipo_maestro() == 1 && value.getId_opcion() > 0 && value.getTipo_campo().equals("4")) {
                    // The child's options are read from its own master and kept only where
                    // id_checkeado equals the parent's chosen option id.
                    int child = getChildFormat(formats, value.getId() );
                    if (child > -1) {
                        List<MaestroFormato> detail = new ArrayList<>();

                        for (MaestroFormato maestro : getMasterDetail(String.valueOf(formats.get(child).getId_maestro()))) {
                            if (maestro.getId_checkeado() == value.getId_opcion()) {
                                detail.add(maestro);
                            }
                        }

                        formats.get(child).detail = detail;
                    }
                }
            }

            // getMasterDetail closes db during the second pass, so db may already be closed here;
            // hence the isOpen check.
            cursor.close();

            if(db != null && db.isOpen()){
                db.close();
            }

            return formats;
        }

        // Reached only when getList returned null.
        if(db != null && db.isOpen()){
            db.close();
        }

        return null;
    }

    //Llena la variable con los datos de la configuracion de matrix que esta en campos
    public Formato setNewMatrix(Cursor listMatrix, Formato format, int orden){
        // Builds one matrix cell as a standalone Formato whose id joins the parent id and the cell
        // id, e.g. parent "15" with cell 3 gives "15-3".
        Formato frMatrix = new Formato();

        String id;

        // campo_padre points to the parent's real id when it has one and falls back to its id,
        // while campo_primer_padre always holds the parent's id; insertDetail uses campo_padre to
        // find the parent's saved detail row.
        if(format.getIdReal().isEmpty()){
            id = format.getId();
        }
        else{
            id = format.getIdReal();
        }

        frMatrix.setId(format.getId()+"-"+listMatrix.getInt(0));
        frMatrix.setId_campo_matrix(listMatrix.getInt(0));
        frMatrix.setTipo_campo(listMatrix.getString(1));
        frMatrix.setTipoWeb(format.getTipoWeb());
        frMatrix.setActividad(format.getActividad());
        frMatrix.setDescripcion(listMatrix.getString(2));
        frMatrix.setValida("false");
        frMatrix.setCampo_valida("0");
        frMatrix.setOrden(orden);
        frMatrix.setParent("");
        frMatrix.setId_maestro(listMatrix.getInt(4));
        frMatrix.setObligatorio(listMatrix.getInt(5));
        frMatrix.setCampo_padre(id);
        frMatrix.setCampo_primer_padre(format.getId());
        frMatrix.setTipo_maestro(listMatrix.getInt(7));
        frMatrix.setCampo_ws(listMatrix.getString(8));
        // seq is copied from the parent so insertDetail looks up the parent's detail row with the
        // same seq.
        frMatrix.setSeq(format.getSeq());

        return frMatrix;
    }

    /**
     * Linear search for the first field whose campo_valida equals idParent; returns its index, or
     * -1 when none matches.
     */
    public int getChildFormat(List<Formato> listFormat, String idParent) {
        int res = -1;

        for (int i = 0; i < listFormat.size(); i++) {
            if (listFormat.get(i).getCampo_valida().equals(idParent)) {
                res = i;
                break;
            }
        }

        return res;
    }

    /**
     * Returns an open cursor over every detail row; the caller must close it, and db is left open.
     */
    public Cursor getListDetail() {
        connectDB();

        Cursor cursor = db.rawQuery("SELECT * FROM tbl_Detalle_Actividad", null);

        return cursor;
    }

    /**
     * SELECT * is read by position (columns 0 to 3), so this depends on the table's column order.
     * When no row matches, an empty Actividad with idLocal "" is returned, which callers can test
     * instead of null.
     */
    public Actividad getActivity(String id) {
        connectDB();
        Cursor cursor = db.rawQuery("SELECT * FROM tbl_Actividad WHERE id = ?", new String[]{ id });
        Actividad activity = new Actividad();

        activity.setIdLocal("");

        while (cursor.moveToNext()) {
            activity = new Actividad(cursor.getString(0), cursor.getString(1),
                    cursor.getString(2), cursor.getInt(3));
        }

        cursor.close();
        db.close();

        return activity;
    }

    /**
     * Reads the header by position from SELECT *, skipping column 1; an unknown id yields an empty
     * Actividad with idLocal "".
     */
    public Actividad getHeaderById(String id){
        connectDB();
        Cursor cursor = db.rawQuery("SELECT * FROM tbl_Encabezado_Actividad WHERE id = ?", new String[]{ id });
        Actividad activity = new Actividad();

        activity.setIdLocal("");

        while (cursor.moveToNext()) {
            activity = new Actividad(cursor.getString(0), cursor.getInt(2), cursor.getString(3), cursor.getString(4),
                    cursor.getString(5), cursor.getString(6) , cursor.getInt(7),
                    cursor.getString(8), cursor.getString(9));
        }

        db.close();

        return activity;
    }

    /**
     * Writes a header with estado_s 2 for "autosave" and 0 for any other type. A null or empty
     * idHeader inserts a new row with a random UUID; otherwise the row with that id is updated in
     * place and keeps it. Returns the header id either way.
     */
    public String insertHeaderFormat(String[] datas, Actividad activity, String type, String idHeader){
        if(idHeader == null) idHeader = "";

        int state = 0;

        if(type.equals("autosave")){
            state = 2;
        }

        connectDB();

        Calendar date = Calendar.getInstance();
        // Locale.ENGLISH keeps the digits ASCII. The yyyy/MM/dd HH:mm:ss layout sorts as text in
        // time order, and obtenerGraficaMantenimiento reads year, month and day at character
        // positions 1, 6 and 9.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
        String d = formatter.format(date.getTime());
        ContentValues values = new ContentValues();
        String strUUIDRecomendation;
        values.put("id_actividad", activity.getId());
        // datas must hold at least three entries: client at 0, product at 1, prospect at 2. An
        // empty prospect is stored as "0", which getHeader and getListFieldsResponse match.
        values.put("cliente", datas[0]);
        values.put("id_prospecto", datas[2].isEmpty() ? "0" : datas[2]);
        values.put("producto", datas[1]);
        values.put("fecha", d);
        values.put("estado_s", state);
        values.put("longitud", activity.getLongitude());
        values.put("latitud", activity.getLatitude());
        values.put("email", activity.getEmail());

        if(idHeader.equals("")){
            strUUIDRecomendation = UUID.randomUUID().toString();
            values.put("id", strUUIDRecomendation);
            db.insert("tbl_Encabezado_Actividad", null, values);
        }
        else{
            strUUIDRecomendation = idHeader;
            db.update("tbl_Encabezado_Actividad",  values, "id = ?", new String[]{ idHeader }) ;
        }

        db.close();

        return strUUIDRecomendation;
    }

    /**
     * Saves each field of listFormats under header idHeaderFormat, with detail estado_s "2" for
     * autosave and "0" otherwise. The list must keep getListFormat's order, because each matrix
     * cell looks up the detail row its parent wrote earlier in this same loop.
     */
    public void insertDetail(List<Formato> listFormats, String idHeaderFormat, String type, String idHeader) {
        if(idHeader == null) idHeader = "";
        String state = "0";

        if(type.equals("autosave")){
            state = "2";
        }

        boolean rmDetail = false;

        connectDB();

        for(int i = 0; i < listFormats.size(); i++) {
            // tipo_campo must be numeric text, since parseInt throws otherwise. Section fields
            // hold no answer and are not stored.
            if(Integer.parseInt(listFormats.get(i).getTipo_campo()) != TypeField.SECCION) {

                // An unanswered yes/no field is stored as "2"; the value is also set on the
                // Formato in the caller's list.
                if(Integer.parseInt(listFormats.get(i).getTipo_campo()) == TypeField.OPCION_SI_NO) {
                    if(listFormats.get(i).getValor().equals("")) {
                        listFormats.get(i).setValor("2");
                    }
                }

                ContentValues values = new ContentValues();
            String id;
            // Repeated copies (seq above 0) are keyed by their real id, the first copy by its id.
            if(listFormats.get(i).getSeq() > 0){
                id = listFormats.get(i).getIdReal();
            }
            else {
                id = listFormats.get(i).getId();
            }

                // setNewMatrix gives cells a non-zero matrix column id, so 0 here marks a regular
                // field.
                if(listFormats.get(i).getId_campo_matrix() == 0){      //Campo normal
                    values.put("id_encabezado", idHeaderFormat);
                    values.put("id_campo", id);
                    values.put("contenido", listFormats.get(i).getValor());
                    values.put("estado_s", state);
                    values.put("id_opcion", listFormats.get(i).getId_opcion());
                    values.put("codigo", listFormats.get(i).getCodigo());
                    values.put("id_maestro", listFormats.get(i).getId_maestro());
                    values.put("seq", listFormats.get(i).getSeq());
                    values.put("multiple", listFormats.get(i).getMultiple());

                    // A null or empty idHeader means a new save, so every row gets a fresh UUID.
                    // Otherwise existing rows are updated in place, matched by header, field id
                    // and seq; a copy added since is inserted.
                    if(idHeader.equals("") || db.update("tbl_Detalle_Actividad", values, "id_encabezado = ? AND id_campo = ? AND seq = ?", new String[]{ idHeader, id, String.valueOf(listFormats.get(i).getSeq()) }) == 0){
                        values.put("id", UUID.randomUUID().toString());
                        db.insert("tbl_Detalle_Actividad", null, values);
                    }

                    // Saving a matrix parent resets rmDetail, so its first cell clears that
                    // parent's old matrix rows before the new ones go in.
                    if(listFormats.get(i).getMatrix() > 0){
                        rmDetail = false;
                    }

                }
                else {                              //Campo de matrix
                    // idDetail is the id of the detail row saved for the parent with the same seq,
                    // or "" when none exists.
                    String idDetail = getIdDetail(listFormats.get(i).getCampo_padre(), listFormats.get(i).getSeq(), idHeaderFormat);
                    //Delete antes de guardar el primero
                    if(!rmDetail){
                        db.delete("tbl_detalle_formato_matrix", "id_detalle = ?", new String[]{ idDetail });
                        rmDetail = true;
                    }

                    // Cells are always inserted, never updated, which is why the parent's old rows
                    // are deleted first.
                    values.put("id_detalle", idDetail);
                    values.put("seq", listFormats.get(i).getSeq());
                    values.put("id_campo", listFormats.get(i).getCampo_padre());
                    values.put("id_campo_matrix", listFormats.get(i).getId_campo_matrix());
                    values.put("contenido", listFormats.get(i).getValor());
                    values.put("id_maestro", listFormats.get(i).getId_maestro());
                    values.put("descripcion", listFormats.get(i).getDescripcion());

                    db.insert("tbl_detalle_formato_matrix", null, values);
                }
            }
        }

        db.close();
    }

    /**
     * Returns the id of the detail row for this field, header and seq: the last one read if
     * several match, "" if none. It opens db but does not close it, and insertDetail keeps writing
     * after the call.
     */
    public String getIdDetail(String idField, int seq, String idHeader){
        String idDetail = "";

        connectDB();

        String query = "SELECT id FROM tbl_Detalle_Actividad WHERE id_campo= ? AND id_encabezado = ? AND seq = ?";
        String[] values = { idField, idHeader, String.valueOf(seq) };
        Cursor cursor = db.rawQuery(query, values);

        while (cursor.moveToNext()) {
            idDetail = cursor.getString(0);
        }

        cursor.close();

        return idDetail;
    }

    /**
     * Returns the first header with estado_s 0, together with its detail rows that also have
     * estado_s 0, or null when no header has that state.
     */
    public Actividad getByState() {
        Actividad activity = null;

        connectDB();
        Cursor cursor = db.rawQuery("SELECT id, id_web, id_actividad, cliente, id_prospecto, producto, fecha, estado_s, longitud, latitud, email FROM tbl_Encabezado_Actividad WHERE estado_s=? LIMIT 1", new String[] { "0" });

        while (cursor.moveToNext()) {
            activity = new Actividad(cursor.getString(0), cursor.getInt(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                    cursor.getInt(7), cursor.getString(8),
                    cursor.getString(9));

            activity.setEmail(cursor.getString(10));

            // The header's getIdLocal() selects its details. They are read by column name, so
            // their order in the SELECT does not matter.
            Cursor cursorFields = db.rawQuery("SELECT id, id_encabezado, id_campo, contenido, id_opcion, codigo, id_maestro, seq, multiple FROM tbl_Detalle_Actividad WHERE estado_s=? AND id_encabezado = ?", new String[] { "0", activity.getIdLocal() });
            ArrayList<Campo> listFields = new ArrayList<>();

            while (cursorFields.moveToNext()) {
                Campo field = new Campo();

                field.setIdS(cursorFields.getString(cursorFields.getColumnIndex("id")));
                field.setId_encabezadoD(cursorFields.getString(cursorFields.getColumnIndex("id_encabezado")));
                field.setIdCampoS(cursorFields.getString(cursorFields.getColumnIndex("id_campo")));
                field.setContenidoD(cursorFields.getString(cursorFields.getColumnIndex("contenido")));
                field.setId_opcion(cursorFields.getInt(cursorFields.getColumnIndex("id_opcion")));
                field.setCodigo(cursorFields.getString(cursorFields.getColumnIndex("codigo")));
                field.setId_maestro(cursorFields.getInt(cursorFields.getColumnIndex("id_maestro")));
                field.setSeq(cursorFields.getString(cursorFields.getColumnIndex("seq")));
                field.setMultiple(cursorFields.getInt(cursorFields.getColumnIndex("multiple")));

                listFields.add(field);
            }

            activity.setListDetail(listFields);
            cursorFields.close();
        }

        cursor.close();
        db.close();

        return activity;
    }

    /**
     * Builds one placeholder per id for the IN list, e.g. three ids give "?,?,?", so the ids are
     * bound as arguments.
     */
    public ArrayList<DetalleFormatoMatrix> getListMatrixDetails(String[] idDetails){
        ArrayList<DetalleFormatoMatrix> list = new ArrayList<>();

        String details = "";

        connectDB();

        for(int i = 0; i < idDetails.length; i++){
            if(i > 0){
                details += ",";
            }

            details += "?";
        }

        String query = "SELECT * FROM tbl_detalle_formato_matrix WHERE id_detalle IN (" + details + ")";
        Cursor cursor = db.rawQuery(query, idDetails);

        // Columns are read by name, which keeps SELECT * independent of column order.
        while (cursor.moveToNext()) {
            DetalleFormatoMatrix detail = new DetalleFormatoMatrix(
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("id_detalle")),
                    cursor.getInt(cursor.getColumnIndex("seq")),
                    cursor.getInt(cursor.getColumnIndex("id_campo_matrix")),
                    cursor.getInt(cursor.getColumnIndex("id_maestro")),
                    cursor.getString(cursor.getColumnIndex("id_campo")),
                    cursor.getString(cursor.getColumnIndex("contenido")),
                    cursor.getString(cursor.getColumnIndex("descripcion"))
            );
            list.add(detail);
        }

        cursor.close();
        db.close();

        return list;
    }


    /**
     * Returns saved answers of tipo_campo 2 fields for a header, ordered by field and then seq.
     * contenido != '' is not true for NULL in SQL, so rows with null or empty content never reach
     * the loop.
     */
    public ArrayList<Campo> getActivityDetailPhoto(String id_encabezado) {
        connectDB();

        ArrayList<Campo> list = new ArrayList<>();
        Campo campo;

        String query = "SELECT d.id,d.id_encabezado,d.id_campo,d.contenido,d.seq \n" +
                        "FROM tbl_Detalle_Actividad d \n" +
                        "INNER JOIN tbl_Formato f on d.id_campo=f.id \n" +
                        "WHERE id_encabezado=? AND f.tipo_campo = 2 AND d.contenido != '' order by d.id_campo, d.seq";

        Cursor cursor = db.rawQuery(query, new String[]{ id_encabezado });

        if (cursor.moveToFirst()) {

            do {
                campo = new Campo();

                String contenido = cursor.getString(3);

                campo.setIdS(cursor.getString(0));
                campo.setId_encabezadoD(cursor.getString(1));
                campo.setIdCampoS(cursor.getString(2));
                campo.setSeq(cursor.getString(4));
                campo.setContenidoD(contenido);

                if(!contenido.equals("")){
                    list.add(campo);
                }

            } while (cursor.moveToNext());

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        db.close();

        return list;
    }

    /**
     * Finds a header by id when idHeader is non-empty, otherwise by activity, client, product and
     * prospect, taking the first match. Returns an empty Actividad with idLocal "" when none
     * matches.
     */
    public Actividad getHeader(String activity, String nitClient, String codeProduct, String idProspect, String idHeader) {
        connectDB();
        Cursor cursor;

        String columns = "SELECT id, id_web, id_actividad, cliente, id_prospecto, producto, fecha, estado_s, longitud, latitud FROM tbl_Encabezado_Actividad enc \n";
        if(!idHeader.equals("")){
            cursor = db.rawQuery(columns +
                    "WHERE enc.id = ?", new String[]{ idHeader });
        }
        else{
            // insertHeaderFormat stores an empty prospect as "0".
            cursor = db.rawQuery(columns +
                    "WHERE enc.id_actividad = ? AND enc.cliente = ? AND enc.producto = ? AND enc.id_prospecto = ? LIMIT 1", new String[]{ activity, nitClient, codeProduct, idProspect.isEmpty() ? "0" : idProspect });
        }

        Actividad activityObj = new Actividad();

        activityObj.setIdLocal("");

        while (cursor.moveToNext()) {
            activityObj = new Actividad(cursor.getString(0), cursor.getInt(2), cursor.getString(3), cursor.getString(4),
                    cursor.getString(5), cursor.getString(6) , cursor.getInt(7),
                    cursor.getString(8), cursor.getString(9));
        }

        cursor.close();
        db.close();

        return activityObj;
    }

    /**
     * For each activity, counts its headers with estado_s 0 or 1 as complete and those with 2 as
     * autosave. GROUP BY descripcion merges activities that share a name into one row.
     */
    public ArrayList<Actividad> getAcitivitesReport() {
        ArrayList<Actividad> list = new ArrayList<>();

        connectDB();
        Cursor cursor = db.rawQuery("SELECT act.id, act.descripcion, act.tipo, \n"+
                "(SELECT COUNT(encSub.id) \n"+
                "FROM tbl_Encabezado_Actividad AS encSub \n"+
                "WHERE encSub.id_actividad = act.id AND (encSub.estado_s = 1 OR encSub.estado_s = 0)) AS complete, \n"+
                "(SELECT COUNT(encSave.id) \n"+
                "FROM tbl_Encabezado_Actividad AS encSave \n"+
                "WHERE encSave.id_actividad = act.id AND encSave.estado_s = 2) AS autosave, \n"+
                "gr.id AS group_id, gr.descripcion AS group_descripcion \n"+
                "FROM tbl_Actividad AS act\n"+
                "INNER JOIN tbl_Actividad_grupo gr ON gr.id = act.grupo \n"+
                "GROUP BY act.descripcion", null);

        while (cursor.moveToNext()) {
            // Column 5 is the group id, passed both to the constructor and to the group object.
            Actividad activity = new Actividad(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(5));

            activity.setCountComplete(cursor.getInt(3));
            activity.setCountAutosave(cursor.getInt(4));
            activity.setGrupoObj(new ActividadGrupo(cursor.getInt(5), cursor.getString(6)));

            list.add(activity);
        }

        cursor.close();
        db.close();

        return list;
    }

    /**
     * Lists each client once that has at least one header for the activity, sorted by name; the
     * client's nit goes to identificacion.
     */
    public ArrayList<Client> listClientByActivity(String idActivity) {
        Cursor cursor = null;
        ArrayList<Client> list = new ArrayList<>();

        try {
            connectDB();

            cursor = db.rawQuery("SELECT DISTINCT client.nit, client.nombre FROM tbl_Cliente AS client\n" +
                    "INNER JOIN tbl_Encabezado_Actividad AS enc ON enc.cliente = client.nit\n" +
                    "WHERE enc.id_actividad = ?\n"+
                    "ORDER BY client.nombre", new String[] { idActivity });

            while (cursor.moveToNext()) {
                Client client = new Client();
                client.identificacion = cursor.getString(0);
                client.nombre = cursor.getString(1);

                list.add(client);
            }

            db.close();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        finally {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Returns the saved answers of one filled form for display: fields with non-empty content plus
     * tipo_campo 8 fields. The header is found by idHeader when given, else by activity, client,
     * product and prospect, with an empty prospect matched as "0". Returns null on SQLException.
     */
    public List<Formato> getListFieldsResponse(String activity, String nitClient, String codeProduct,
                                               String idProspect, String idHeader) {

        String id = "";
        List<Formato> formats = new ArrayList<>();

        try {
            connectDB();

            String where = "form.actividad = ? AND enc.cliente = ? AND enc.producto = ? AND enc.id_prospecto = ?";
            String[] params = {activity, nitClient, codeProduct, idProspect.isEmpty() ? "0" : idProspect};

            if(!idHeader.equals("")){
                where = "enc.id = ?";
                params = new String[] {idHeader};
            }

            String query = "SELECT form.id, form.actividad, form.tipo_campo, form.descripcion, form.valida, form.campo_valida, form.orden, form.parent, master.id AS id_master, master.campo, master.codigo, master.lista, det.contenido, form.obligatorio \n" +
                    "FROM tbl_Formato form \n" +
                    "LEFT JOIN tbl_Maestro_Campo master ON form.id = master.campo \n" +
                    "LEFT JOIN tbl_Encabezado_Actividad AS enc ON enc.id_actividad = form.actividad \n" +
                    "LEFT JOIN tbl_Detalle_Actividad AS det ON det.id_encabezado = enc.id AND form.id = det.id_campo \n" +
                    "WHERE " + where + " AND (det.contenido != '' OR form.tipo_campo = '8') \n" +
                    "ORDER BY form.orden, form.id";

            Cursor cursor = db.rawQuery(query, params);

            if (cursor != null) {
                int index = -1;
                int orden = 0;

                while (cursor.moveToNext()) {
                    // Rows of one field are adjacent because of ORDER BY orden, id; only the first
                    // row builds the Formato, and the rest only add options.
                    if (!cursor.getString(0).equals(id)) {
                        id = cursor.getString(0);
                        Formato format = new Formato(cursor.getString(0), cursor.getString(1),
                                cursor.getString(2), cursor.getString(3),
                                cursor.getString(4), cursor.getString(5),
                                orden, cursor.getString(7), cursor.getInt(13));

                        String val = cursor.getString(12);
                        format.setValor(val);

                        // Every field except type 8 is shown disabled.
                        if(Integer.parseInt(cursor.getString(2)) != 8) {
                            format.setDisabled(true);
                        }

                        formats.add(format);
                        index++;
                        orden++;
                    }

                    if (cursor.getInt(2) == 4 && !cursor.isNull(8)) {
                        formats.get(index).opciones.add( new Formato.OpcionesFormato(cursor.getInt(8), cursor.getString(9), cursor.getString(10), cursor.getString(11)) );
                    }
                }

                cursor.close();
                db.close();

                return formats;
            }

            db.close();

        }
        catch (SQLException e) {
            e.printStackTrace();
            Log.i("Depuracion", "Error en consultar formatos: " + e);
        }

        return null;
    }

    /**
     * Returns the masters whose id_checkeado equals IdMaster.
     */
    public List<MaestroFormato> getMasterListFormat(int IdMaster) {
        Cursor cursor = null;
        List<MaestroFormato> list = new ArrayList<>();

        try {
            connectDB();
            cursor = db.rawQuery("SELECT id, descripcion, tipo, id_checkeado\n" +
                    "FROM tbl_maestro_formato\n" +
                    "WHERE id_checkeado = ?", new String[]{String.valueOf(IdMaster)});

            while (cursor.moveToNext()) {
                MaestroFormato mFormato = new MaestroFormato();
                mFormato.setId(cursor.getInt(0));
                mFormato.setDescripcion(cursor.getString(1));
                mFormato.setTipo(cursor.getInt(2));
                mFormato.setId_checkeado(cursor.getInt(3));

                list.add(mFormato);
            }

            db.close();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        finally {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * IdsMaster is a comma-separated id list placed into IN(...), as getMasterFormat builds it;
     * only options with id_checkeado 0 are returned.
     */
    public List<MaestroFormato> getMasterDetailNoValidate(String IdsMaster) {
        Cursor cursor = null;
        List<MaestroFormato> list = new ArrayList<>();

        try {
            connectDB();
            cursor = db.rawQuery("SELECT id, id_maestro, codigo, descripcion, id_checkeado\n" +
                    "FROM tbl_detalle_maestro_formato\n" +
                    "WHERE id_maestro IN("+IdsMaster+") AND id_checkeado = 0", null);

            while (cursor.moveToNext()) {
                MaestroFormato mFormato = new MaestroFormato();
                mFormato.setId(cursor.getInt(0));
                mFormato.setId_maestro(cursor.getInt(1));
                mFormato.setCodigo(cursor.getString(2));
                mFormato.setDescripcion(cursor.getString(3));
                mFormato.setId_checkeado(cursor.getInt(4));

                list.add(mFormato);
            }

            db.close();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        finally {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Returns the options whose id_checkeado is in the comma-separated list IdsMasterDetail.
     */
    public List<MaestroFormato> getMasterDetailValidate(String IdsMasterDetail) {
        Cursor cursor = null;
        List<MaestroFormato> list = new ArrayList<>();

        try {
            connectDB();
            cursor = db.rawQuery("SELECT id, id_maestro, codigo, descripcion, id_checkeado\n" +
                    "FROM tbl_detalle_maestro_formato\n" +
                    "WHERE id_checkeado IN("+IdsMasterDetail+")", null);

            while (cursor.moveToNext()) {
                MaestroFormato mFormato = new MaestroFormato();
                mFormato.setId(cursor.getInt(0));
                mFormato.setId_maestro(cursor.getInt(1));
                mFormato.setCodigo(cursor.getString(2));
                mFormato.setDescripcion(cursor.getString(3));
                mFormato.setId_checkeado(cursor.getInt(4));

                list.add(mFormato);
            }

            db.close();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        finally {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * All options of one master, ordered by descripcion. It closes db before returning, which
     * callers that still use db must allow for.
     */
    public List<MaestroFormato> getMasterDetail(String idMaster) {
        Cursor cursor = null;
        List<MaestroFormato> list = new ArrayList<>();

        try {
            connectDB();
            cursor = db.rawQuery("SELECT id, id_maestro, codigo, descripcion, id_checkeado\n" +
                    "FROM tbl_detalle_maestro_formato\n" +
                    "WHERE id_maestro = ? ORDER BY descripcion", new String[]{idMaster});

            while (cursor.moveToNext()) {
                MaestroFormato mFormato = new MaestroFormato();
                mFormato.setId(cursor.getInt(0));
                mFormato.setId_maestro(cursor.getInt(1));
                mFormato.setCodigo(cursor.getString(2));
                mFormato.setDescripcion(cursor.getString(3));
                mFormato.setId_checkeado(cursor.getInt(4));

                list.add(mFormato);
            }

            db.close();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        finally {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Lists masters of tipo 1 ordered by description, each with all of its options from
     * getMasterDetail.
     */
    public List<MaestroFormato> getListMasterFormat() {
        Cursor cursor = null;
        List<MaestroFormato> list = new ArrayList<>();

        try {
            connectDB();
            cursor = db.rawQuery("SELECT id, descripcion, tipo, id_checkeado FROM tbl_maestro_formato WHERE tipo = 1 ORDER BY descripcion", null);

            while (cursor.moveToNext()) {
                MaestroFormato mFormato = new MaestroFormato();
                mFormato.setId(cursor.getInt(0));
                mFormato.setDescripcion(cursor.getString(1));
                mFormato.setTipo(cursor.getInt(2));
                mFormato.setId_checkeado(cursor.getInt(3));

                List<MaestroFormato> detail = getMasterDetail( String.valueOf(mFormato.getId()) );
                mFormato.detail.addAll(detail);

                list.add(mFormato);
            }

            db.close();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        finally {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Builds a two-level tree. Each option with id_checkeado 0 among idMaster and its linked
     * masters gets a copy of every linked master, and each copy holds that master's options whose
     * id_checkeado points to this option.
     */
    public List<MaestroFormato> getMasterFormat(int idMaster) {
        List<MaestroFormato> list = new ArrayList<>();

        // idMasters starts with idMaster, gets each linked master id appended and loses its
        // trailing comma: idMaster 7 with linked masters 9 and 12 gives "7,9,12", and with none
        // just "7".
        String idMasters = idMaster + ",";
        String idMastersDetail = "";
        List<MaestroFormato> listMaster = getMasterListFormat(idMaster);

        for (MaestroFormato value : listMaster) {
            idMasters += value.getId() + ",";
        }

        String idMasters1 = idMasters.substring(0,idMasters.length()-1);
        List<MaestroFormato> listMasterDetail = getMasterDetailNoValidate(idMasters1);

        for (MaestroFormato value : listMasterDetail) {
            idMastersDetail += value.getId() + ",";
        }

        // With no top-level option there is nothing to build, and idMastersDetail is "".
        if (listMasterDetail.isEmpty()) {
            return list;
        }
        // Same trailing-comma trim for the option ids, e.g. options 31 and 32 give "31,32".
        String idMastersDetail1 = idMastersDetail.substring(0,idMastersDetail.length()-1);
        List<MaestroFormato> listMasterDetailValidate = getMasterDetailValidate(idMastersDetail1);

        for(int i=0;i<listMasterDetail.size();i++){
            MaestroFormato detail = listMasterDetail.get(i);

            // A fresh copy per option keeps each option's master list separate. A dependent option
            // is kept only if it points to this option and belongs to this master.
            for (MaestroFormato valueMaster : listMaster) {
                MaestroFormato master = new MaestroFormato();
                master.setId(valueMaster.getId());
                master.setDescripcion(valueMaster.getDescripcion());
                master.setTipo(valueMaster.getTipo());
                master.setId_checkeado(valueMaster.getId_checkeado());

                List<MaestroFormato> tmpDetail = new ArrayList<>();
                for(int k=0;k<listMasterDetailValidate.size();k++){
                    if(listMasterDetailValidate.get(k).getId_checkeado() == detail.getId()) {
                        if(listMasterDetailValidate.get(k).getId_maestro() == master.getId()) {
                            tmpDetail.add(listMasterDetailValidate.get(k));
                        }
                    }
                }

                master.setDetail(tmpDetail);

                detail.detail.add(master);
            }
            list.add(detail);
        }

        return list;
    }

    /**
     * Returns the table configuration linked to the master through
     * tbl_maestro_tablas_detalle_formato, or null when none exists or the query fails.
     */
    public MaestroTablasFormato masterTablesFormat(int idMaster){
        Cursor cursor = null;
        MaestroTablasFormato table = null;

        try {
            connectDB();
            cursor = db.rawQuery("SELECT tableForm.id, tableForm.nombre, tableForm.nombre_tabla, tableForm.codigo, tableForm.descripcion, tableForm.condiciones \n" +
                    "FROM tbl_maestro_tablas_formato tableForm \n" +
                    "INNER JOIN tbl_maestro_tablas_detalle_formato tableDet ON tableForm.id = tableDet.id_tabla \n" +
                    "WHERE tableDet.id_maestro = ? LIMIT 1", new String[]{ String.valueOf(idMaster)});

            while (cursor.moveToNext()) {
                table = new MaestroTablasFormato(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
            }

            db.close();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return table;
    }

    /**
     * Reads code and description pairs from the table named in the configuration. Table and column
     * names go into the SQL text, so they must be valid identifiers, while the search text is
     * bound.
     */
    public List<Generica> listFixedMaster(MaestroTablasFormato table, String search) {
        Cursor cursor = null;
        List<Generica> list = new ArrayList<>();

        try {
            connectDB();

            String fdCode = table.getCodigo();
            String fdDesc = table.getDescripcion();
            String tbl = table.getNombre_tabla();
            String conditions = "";

            //Casos especiales de tablas
            if(tbl.equals("tbl_cliente")){
                // For the client and product tables, the configured names are replaced by fixed
                // columns and tables, and the product case also keeps one catalog only.
                fdCode = "identification";
                fdDesc = "name";
                tbl = "tbl_client";
            }
            else if(tbl.equals("tbl_producto")){
                fdCode = "id";
                fdDesc = "title";
                tbl = "tbl_header_catalog";
                conditions = " WHERE id_catalog = 5 \n";
            }

            if (search != null) {
                // The search query already has a WHERE, so a fixed condition is turned into an
                // AND: the product case's " WHERE id_catalog = 5" becomes "  AND  id_catalog = 5".
                conditions = conditions.replaceAll("WHERE", " AND ");
                // Both sides are lowercased and the term is wrapped in %, so the match is a
                // case-insensitive substring on code or description; "Ab" matches "cabo".
                search = search.toLowerCase();
                String like = "%" + search + "%";

                cursor = db.rawQuery("SELECT " + fdCode + "," + fdDesc + " \n" +
                        "FROM " + tbl + " \n" +
                        "WHERE (LOWER(" + fdCode + ") LIKE ? OR LOWER(" + fdDesc + ") LIKE ?) \n" +
                        conditions +
                        "ORDER BY " + fdCode + "," + fdDesc, new String[]{ like, like });
            }
            else {
                cursor = db.rawQuery("SELECT " + fdCode + "," + fdDesc + " \n" +
                        "FROM " + tbl + " \n" +
                        conditions +
                        "ORDER BY " + fdCode + "," + fdDesc   , null);
            }

            while (cursor.moveToNext()) {
                list.add(new Generica(cursor.getString(0), cursor.getString(1)));
            }

            cursor.close();
            db.close();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Returns the master with this id, or null when none matches.
     */
    public MaestroFormato getMasterById(int idMaster) {
        Cursor cursor = null;
        MaestroFormato master = null;

        try {
            connectDB();

            cursor = db.rawQuery("SELECT id, id_empresa, tipo, id_checkeado, descripcion FROM tbl_maestro_formato \n" +
                    "WHERE id = ?", new String[]{ String.valueOf(idMaster)});

            while (cursor.moveToNext()) {
                master = new MaestroFormato(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getString(4));
            }

            db.close();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        finally {
            if (!cursor.isClosed() && cursor != null) {
                cursor.close();
            }
        }

        return master;
    }

    /**
     * Replaces the header's id with id, writes it to id_web too and sets estado_s to status_s,
     * then moves every detail of the old header to the new id with estado_s "1". Both updates
     * match on the old idHeader.
     */
    public void updateIdFormats(String idHeader, String id, int status_s){
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("estado_s", status_s);
        updatedValues.put("id", id);
        updatedValues.put("id_web", id);

        ContentValues updatedValues2 = new ContentValues();
        updatedValues2.put("id_encabezado", id);
        updatedValues2.put("estado_s", "1");

        connectDB();

        try {
            db.update("tbl_Encabezado_Actividad", updatedValues, "id = ?", new String[] { idHeader });
            db.update("tbl_Detalle_Actividad", updatedValues2, "id_encabezado = ?", new String[] { idHeader });
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Marks one detail row with estado_s "2".
     */
    public void updateDetailtActivity(int idDetail){
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("estado_s", "2");

        connectDB();

        try {
            db.update("tbl_Detalle_Actividad", updatedValues, "id = ?", new String[] { String.valueOf(idDetail) });
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Sets grupo to 1 and grupo_ai to a random whole number for every activity: Math.random() lies
     * in [0,1), times 6 gives [0,6), plus 1 gives [1,7), and the cast truncates to 1 through 6.
     */
    public void shuffle(){
        try {
            connectDB();

            Cursor cursor = db.rawQuery("SELECT id FROM tbl_Actividad", null);
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {
                // db is closed after each update, so it is reopened at the start of each pass; the
                // cursor is advanced by hand for getCount() rows.
                connectDB();
                ContentValues cv = new ContentValues();
                cv.put("grupo_ai", (int)((Math.random() * 6) + 1));
                cv.put("grupo", 1);
                db.update("tbl_Actividad", cv, "id = " + cursor.getInt(0), null);
                db.close();
                cursor.moveToNext();
            }

            cursor.close();
        }catch (SQLException e){
            Log.e("DATABASE", "shuffle: " + e.getMessage(), e.getCause());
        }
    }

    /**
     * Maps each group description, except the excluded group ids, to its activities. Only groups
     * with at least one activity are added, both to the map and, in id order, to the caller's
     * listDataHeader, which is appended to rather than cleared. Two groups with the same
     * description share one map entry, and the later one wins.
     */
    public HashMap<String, ArrayList<ModelBPA>> getBpaActivities(ArrayList<String> listDataHeader){
        HashMap<String, ArrayList<ModelBPA>> res = new HashMap<>();
        ArrayList<ModelBPA> tmp;
        String groupQuery = "SELECT descripcion, id FROM tbl_Actividad_grupo WHERE id NOT IN (1, 19, 40, 48, 50) ORDER BY id ASC",
                modelQuery = "SELECT id, descripcion, grupo FROM tbl_Actividad";

        try {
            connectDB();

            Cursor groupCursor = db.rawQuery(groupQuery, null);

            if(groupCursor.moveToFirst()){
                do{
                    tmp = new ArrayList<>();

                    connectDB();
                    // Each group's activities are read with a second cursor, closed before the
                    // next group.
                    Cursor modelCursor = db.rawQuery(modelQuery + " WHERE grupo = " + groupCursor.getInt(1), null);

                    if(modelCursor.moveToFirst()){
                        do{
                            ModelBPA model = new ModelBPA();
                            model.id = modelCursor.getInt(0);
                            model.descripcion = modelCursor.getString(1);
                            model.grupo = modelCursor.getInt(2);
                            tmp.add(model);
                        }while (modelCursor.moveToNext());

                        String header = groupCursor.getString(0);
                        res.put(header, tmp);
                        listDataHeader.add(header);
                    }

                    modelCursor.close();
                }while (groupCursor.moveToNext());
            }

            groupCursor.close();
            db.close();

        }catch (SQLException e){
            Log.e("DATABASE", "getBpaActivities: " + e.getMessage(), e.getCause());
        }

        return res;
    }

    /**
     * Fields of one activity, ordered by orden; the valida column fills campo_valida.
     */
    public ArrayList<FormatoBPA> getFieldsBPA(String id){
        ArrayList<FormatoBPA> res = new ArrayList<>();
        Cursor cursor = null;
        String query = "SELECT id, actividad, tipo_campo, descripcion, valida, orden, parent, id_maestro, obligatorio, multiple FROM tbl_Formato WHERE actividad = ? ORDER BY orden ASC";

        try {
            connectDB();
            cursor = db.rawQuery(query, new String[]{ id });

            if(cursor.moveToFirst()){
                do{
                    FormatoBPA item = new FormatoBPA();
                    item.id = cursor.getString(0);
                    item.actividad = cursor.getInt(1);
                    item.tipo_campo = cursor.getInt(2);
                    item.descripcion = cursor.getString(3);
                    item.campo_valida = cursor.getInt(4);
                    item.orden = cursor.getInt(5);
                    item.parent = cursor.getString(6);
                    item.id_maestro = cursor.getInt(7);
                    item.obligatorio = cursor.getInt(8);
                    item.multiple = cursor.getInt(9);

                    res.add(item);
                }while (cursor.moveToNext());

            }

        }catch (SQLException e) {
            Log.d(TAG, "getFieldsBPA: " + e.getMessage(), e.getCause());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return res;
    }

    /**
     * Always inserts a new header with a random UUID and estado_s 0, so getByState can return it;
     * prospect, product, location and email are stored empty.
     */
    public String insertHeaderFormatBPA(String id, String id_cliente){
        connectDB();

        Calendar date = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
        String d = formatter.format(date.getTime());
        ContentValues values = new ContentValues();
        String strUUIDRecomendation = UUID.randomUUID().toString();
        values.put("id_actividad", id);
        values.put("cliente", id_cliente);
        values.put("id_prospecto", "");
        values.put("producto", "");
        values.put("fecha", d);
        values.put("estado_s", 0);
        values.put("longitud", "");
        values.put("latitud", "");
        values.put("email", "");
        values.put("id", strUUIDRecomendation);

        db.insert("tbl_Encabezado_Actividad", null, values);

        db.close();

        return strUUIDRecomendation;
    }

    /**
     * One ContentValues is reused and cleared after each insert, so no value carries over into the
     * next row. Each row gets a new UUID and estado_s "0".
     */
    public void insertDetailBPA(String uuid, ArrayList<FormatoBPA> list){
        ContentValues cv = new ContentValues();

        try {
            connectDB();
            for(FormatoBPA item : list) {
                cv.put("id", UUID.randomUUID().toString());
                cv.put("id_encabezado", uuid);
                cv.put("id_campo", item.id);
                cv.put("contenido", item.contenido);
                cv.put("estado_s", "0");
                cv.put("id_opcion", item.id_opcion);
                cv.put("codigo", item.codigo_seleccion);
                cv.put("id_maestro", item.id_maestro);
                cv.put("seq", item.seq);
                cv.put("multiple", item.multiple);

                db.insert("tbl_Detalle_Actividad", null, cv);
                cv.clear();
            }
        }catch (SQLException e) {
            Log.e(TAG, "insertDetailBPA: " + e.getMessage(), e.getCause());
        }

        db.close();
    }

    /**
     * The prompt entry is added only when the table has rows, so an empty table gives an empty
     * list.
     */
    public ArrayList<String> getFarmingBPA(){
        ArrayList<String> res = new ArrayList<>();
        String query = "SELECT farming FROM tbl_farming";
        Cursor cursor = null;

        try {
            connectDB();
            cursor = db.rawQuery(query, null);

            if(cursor.moveToFirst()){
                res.add("Seleccione cultivo");
                do{
                    res.add(cursor.getString(0));

                }while (cursor.moveToNext());
            }

        }catch (SQLException e){
            Log.e(TAG, "getFarmingBPA: " + e.getMessage(), e.getCause());
        }


        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        db.close();

        return res;
    }

    /**
     * Crop titles of the client's lots via tbl_header_catalog; as above, the prompt comes first
     * only when at least one lot row exists.
     */
    public ArrayList<String> getClientFarmingBPA(String id){
        ArrayList<String> res = new ArrayList<>();
        Cursor cursor = null;
        String query = "SELECT title FROM tbl_lot l INNER JOIN tbl_header_catalog h ON l.id_type_lot =  h.id WHERE l.id_client = ?";

        try {
            connectDB();
            cursor = db.rawQuery(query, new String[]{ id });

            if(cursor.moveToFirst()){
                res.add("Seleecione cultivo");
                do{
                    res.add(cursor.getString(0));

                }while (cursor.moveToNext());
            }
        }catch (SQLException e){
            Log.e("Database", "getClientFarmingBPA: " + e.getMessage(), e.getCause());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return res;
    }

    /**
     * All options of one master as strings, in table order.
     */
    public ArrayList<SpinnerBPA> getMaestroSpinnerBPA(int id_maestro){
        ArrayList<SpinnerBPA> res = new ArrayList<>();
        String query = "SELECT id, id_maestro, codigo, descripcion, id_checkeado FROM tbl_detalle_maestro_formato WHERE id_maestro = " + id_maestro;
        Cursor cursor = null;

        try {
            connectDB();
            cursor = db.rawQuery(query, null);

            if(cursor.moveToFirst()){
                do{
                    SpinnerBPA item = new SpinnerBPA();
                    item.id = cursor.getString(0);
                    item.id_maestro = cursor.getString(1);
                    item.codigo = cursor.getString(2);
                    item.descripcion = cursor.getString(3);
                    item.id_checkeado = cursor.getString(4);
                    res.add(item);
                }while (cursor.moveToNext());
            }
        }catch (SQLException e) {
            Log.e(TAG, "getMaestroSpinnerBPA: " + e.getMessage(), e.getCause());
        }


        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        db.close();

        return res;
    }

    /**
     * Every header of the client with its activity and group names; the inner joins drop headers
     * whose activity or group row is missing.
     */
    public ArrayList<HeaderFormatBPA> getHeaderBpa(String id_cliente){
        ArrayList<HeaderFormatBPA> res = new ArrayList<>();
        String query = "SELECT h.id, h.id_web, h.id_actividad, h.cliente, h.fecha, h.estado_s, a.descripcion, g.descripcion FROM tbl_Encabezado_Actividad h " +
                "INNER JOIN tbl_Actividad a ON h.id_actividad = a.id " +
                "INNER JOIN tbl_Actividad_grupo g ON a.grupo = g.id " +
                "WHERE h.cliente = ?";
        Cursor cursor = null;

        try {
            connectDB();
            cursor = db.rawQuery(query, new String[]{ id_cliente });

            if(cursor.moveToFirst()){
                do{
                    HeaderFormatBPA formato = new HeaderFormatBPA();
                    formato.id = cursor.getString(0);
                    formato.id_web = cursor.getString(1);
                    formato.id_actividad = cursor.getInt(2);
                    formato.cliente = cursor.getInt(3);
                    formato.fecha = cursor.getString(4);
                    formato.estado_s = cursor.getInt(5);
                    formato.actividad = cursor.getString(6);
                    formato.grupo = cursor.getString(7);

                    res.add(formato);
                }while (cursor.moveToNext());
            }
        }catch (SQLException e){
            Log.e(TAG, "getHeaderBpa: " + e.getMessage(), e.getCause());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return res;
    }

    /**
     * Saved answers of one header: field id, content, selected code and master id.
     */
    public ArrayList<FormatoBPA> getBPAResponse(String id_header){
        ArrayList<FormatoBPA> res = new ArrayList<>();
        Cursor cursor = null;
        String query = "SELECT id_campo, contenido, codigo, id_maestro FROM tbl_Detalle_Actividad WHERE id_encabezado = ?";

        try {
            connectDB();
            cursor = db.rawQuery(query, new String[]{ id_header });

            if(cursor.moveToFirst()){
                do{
                    FormatoBPA item = new FormatoBPA();
                    item.id = cursor.getString(0);
                    item.contenido = cursor.getString(1);
                    item.codigo_seleccion = cursor.getInt(2);
                    item.id_maestro = cursor.getInt(3);

                    res.add(item);

                }while (cursor.moveToNext());
            }

        }catch (SQLException e){
            Log.e(TAG, "getBPAResponse: " + e.getMessage(), e.getCause());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return res;
    }

    /**
     * Sums the detail values of one fixed field per period, dating each header by another fixed
     * field of the same header; only headers whose cliente or id_persona equals id count. mode is
     * a strftime format that sets the period, e.g. "%Y-%m" gives one point per month.
     */
    public ArrayList<Generica> obtenerGraficaLLuvias(String id, String mode, String dateStart, String dateEnd){
        ArrayList<Generica> res = new ArrayList<>();
        Log.e(TAG, "obtenerGraficaLLuvias: " + id + " - " + mode + " - " + dateStart + " - " + dateEnd);
        // The date field is text with the day at characters 1-2, the month at 4-5 and the year at
        // 7-10. substr rebuilds it as year-month-day so strftime and DATE can read it. The BETWEEN
        // test compares that text, so dateStart and dateEnd must be in yyyy-MM-dd form.
        String query = "SELECT strftime(?, (substr(f.contenido,7,4) || \"-\" || substr(f.contenido,4,2) || \"-\" || substr(f.contenido,1,2))) as gap, f.contenido as fecha, sum(v.contenido) AS valor "+
                        "FROM ( SELECT id_encabezado, contenido FROM tbl_Detalle_Actividad WHERE id_campo = '1563807692753') AS v "+
                        "INNER JOIN (SELECT id_encabezado, contenido FROM tbl_Detalle_Actividad "+
                        "WHERE id_campo = '1563807582187' "+
                        "AND strftime('%Y-%m-%d', substr(contenido, 7, 4) || \"-\" || substr(contenido, 4, 2) || \"-\" || substr(contenido, 1, 2)) between ? AND ?) AS f "+
                        "ON v.id_encabezado = f.id_encabezado "+
                        "INNER JOIN tbl_Encabezado_Actividad e ON e.id = f.id_encabezado "+
                        "WHERE e.cliente = ? OR e.id_persona = ? "+
                        "GROUP BY gap ORDER BY DATE(substr(f.contenido,7,4) || \"-\" || substr(f.contenido,4,2) || \"-\" || substr(f.contenido,1,2)) ";
        Cursor cursor = null;

        try {
            connectDB();
            // unquoteLiteral strips any quotes around mode because it is bound as a value, not
            // spliced into the SQL; the same id fills both the cliente and id_persona slots.
            cursor = db.rawQuery(query, new String[]{ unquoteLiteral(mode), dateStart, dateEnd, id, id });
            Log.e(TAG, "obtenerGraficaLLuvias: " + query);
            if(cursor.moveToFirst()){
                do{
                    // Each point carries the date text of its group's row and the summed value as
                    // a float.
                    res.add(new Generica(cursor.getString(1), cursor.getFloat(2)));
                }while (cursor.moveToNext());
            }

        }catch (SQLException e){
            Log.e(TAG, "obtenerGraficaLLuvias: " + e.getMessage(), e.getCause());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return res;
    }

    /**
     * Strips one pair of matching outer quotes, single or double, and turns each doubled inner
     * quote into one: "'%Y-%m'" gives "%Y-%m" and "'it''s'" gives "it's". Null, strings shorter
     * than two characters and unquoted text come back unchanged.
     */
    private static String unquoteLiteral(String value) {
        if (value != null && value.length() >= 2) {
            char q = value.charAt(0);
            if ((q == '\'' || q == '"') && value.charAt(value.length() - 1) == q) {
                String quote = String.valueOf(q);
                return value.substring(1, value.length() - 1).replace(quote + quote, quote);
            }
        }
        return value;
    }

    /**
     * Counts a client's headers for two fixed activities, one row per activity, so at most two
     * rows. tipo is 1 for the first activity id and 2 for the other. gap is the day built from
     * characters 1-4, 6-7 and 9-10 of fecha, which matches the yyyy/MM/dd layout
     * insertHeaderFormat writes.
     */
    public ArrayList<Generica> obtenerGraficaMantenimiento(String id_cliente){
        ArrayList<Generica> res = new ArrayList<>();
        String query = "SELECT STRFTIME(\"%d\", SUBSTR(ae.fecha, 1, 4) || \"-\" || SUBSTR(ae.fecha,6, 2) || \"-\" || SUBSTR(ae.fecha,9, 2)) AS gap, COUNT(ae.id) AS valor, "+
                "(CASE WHEN ae.id_actividad == 168 THEN 1 ELSE 2 END) AS tipo "+
                "FROM tbl_Encabezado_Actividad ae WHERE ae.id_actividad in(168, 184) "+
                "AND ae.cliente = ? GROUP BY ae.id_actividad ORDER BY gap";
        Log.e(TAG, "obtenerGraficaMantenimiento: " + query);
        Cursor cursor = null;

        try {
            connectDB();
            cursor = db.rawQuery(query, new String[]{ id_cliente });
            Log.e(TAG, "obtenerGraficaMantenimiento: " + query);
            if(cursor.moveToFirst()){
                do{
                    res.add(new Generica(cursor.getString(0), cursor.getString(1), cursor.getInt(2)));
                }while (cursor.moveToNext());
            }

        }catch (SQLException e){
            Log.e(TAG, "obtenerGraficaMantenimiento: " + e.getMessage(), e.getCause());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return res;
    }

    /**
     * Number of headers per activity for the client; the activity id is returned as text.
     */
    public ArrayList<Generica> obtenerFormulariosDiligenciados(String id_cliente){
        ArrayList<Generica> res = new ArrayList<>();
        String query = "SELECT id_actividad, count(id_actividad) FROM tbl_Encabezado_Actividad WHERE cliente = ? GROUP BY id_actividad";
        Cursor cursor = null;

        try {
            connectDB();
            cursor = db.rawQuery(query, new String[]{ id_cliente });

            if(cursor.moveToFirst()){
                do{
                    res.add(new Generica(cursor.getString(0), cursor.getInt(1)));

                }while (cursor.moveToNext());
            }
        }catch (SQLException e){
            Log.e(TAG, "obtenerFormulariosDiligenciados: " + e.getMessage(), e.getCause());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return res;
    }

    /**
     * Number of lots of the client; 0 when none or on error.
     */
    public int obtenerCantidadLotes(String id_cliente){
        int res = 0;
        Cursor cursor = null;
        String query = "SELECT COUNT(id_client) AS lotes FROM tbl_lot WHERE id_client = ?";

        try {
            connectDB();
            cursor = db.rawQuery(query, new String[]{ id_cliente });

            if(cursor.moveToFirst()){
                res = cursor.getInt(0);
            }
        }catch (SQLException e){
            Log.e(TAG, "obtenerCantidadLotes: " + e.getMessage(), e.getCause());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return res;
    }

    /**
     * An i of 0 counts the client's training rows; any other value counts its recommendation
     * headers with state above -1.
     */
    public int obtenerCantidadAsistencia(int i, String id_cliente){
        int res = 0;
        Cursor cursor = null;
        String query = "SELECT COUNT(1) FROM ";
        String from;
        if(i == 0){
            from = "tbl_training WHERE id_client = ?";
        }
        else{
            from = "tbl_header_recommendation WHERE id_client = ? AND state > -1";
        }

        query += from;

        try {
            connectDB();
            cursor = db.rawQuery(query, new String[]{ id_cliente });

            if(cursor.moveToFirst()){
                res = cursor.getInt(0);
            }
        }catch (SQLException e){
            Log.e(TAG, "obtenerCantidadAsistencia: " + e.getMessage(), e.getCause());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return res;
    }

    /**
     * Returns the id and content of the detail rows of one fixed field, taken from the client's
     * headers of one fixed activity.
     */
    public ArrayList<Generica> obtenerImagenesAnalisisDeSuelos(String id_cliente){
        ArrayList<Generica> res = new ArrayList<>();
        String query = "SELECT id, contenido FROM tbl_Detalle_Actividad WHERE id_campo = 1564526410378 AND id_encabezado in (SELECT id from tbl_Encabezado_Actividad where id_actividad = 180 and cliente = ? )";
        Cursor cursor = null;

        try {
            connectDB();
            cursor = db.rawQuery(query, new String[]{ id_cliente });

            if(cursor.moveToFirst()){
                do{
                    res.add(new Generica(cursor.getString(0), cursor.getString(1)));
                }while (cursor.moveToNext());
            }
        }catch (SQLException e){
            Log.e(TAG, "obtenerImagenesAnalisisDeSuelos: " + e.getMessage(), e.getCause());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return res;
    }

}
