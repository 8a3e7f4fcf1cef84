/*
 * Runs one end-to-end scenario for completing a scheduled accompaniment. A visit is scheduled and
 * uploaded, then opened from the first Agenda row through its Completar option. It is filled with
 * notes, a photo and one more visit, and saved. The test then checks the local
 * future-accompaniment row and the completed record, then the backend's /acompanamiento and
 * /calendario data. Last come the Agenda's completed filter and the Ir a view. Each waitUploaded
 * follows a change that the later reads expect to find on the backend.
 */
package com.belmerex.app.amigoinvesa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.fragments.CalendarFragment;
import com.belmerex.app.amigoinvesa.fragments.CalendarFragmentTest;
import com.belmerex.app.amigoinvesa.models.Acompanamiento;
import com.belmerex.app.amigoinvesa.models.CalendarVisit;
import com.belmerex.app.amigoinvesa.models.Client;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Completing a scheduled accompaniment from the Agenda ("Completar"). */
@RunWith(RobolectricTestRunner.class)
public class SavedCalendarActivityTest {

    @Test
    public void completingAScheduledAccompanimentStoresAndUploadsItAndTheAgendaGoesToIt() throws Exception {
        String scheduled = AccompanimentActivityTest.schedule(2026, 5, 10, "Revisar plagas");
        // Lets the scheduled record finish uploading before the Agenda is opened and its row
        // completed.
        AccompanimentActivityTest.waitUploaded();
        CalendarFragment agenda = CalendarFragmentTest.openAgenda();
        // Row 0 of the Agenda is taken as the scheduled accompaniment; its Completar option starts
        // SavedCalendarActivity from the main screen.
        CalendarFragmentTest.option(agenda, 0, R.id.rlCompletar);
        SavedCalendarActivity complete = ClientScreens.next(ClientScreens.main.get(), SavedCalendarActivity.class);
        // The save button's label shows the screen opened for completion rather than for a new
        // accompaniment.
        assertEquals("Completar", ((Button) complete.findViewById(R.id.btnSave)).getText().toString());
        ((EditText) complete.findViewById(R.id.edtNotes)).setText("Plagas controladas");
        // One photo and one new visit are added here; the database asserts below expect 1 annex
        // and 2 visits on the completed record.
        AccompanimentActivityTest.attachPhoto(complete);
        AccompanimentActivityTest.addVisit(complete, "Nueva revision");
        complete.findViewById(R.id.btnSave).performClick();
        assertEquals("Acompañamiento completado", ShadowToast.getTextOfLatestToast());
        // Going back and waiting again lets the completed record reach the backend before the
        // database and backend are read.
        ClientScreens.back(complete);
        AccompanimentActivityTest.waitUploaded();

        Database database = new Database(complete);
        // The first future row must be the scheduled one: accompaniment_Ref_id equals the ref
        // schedule returned, is_finish is 1, and id_finish is the ref id of the completed record.
        Client row = database.listFutureAccompaniment().get(0);
        assertEquals(scheduled, row.accompaniment_Ref_id);
        assertEquals(1, row.is_finish);
        // The completed record is looked up by id_finish and must carry the typed notes, the
        // attached photo and both visits.
        Acompanamiento done = database.getAccompanimentByRefId(row.id_finish);
        assertEquals("Plagas controladas", done.notas);
        assertEquals(1, done.annexed.size());
        assertEquals(2, done.visits.size());
        JSONObject uploaded = TestSession.backendGet("/acompanamiento").getJSONObject("acompanamiento");
        // In the uploaded data, the accompaniment whose ref_id is id_finish carries the notes, and
        // its annex has a non-empty archivo.
        assertEquals("Plagas controladas", AccompanimentActivityTest.find(uploaded.getJSONArray("acompanamientos"), "ref_id", row.id_finish).getString("notas"));
        assertFalse(AccompanimentActivityTest.find(uploaded.getJSONArray("anexos"), "acompanamiento_ref_id", row.id_finish).getString("archivo").isEmpty());
        JSONArray events = TestSession.backendGet("/calendario").getJSONObject("calendario").getJSONArray("calendario");
        // Each visit of the completed record must be a /calendario event linked back to it through
        // ref_id_acompanamiento.
        for (CalendarVisit visit : done.visits) {
            assertEquals(row.id_finish, AccompanimentActivityTest.find(events, "ref_id", visit.ref_id).getString("ref_id_acompanamiento"));
        }

        // Listed as completed; "Ir a" opens the completed accompaniment read-only.
        shadowOf(ClientScreens.main.get()).clickMenuItem(R.id.acction_completed);
        // With the completed filter on, the Agenda lists exactly one row, and its Ir a option is
        // tapped next.
        assertEquals(1, CalendarFragmentTest.rows(agenda).getAdapter().getItemCount());
        CalendarFragmentTest.option(agenda, 0, R.id.rlGoTo);
        AccompanimentActivity goTo = ClientScreens.next(ClientScreens.main.get(), AccompanimentActivity.class);
        // The accompaniment screen opened by Ir a shows the notes saved on completion.
        assertEquals("Plagas controladas", ((TextView) goTo.findViewById(R.id.tvNotes)).getText().toString());
    }
}
