package com.belmerex.app.amigoinvesa.databases;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.belmerex.app.amigoinvesa.models.Acompanamiento;
import com.belmerex.app.amigoinvesa.models.Anexo;
import com.belmerex.app.amigoinvesa.models.CalendarVisit;
import com.belmerex.app.amigoinvesa.models.Client;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Every method calls connectDB before using db. Methods that end with db.close() leave it closed,
 * so a caller must not use db after calling one of them; the order of steps in
 * finishFutureCalendar depends on this.
 */
public class Database {
    SQLiteDatabase db;

    public List<Calendar> getDaysCalendar() {
        List<Calendar> eventDays = new ArrayList<Calendar>();
        this.connectDB();
        // The inner joins leave out visits whose client or accompaniment row is missing. One
        // Calendar is returned per visit row, so a day with three visits appears three times.
        String selectQuery = "SELECT cal.date\n" +
                "FROM tbl_calendar cal\n" +
                "INNER JOIN tbl_client client ON client.ref_id = cal.ref_id_client\n" +
                "INNER JOIN tbl_accompaniment acc ON acc.ref_id = cal.ref_id_accompaniment\n";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                // Parse the stored yyyy-MM-dd date
                String segunda = cursor.getString(0);
                // The date text must be year-month-day split by "-". A null date throws
                // NullPointerException, and fewer than three parts or a non-number part throws
                // before the list is returned.
                String[] split2 = segunda.split("-");
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, Integer.parseInt(split2[0]));
                // Calendar months start at 0, so a stored month "03" becomes 2.
                cal.set(Calendar.MONTH, Integer.parseInt(split2[1]) - 1);
                cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(split2[2]));
                // Only the 12-hour HOUR field is reset. Minutes, seconds, milliseconds and AM_PM
                // keep the values from Calendar.getInstance(), so compare these by year, month and
                // day rather than by equality.
                cal.set(Calendar.HOUR, 0);
                eventDays.add(cal);
            } while (cursor.moveToNext());
        }
        db.close();
        return eventDays;
    }

    public List<CalendarVisit> getCalendarDataDay(String cFecha) {
        this.connectDB();
        List<CalendarVisit> list = new ArrayList<CalendarVisit>();
        // cal.date is matched as text, so cFecha must use the exact stored format. hour_ini sorts
        // as stored, and text times sort by time only when they share a fixed width, e.g. "09:00"
        // before "10:00".
        String selectQuery = "SELECT cal.id,cal.ref_id,cal.ref_id_client,cal.ref_id_accompaniment,cal.event,cal.place,cal.date,cal.hour_ini,cal.hour_fin,cal.id_calendar_repeat_options,cal.until_day,cal.until_date,cal.notes,cal.repeat_days,cal.ref_id_parent,cal.status,client.name\n" +
                "FROM tbl_calendar cal \n" +
                "INNER JOIN tbl_client client ON client.ref_id = cal.ref_id_client\n" +
                "WHERE cal.date = ? \n" +
                "ORDER BY cal.hour_ini";
        String[] selectionArgs = {cFecha};
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        if (cursor.moveToFirst()) {
            do {
                // Columns 0 to 14 go to the constructor in SELECT order, and status and client
                // name follow from 15 and 16. Changing the column list means shifting these
                // indices.
                CalendarVisit visit = new CalendarVisit(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getString(7),
                        cursor.getString(8),
                        cursor.getInt(9),
                        cursor.getInt(10),
                        cursor.getString(11),
                        cursor.getString(12),
                        cursor.getString(13),
                        cursor.getString(14)
                );
                visit.status = cursor.getInt(15);
                visit.nombre_cliente = cursor.getString(16);
                list.add(visit);
            } while (cursor.moveToNext());

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        db.close();
        return list;

    }

    /**
     * Returns null when no row matches. If several rows share the ref_id, the last one read is
     * returned.
     */
    public CalendarVisit getCalendarByRefId(String cal_ref_id) {
        this.connectDB();
        CalendarVisit visit = null;
        String selectQuery = "SELECT cal.id,cal.ref_id,cal.ref_id_client,cal.ref_id_accompaniment,cal.event,cal.place,cal.date,cal.hour_ini,cal.hour_fin,cal.id_calendar_repeat_options,cal.until_day,cal.until_date,cal.notes,cal.repeat_days,cal.ref_id_parent,cal.status\n" +
                "FROM tbl_calendar cal \n" +
                "WHERE cal.ref_id = ? ";
        String[] selectionArgs = {cal_ref_id};
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        if (cursor.moveToFirst()) {
            do {
                visit = new CalendarVisit(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getString(7),
                        cursor.getString(8),
                        cursor.getInt(9),
                        cursor.getInt(10),
                        cursor.getString(11),
                        cursor.getString(12),
                        cursor.getString(13),
                        cursor.getString(14)
                );

                visit.status = cursor.getInt(15);
            } while (cursor.moveToNext());

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        db.close();
        return visit;
    }

    /**
     * Returns the last row read with status 1 or 2, or null when there is none.
     */
    public CalendarVisit getCalendarSync() {
        this.connectDB();
        CalendarVisit visit = null;
        String selectQuery = "SELECT cal.id,cal.ref_id,cal.ref_id_client,cal.ref_id_accompaniment,cal.event,cal.place,cal.date,cal.hour_ini,cal.hour_fin,cal.id_calendar_repeat_options,cal.until_day,cal.until_date,cal.notes,cal.repeat_days,cal.ref_id_parent,cal.status\n" +
                "FROM tbl_calendar cal \n" +
                "WHERE cal.status IN (?,?) ";
        String[] selectionArgs = {"1", "2"};
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        if (cursor.moveToFirst()) {
            do {
                visit = new CalendarVisit(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getString(7),
                        cursor.getString(8),
                        cursor.getInt(9),
                        cursor.getInt(10),
                        cursor.getString(11),
                        cursor.getString(12),
                        cursor.getString(13),
                        cursor.getString(14)
                );

                visit.status = cursor.getInt(15);
            } while (cursor.moveToNext());

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        db.close();
        return visit;
    }

    /**
     * Sets status 0 on every row with this ref_id.
     */
    public void updateStateCalendar(String ref_id) {
        this.connectDB();
        ContentValues values = new ContentValues();
        values.put("status", 0);
        db.update("tbl_calendar", values, "ref_id=?", new String[]{ref_id});
    }

    public void updateCalendar(CalendarVisit calendar) {
        this.connectDB();
        int nuevo_status = 1;
        // A row inserted by saveCalendar keeps status 1 through any number of edits, while a row
        // at 0 or 2 becomes 2. getCalendarSync picks up both values, and updateStateCalendar sets
        // 0, which drops the row from it.
        if (calendar.status != 1) {
            nuevo_status = 2;
        }

        ContentValues update = new ContentValues();
        update.put("event", calendar.evento);
        update.put("place", calendar.lugar);
        update.put("date", calendar.fecha);
        update.put("hour_ini", calendar.hora_inicio);
        update.put("hour_fin", calendar.hora_fin);
        update.put("notes", calendar.notas);
        update.put("status", nuevo_status);
        // Only these columns change. Client, accompaniment and repeat settings are kept.
        db.update("tbl_calendar", update, "ref_id=?", new String[]{calendar.ref_id});
        db.close();
    }

    /**
     * Removes every visit of one accompaniment, matched on ref_id_accompaniment rather than on the
     * visit's own ref_id.
     */
    public void deleteListCalendar(String ref) {
        this.connectDB();
        db.delete("tbl_calendar", "ref_id_accompaniment=?", new String[]{ref});
    }

    /**
     * Every row is written with status 1 whatever visit.status holds, and id is left for the table
     * to fill. insert returns -1 instead of throwing, so a failed row is skipped and the loop goes
     * on. An empty list only opens and closes db.
     */
    public void saveCalendar(List<CalendarVisit> list) {
        this.connectDB();
        for (CalendarVisit visit : list) {
            ContentValues values = new ContentValues();
            values.put("ref_id", visit.ref_id);
            values.put("ref_id_client", visit.ref_id_cliente);
            values.put("ref_id_accompaniment", visit.ref_id_acompanamiento);
            values.put("event", visit.evento);
            values.put("place", visit.lugar);
            values.put("date", visit.fecha);
            values.put("hour_ini", visit.hora_inicio);
            values.put("hour_fin", visit.hora_fin);
            values.put("id_calendar_repeat_options", visit.id_calendario_rep_opt);
            values.put("notes", visit.notas);
            values.put("until_day", visit.hasta_dia);
            values.put("until_date", visit.hasta_fecha);
            values.put("repeat_days", visit.repetir_dias);
            values.put("ref_id_parent", visit.ref_id_parent);
            values.put("status", 1);
            db.insert("tbl_calendar", null, values);
        }
        db.close();
    }

    /**
     * Finds the client's accompaniment whose status is -1 or -2, using only the first row. Annexes
     * and visits are then loaded by its ref_id. On SQLException the result is null or partly
     * filled, and no exception reaches the caller.
     */
    public Acompanamiento getAccompanimentAutoComplete(String ref_cliente) {
        this.connectDB();
        Acompanamiento ac = null;
        try {
            String selectQuery = "SELECT ac.id,ac.date,ac.cliente_ref_id,ac.ref_id,ac.notes,ac.date_creation,client.name,ac.status\n" +
                    "FROM tbl_accompaniment ac \n" +
                    "INNER JOIN tbl_client client ON client.ref_id = ac.cliente_ref_id\n" +
                    "WHERE ac.cliente_ref_id= ? AND (status = ? OR status = ? )";
            String[] selectionArgs = {ref_cliente, String.valueOf(-1), String.valueOf(-2)};
            Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
            if (cursor.moveToFirst()) {
                ac = new Acompanamiento(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
                ac.nombre_cliente = cursor.getString(6);
                ac.estado = cursor.getInt(7);

                String queryAn = "SELECT an.id,an.ref_id,an.file,an.accompaniment_ref_id,an.note FROM tbl_accompaniment_annexed an  WHERE an.accompaniment_ref_id= ?";
                Cursor cursorAn = db.rawQuery(queryAn, new String[]{ac.ref_id});
                if (cursorAn.moveToFirst()) {
                    do {
                        Anexo anexo = new Anexo(cursorAn.getInt(0), cursorAn.getString(1), cursorAn.getString(2), cursorAn.getString(3), cursorAn.getString(4));
                        ac.annexed.add(anexo);
                    } while (cursorAn.moveToNext());
                }
                if (!cursorAn.isClosed()) {
                    cursorAn.close();
                }

                String queryCa = "SELECT cal.id,cal.ref_id,cal.ref_id_client,cal.ref_id_accompaniment,cal.event,cal.place,cal.date,cal.hour_ini,cal.hour_fin,cal.id_calendar_repeat_options,cal.until_day,cal.until_date,cal.notes,cal.repeat_days,cal.ref_id_parent FROM tbl_calendar cal  WHERE cal.ref_id_accompaniment= ? ORDER BY cal.date, cal.hour_ini";
                Cursor cursorCa = db.rawQuery(queryCa, new String[]{ac.ref_id});
                if (cursorCa.moveToFirst()) {
                    do {
                        CalendarVisit visit = new CalendarVisit(cursorCa.getInt(0), cursorCa.getString(1), cursorCa.getString(2),
                                cursorCa.getString(3), cursorCa.getString(4), cursorCa.getString(5), cursorCa.getString(6),
                                cursorCa.getString(7), cursorCa.getString(8), cursorCa.getInt(9), cursorCa.getInt(10),
                                cursorCa.getString(11), cursorCa.getString(12), cursorCa.getString(13), cursorCa.getString(14));
                        ac.visits.add(visit);
                    } while (cursorCa.moveToNext());
                }
                if (!cursorCa.isClosed()) {
                    cursorCa.close();
                }
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            Log.d("DEPURACION", "Error: " + ex.getMessage());
        }
        return ac;
    }

    /**
     * The accompaniment row comes from tbl_accompaniment_futuro, but its annexes and visits are
     * read from the same tables as regular ones, by ref_id. estado is not read here.
     */
    public Acompanamiento getFutureAccompanimentByRefId(String cliente_ref_id, String ref_id) {
        this.connectDB();
        Acompanamiento ac = null;
        try {
            String selectQuery = "SELECT ac.id,ac.date,ac.cliente_ref_id,ac.ref_id,ac.notes,ac.date_creation,client.name\n" +
                    "FROM tbl_accompaniment_futuro ac \n" +
                    "INNER JOIN tbl_client client ON client.ref_id = ac.cliente_ref_id\n" +
                    "WHERE ac.cliente_ref_id = ? AND ac.ref_id = ?";
            // String.valueOf turns a null argument into the text "null", which is then matched
            // literally.
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(cliente_ref_id), String.valueOf(ref_id)});
            if (cursor.moveToFirst()) {
                ac = new Acompanamiento(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
                ac.nombre_cliente = cursor.getString(6);

                String queryAn = "SELECT an.id,an.ref_id,an.file,an.accompaniment_ref_id,an.note FROM tbl_accompaniment_annexed an  WHERE an.accompaniment_ref_id= ?";
                Cursor cursorAn = db.rawQuery(queryAn, new String[]{ac.ref_id});
                if (cursorAn.moveToFirst()) {
                    do {
                        Anexo anexo = new Anexo(cursorAn.getInt(0), cursorAn.getString(1), cursorAn.getString(2), cursorAn.getString(3), cursorAn.getString(4));
                        ac.annexed.add(anexo);
                    } while (cursorAn.moveToNext());
                }
                if (!cursorAn.isClosed()) {
                    cursorAn.close();
                }

                String queryCa = "SELECT cal.id,cal.ref_id,cal.ref_id_client,cal.ref_id_accompaniment,cal.event,cal.place,cal.date,cal.hour_ini,cal.hour_fin,cal.id_calendar_repeat_options,cal.until_day,cal.until_date,cal.notes,cal.repeat_days,cal.ref_id_parent FROM tbl_calendar cal  WHERE cal.ref_id_accompaniment= ? ORDER BY cal.date, cal.hour_ini";
                Cursor cursorCa = db.rawQuery(queryCa, new String[]{ac.ref_id});
                if (cursorCa.moveToFirst()) {
                    do {
                        CalendarVisit visit = new CalendarVisit(cursorCa.getInt(0), cursorCa.getString(1), cursorCa.getString(2),
                                cursorCa.getString(3), cursorCa.getString(4), cursorCa.getString(5), cursorCa.getString(6),
                                cursorCa.getString(7), cursorCa.getString(8), cursorCa.getInt(9), cursorCa.getInt(10),
                                cursorCa.getString(11), cursorCa.getString(12), cursorCa.getString(13), cursorCa.getString(14));
                        ac.visits.add(visit);
                    } while (cursorCa.moveToNext());
                }
                if (!cursorCa.isClosed()) {
                    cursorCa.close();
                }
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            Log.d("DEPURACION", "Error: " + ex.getMessage());
        }
        return ac;
    }

    /**
     * Loads the same way as getAccompanimentAutoComplete but by ref_id, with no status filter, and
     * leaves estado unread.
     */
    public Acompanamiento getAccompanimentByRefId(String ref_id) {
        this.connectDB();
        Acompanamiento ac = null;
        try {
            String selectQuery = "SELECT ac.id,ac.date,ac.cliente_ref_id,ac.ref_id,ac.notes,ac.date_creation,client.name\n" +
                    "FROM tbl_accompaniment ac \n" +
                    "INNER JOIN tbl_client client ON client.ref_id = ac.cliente_ref_id\n" +
                    "WHERE ac.ref_id= ?";
            String[] selectionArgs = {ref_id};
            Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
            if (cursor.moveToFirst()) {
                ac = new Acompanamiento(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
                ac.nombre_cliente = cursor.getString(6);

                String queryAn = "SELECT an.id,an.ref_id,an.file,an.accompaniment_ref_id,an.note FROM tbl_accompaniment_annexed an  WHERE an.accompaniment_ref_id= ?";
                Cursor cursorAn = db.rawQuery(queryAn, new String[]{ac.ref_id});
                if (cursorAn.moveToFirst()) {
                    do {
                        Anexo anexo = new Anexo(cursorAn.getInt(0), cursorAn.getString(1), cursorAn.getString(2), cursorAn.getString(3), cursorAn.getString(4));
                        ac.annexed.add(anexo);
                    } while (cursorAn.moveToNext());
                }
                if (!cursorAn.isClosed()) {
                    cursorAn.close();
                }

                String queryCa = "SELECT cal.id,cal.ref_id,cal.ref_id_client,cal.ref_id_accompaniment,cal.event,cal.place,cal.date,cal.hour_ini,cal.hour_fin,cal.id_calendar_repeat_options,cal.until_day,cal.until_date,cal.notes,cal.repeat_days,cal.ref_id_parent FROM tbl_calendar cal  WHERE cal.ref_id_accompaniment= ? ORDER BY cal.date, cal.hour_ini";
                Cursor cursorCa = db.rawQuery(queryCa, new String[]{ac.ref_id});
                if (cursorCa.moveToFirst()) {
                    do {
                        CalendarVisit visit = new CalendarVisit(cursorCa.getInt(0), cursorCa.getString(1), cursorCa.getString(2),
                                cursorCa.getString(3), cursorCa.getString(4), cursorCa.getString(5), cursorCa.getString(6),
                                cursorCa.getString(7), cursorCa.getString(8), cursorCa.getInt(9), cursorCa.getInt(10),
                                cursorCa.getString(11), cursorCa.getString(12), cursorCa.getString(13), cursorCa.getString(14));
                        ac.visits.add(visit);
                    } while (cursorCa.moveToNext());
                }
                if (!cursorCa.isClosed()) {
                    cursorCa.close();
                }
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            Log.d("DEPURACION", "Error: " + ex.getMessage());
        }
        return ac;
    }

    /**
     * LIMIT 1 returns one accompaniment with status 1 or 2, or null. Its annexes are loaded, but
     * its visits and client name are not.
     */
    public Acompanamiento getAccompanimentSync() {
        this.connectDB();
        Acompanamiento ac = null;
        String selectQuery = "SELECT ac.id,ac.date,ac.cliente_ref_id,ac.ref_id,ac.notes,ac.date_creation,ac.status FROM tbl_accompaniment ac  WHERE ac.status IN (1,2) LIMIT 1";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            ac = new Acompanamiento(cursor.getInt(0), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
            ac.estado = cursor.getInt(6);
            String queryAn = "SELECT an.id,an.ref_id,an.file,an.accompaniment_ref_id,an.note FROM tbl_accompaniment_annexed an  WHERE an.accompaniment_ref_id= ?";
            Cursor cursorAn = db.rawQuery(queryAn, new String[]{ac.ref_id});
            if (cursorAn.moveToFirst()) {
                do {
                    Anexo anexo = new Anexo(cursorAn.getInt(0), cursorAn.getString(1), cursorAn.getString(2), cursorAn.getString(3), cursorAn.getString(4));
                    ac.annexed.add(anexo);
                } while (cursorAn.moveToNext());
            }
            if (!cursorAn.isClosed()) {
                cursorAn.close();
            }
        }
        return ac;
    }

    /**
     * Returns one Client per future accompaniment, so a client with several appears several times.
     * City and department are LEFT JOINed, so a missing one gives null and the department name
     * falls back to "".
     */
    public ArrayList<Client> listFutureAccompaniment() {
        ArrayList<Client> list = new ArrayList<Client>();
        try {
            this.connectDB();
            String selectQuery = " SELECT cl.ref_id, cl.id, cl.name, cl.identification, city.city,cl.photo_save,cl.photo,cl.sms_contact,cl.mail_contact,cl.mail,cl.state,cl.farm,dep.department,cl.type_farm, cl.ref_id_static, cl.type_area, cl.use_products_inv, acc.ref_id, acc.is_finish, acc.finish_id, acc.date FROM tbl_client cl INNER JOIN tbl_accompaniment_futuro acc ON cl.ref_id = acc.cliente_ref_id LEFT JOIN tbl_city city ON city.id = cl.id_city LEFT JOIN tbl_department dep ON dep.code = city.id_department";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    Client client = new Client(cursor.getString(0), cursor.getString(2), cursor.getString(3),
                            cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getInt(7),
                            cursor.getInt(8), cursor.getString(9), cursor.getInt(10));
                    // Farm and department names are never null on the returned clients.
                    client.finca = cursor.getString(11) != null ? cursor.getString(11) : "";
                    client.nombreDepartamento = cursor.getString(12) != null ? cursor.getString(12) : "";
                    client.tipo_finca = cursor.getInt(13);
                    client.ref_id_estatico = cursor.getString(14);
                    client.tipo_area = cursor.getInt(15);
                    client.usa_productos_inv = cursor.getInt(16);
                    client.accompaniment_Ref_id = cursor.getString(17);
                    client.is_finish = cursor.getInt(18);
                    client.id_finish = cursor.getString(19);
                    client.accompaniment_date = cursor.getString(20);
                    list.add(client);
                } while (cursor.moveToNext());
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (SQLException ex) {
            Log.d("Future Accompaniment", ex.getMessage(), ex.getCause());
        }
        return list;
    }

    /**
     * Turns a future accompaniment into a regular one under the new ref_id. The old ref_id is
     * saved first because calendario.ref_id is overwritten before the tbl_calendar rows are
     * re-pointed from it. saveCalendar runs last since it closes db. Both calendario and every
     * item of calendarios are changed in place.
     */
    public void finishFutureCalendar(Acompanamiento calendario, List<CalendarVisit> calendarios, String ref_id) {
        this.connectDB();
        String oldID = calendario.ref_id;
        ContentValues values = new ContentValues();
        values.put("finish_id", ref_id);
        values.put("is_finish", 1);
        // The future row is kept and only flagged, with finish_id pointing at the new ref_id.
        // listFutureAccompaniment still returns it, now with is_finish set to 1.
        db.update("tbl_accompaniment_futuro", values, "ref_id = ?", new String[]{String.valueOf(calendario.ref_id)});
        calendario.ref_id = ref_id;
        // Inserts under the new ref_id. Its annexes are inserted again with their own ref_ids, now
        // linked to the new accompaniment.
        insertAccompaniment(calendario);
        values.clear();
        values.put("ref_id_accompaniment", ref_id);
        // Existing visits move to the new accompaniment before the new ones are added, so none is
        // left keyed to the old id.
        db.update("tbl_calendar", values, "ref_id_accompaniment = ?", new String[]{String.valueOf(oldID)});
        for (CalendarVisit visit : calendarios) {
            // Fresh UUIDs keep the inserted rows from reusing the ref_id of any visit already
            // stored. ref_id_acompanamiento is taken as it stands on each visit; it is not set
            // here.
            visit.ref_id = UUID.randomUUID().toString();
        }
        saveCalendar(calendarios);
    }
    /**
     * date_creation is not written. Every annex is linked to ac.ref_id, whatever accompaniment its
     * own object names.
     */
    public void insertAccompaniment(Acompanamiento ac) {
        this.connectDB();
        ContentValues values = new ContentValues();
        values.put("ref_id", ac.ref_id);
        values.put("cliente_ref_id", ac.cliente_ref_id);
        values.put("date", ac.fecha);
        values.put("notes", ac.notas);
        values.put("status", ac.estado);
        db.insert("tbl_accompaniment", null, values);
        for (Anexo anexo : ac.annexed) {
            ContentValues values2 = new ContentValues();
            values2.put("ref_id", anexo.ref_id);
            values2.put("file", anexo.archivo);
            values2.put("accompaniment_ref_id", ac.ref_id);
            values2.put("note", anexo.nota);
            db.insert("tbl_accompaniment_annexed", null, values2);
        }

    }

}
