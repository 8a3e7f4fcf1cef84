/*
 * Checks the app's SQLite helper under Robolectric by writing rows through Database's insert
 * methods, or through raw SQL on its connection, and reading them back through its query methods.
 * Raw SQL needs connectDB() first, since only then is database.db open. The forms test writes
 * through Database's connection and reads through DBFormatos, so it relies on both classes opening
 * the same database file. The import test copies the live file out and back, and reopens it with
 * fresh Database objects.
 */
package com.belmerex.app.amigoinvesa.databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belmerex.app.amigoinvesa.models.CalendarVisit;
import com.belmerex.app.amigoinvesa.models.Catalog;
import com.belmerex.app.amigoinvesa.models.Client;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.Lot;
import com.belmerex.app.amigoinvesa.models.MaestroFormato;
import com.belmerex.app.amigoinvesa.models.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Robolectric's application for the running test, which both Database and DBFormatos are built
     * on.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Gives empty phone, lot and product lists rather than null ones, and the same identificacion
     * for every client, so clients differ only by ref_id and name.
     */
    private Client newClient(String refId, String name) {
        Client client = new Client();
        client.ref_id = refId;
        client.nombre = name;
        client.identificacion = "1020";
        client.telefono = new ArrayList<>();
        client.lote = new ArrayList<>();
        client.products = new ArrayList<>();
        return client;
    }

    @Test
    public void storesAClientWithPhonesAndLotsAndReadsItBack() {
        Database database = new Database(context);
        // The crop catalog (id 1) is stored with header 77 "Café", the same id and name the lot
        // below carries.
        Catalog crops = new Catalog(1, "Cultivos", 0);
        crops.catalogo_enc = Collections.singletonList(new HeaderCatalog(77, 1, "Café", "Coffea"));
        database.insertCatalog(Collections.singletonList(crops));

        Client client = newClient("c-1", "Finca La Esperanza");
        Phone phone = new Phone("3001234567", "");
        phone.nombre = "Ana";
        client.telefono.add(phone);
        // a new lot as the add-lot dialog makes it (GenericClient.addLot)
        client.lote.add(new Lot("c-1", "Lote norte", 77, "Café", 1, "0", "A"));
        // false saves a new client; the second save below passes true as an edit of the same
        // ref_id.
        database.insertUpdateFullClient(client, false);

        Client read = database.getClient("c-1");
        assertNotNull(read);
        assertEquals("Finca La Esperanza", read.nombre);
        List<Phone> phones = database.getPhones("c-1");
        assertEquals(1, phones.size());
        assertEquals("3001234567", phones.get(0).telefono);
        assertEquals("Ana", phones.get(0).nombre);
        List<Lot> lots = database.getLotsClient("c-1");
        assertEquals(1, lots.size());
        assertEquals("Lote norte", lots.get(0).descripcion);
        // The stored lot comes back with a non-empty ref_id of its own.
        assertFalse(lots.get(0).ref_id.isEmpty());

        // editing replaces the phones and keeps the lot
        client.nombre = "Finca El Roble";
        client.telefono = new ArrayList<>();
        client.lote = new ArrayList<>();
        // With an empty phone list the edit removes the stored phone, but with an empty lot list
        // the lot stays: the asserts expect 0 phones and 1 lot.
        database.insertUpdateFullClient(client, true);
        assertEquals("Finca El Roble", database.getClient("c-1").nombre);
        assertTrue(database.getPhones("c-1").isEmpty());
        assertEquals(1, database.getLotsClient("c-1").size());
    }

    @Test
    public void storesTheServerCalendarAndReadsItByDayAndRefId() throws Exception {
        Database database = new Database(context);
        database.insertUpdateFullClient(newClient("c-2", "Pedro"), false);
        // Unquoted keys and single-quoted strings are accepted by org.json's lenient parser; the
        // payload holds one event on 2026-12-20 for client c-2, no repeat rows and one repeat
        // option.
        JSONObject payload = new JSONObject("{calendario:[{id:5,ref_id:'cal-1',ref_id_cliente:'c-2',"
                + "ref_id_acompanamiento:'',evento:'Visita',lugar:'Finca',fecha:'2026-12-20',hora_inicio:'08:00',"
                + "hora_fin:'09:00',id_calendario_repetir_opc:1,hasta_dia:0,hasta_fecha:'2026-12-20',notas:'n',"
                + "repetir_dias:'',ref_id_parent:''}],repetir:[],opciones:[{id:1,descripcion:'No repetir',orden:1}]}");
        // Clearing first means the day query can only find this payload's event.
        database.deleteCalendar();
        database.insertSyncCalendar(payload);

        List<CalendarVisit> day = database.getCalendarDataDay("2026-12-20");
        assertEquals(1, day.size());
        assertEquals("Visita", day.get(0).evento);
        CalendarVisit visit = database.getCalendarByRefId("cal-1");
        assertNotNull(visit);
        assertEquals("Finca", visit.lugar);
        assertEquals(1, database.getCalendarRepeatOptions().size());
    }

    @Test
    public void pendingRecommendationCountsCountOnlyTheirOwnType() {
        Database database = new Database(context);
        database.connectDB();
        // The raw inserts set state and type pairs directly so each count's filter can be checked
        // row by row.
        SQLiteDatabase db = database.db;
        // Rows are (state 1, type NULL), (2, 1), (4, 1) and (3, 1); the asserts expect the first
        // count to see only the NULL-type row, and the second to see the two type-1 rows in states
        // 2 and 4 while leaving out the state-3 row.
        db.execSQL("INSERT INTO tbl_header_recommendation(id_ref, state, type) VALUES ('old-1', 1, NULL)");
        db.execSQL("INSERT INTO tbl_header_recommendation(id_ref, state, type) VALUES ('new-1', 2, 1)");
        db.execSQL("INSERT INTO tbl_header_recommendation(id_ref, state, type) VALUES ('new-2', 4, 1)");
        db.execSQL("INSERT INTO tbl_header_recommendation(id_ref, state, type) VALUES ('sent', 3, 1)");
        assertEquals(1, database.getCountRecommendationSync());
        assertEquals(2, database.getCountNewRecommendationSync());
    }

    @Test
    public void importDbBringsBackTheExportedCopy() throws Exception {
        Database database = new Database(context);
        // Nothing has been exported to the external files directory yet, so importDb returns
        // false.
        assertFalse("no exported copy yet", database.importDb());

        database.insertUpdateFullClient(newClient("c-3", "Exportado"), false);
        File exported = new File(context.getExternalFilesDir(null), Database.DB_NAME);
        // The copy is taken after c-3 is stored and before c-4 is, so importing it must bring back
        // c-3 and drop c-4.
        Files.copy(context.getDatabasePath(Database.DB_NAME).toPath(), exported.toPath());
        database.insertUpdateFullClient(newClient("c-4", "Posterior"), false);

        // Separate Database objects import and then reopen, so the reads below go through the
        // imported file.
        assertTrue(new Database(context).importDb());
        Database reopened = new Database(context);
        assertNotNull(reopened.getClient("c-3"));
        assertEquals(null, reopened.getClient("c-4"));
    }

    @Test
    public void reopenedFormGivesADependentListTheOptionsOfItsParentsSavedChoice() {
        Database database = new Database(context);
        database.connectDB();
        SQLiteDatabase db = database.db;
        // OR IGNORE leaves an existing field-type row with id 4 as it is instead of failing on the
        // duplicate.
        db.execSQL("INSERT OR IGNORE INTO tbl_Tipo_Campo(id, campo, maestro, tipo_web) VALUES (4, 'Lista', '1', 'select')");
        // Two list fields of activity 901: 'dep' has '0' in the column where 'city' has 'dep', and
        // they use masters 10 and 11.
        db.execSQL("INSERT INTO tbl_Formato VALUES ('dep', '901', '4', 'Departamento', '', '0', 1, '', 10, 0, 0), ('city', '901', '4', 'Ciudad', '', 'dep', 2, '', 11, 0, 0)");
        // Master 11 carries 10 where master 10 carries 0, tying the city master to the department
        // master.
        db.execSQL("INSERT INTO tbl_maestro_formato VALUES (10, 5, 'Departamentos', 1, 0, '', ''), (11, 5, 'Ciudades', 1, 10, '', '')");
        // Each city option names its department option in the last column: Medellin under 100
        // (Antioquia), Manizales under 101 (Caldas).
        db.execSQL("INSERT INTO tbl_detalle_maestro_formato VALUES (100, 10, 'A', 'Antioquia', 0), (101, 10, 'C', 'Caldas', 0), "
                + "(200, 11, 'M', 'Medellin', 100), (201, 11, 'Z', 'Manizales', 101)");
        db.execSQL("INSERT INTO tbl_Encabezado_Actividad(id, id_actividad, cliente, fecha, estado_s) VALUES ('saved', '901', '', '2026/12/18 08:00:00', 2)");
        // The saved record chose option 101 (Caldas) for 'dep', so the reopened 'city' list should
        // keep only options whose parent is 101, which is Manizales alone.
        db.execSQL("INSERT INTO tbl_Detalle_Actividad(id, id_encabezado, id_campo, contenido, estado_s, id_opcion, id_maestro) VALUES "
                + "('d1', 'saved', 'dep', 'C - Caldas', '2', 101, 10), ('d2', 'saved', 'city', 'Z - Manizales', '2', 201, 11)");

        // get(1) is the second field returned, the 'city' list.
        List<MaestroFormato> cities = new DBFormatos(context).getListFormat("901", "saved").get(1).detail;
        assertEquals(1, cities.size());
        assertEquals("Manizales", cities.get(0).getDescripcion());
    }

    @Test
    public void masterTreeOfAMasterWithoutOptionsIsEmpty() {
        // No detail rows exist for master 999, and the result is expected to be an empty list, not
        // null.
        assertTrue(new DBFormatos(context).getMasterFormat(999).isEmpty());
    }
}
