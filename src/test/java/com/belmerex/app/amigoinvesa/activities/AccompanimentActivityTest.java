/*
 * Robolectric tests of the accompaniment screen for the seed client, plus static helpers that
 * other screen tests reuse. The helpers open the screen in one of two ways: from the client list
 * row, or directly with a stored ref_id. They attach a photo by answering the chooser and then the
 * crop screen, and add a visit by running the event form for its result. They also wait on three
 * upload flags in "app_prefs" before the tests query the backend. One test creates, uploads, views
 * as PDF and edits an accompaniment; the other leaves a draft, resumes it and schedules it with
 * "Agendar".
 */
package com.belmerex.app.amigoinvesa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.fragments.ClientListFragment;
import com.belmerex.app.amigoinvesa.models.Acompanamiento;
import com.belmerex.app.amigoinvesa.models.Client;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Accompaniment visits of the seed client "900" (Finca La Esperanza), opened from the client list. */
@RunWith(RobolectricTestRunner.class)
public class AccompanimentActivityTest {

    public static final String CLIENT = "900";
    public static final String CLIENT_NAME = "Finca La Esperanza";

    /** The client list row's "Acompañamiento" action. */
    public static AccompanimentActivity openFromClientList() {
        ClientListFragment list = ClientScreens.openClientList(R.id.nav_client_list);
        ClientScreens.rowAction(list, CLIENT_NAME, R.id.action_accompaniment);
        return ClientScreens.next(ClientScreens.main.get(), AccompanimentActivity.class);
    }

    /** An accompaniment of the seed client with one visit, scheduled with "Agendar" for that day; its ref_id. */
    public static String schedule(int year, int month, int day, String notes) {
        // The date, notes and one visit are filled before "Agendar" is ticked and saved. The
        // ref_id is read from the activity after leaving it, so it is the one the save used.
        AccompanimentActivity accompaniment = openFromClientList();
        // Month is 1-12 here; pickDate subtracts one for the picker, so month 3 is stored as
        // "2026-03-05".
        TestSession.pickDate(accompaniment, accompaniment.findViewById(R.id.edtDate), "Datepickerdialog", year, month, day);
        ((EditText) accompaniment.findViewById(R.id.edtNotes)).setText(notes);
        addVisit(accompaniment, "Visita agendada");
        accompaniment.findViewById(R.id.cbAgendar).performClick();
        accompaniment.findViewById(R.id.btnSave).performClick();
        ClientScreens.back(accompaniment);
        return accompaniment.accompaniment.ref_id;
    }

    /** As the client history (and the agenda's "Ir a") opens a stored one: read-only. */
    static AccompanimentActivity openStored(String ref) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccompanimentActivity.class).putExtra("ref_id", ref);
        return Robolectric.buildActivity(AccompanimentActivity.class, intent).setup().get();
    }

    /** The photo chooser, then the crop screen, answered as the user picking and cropping a picture. */
    public static void attachPhoto(Activity activity) throws Exception {
        // CAMERA is granted before the tap so the chooser is started. The FileProvider cache is
        // cleared so paths resolve against this test's files directory.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TestSession.forgetFileProviderPaths();
        ShadowActivity screen = shadowOf(activity);
        while (screen.getNextStartedActivityForResult() != null) ;
        activity.findViewById(R.id.addAnnexed).performClick();
        ShadowActivity.IntentForResult chooser = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // A real 40x40 green PNG is written into the cache directory so the chooser's result
        // points at an existing image file.
        File picked = new File(activity.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The chooser's result carries the file Uri as data. The screen answers by starting
        // CropImageActivity, which the next read checks.
        screen.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop result hands back the absolute path under the "uri" extra rather than as intent
        // data.
        screen.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("uri", picked.getAbsolutePath()));
    }

    /** "Agregar visita": the event form the screen opens, filled and saved, its result handed back. */
    public static void addVisit(Activity activity, String event) {
        while (shadowOf(activity).getNextStartedActivityForResult() != null) ;
        // The drain just above makes runForResult pick up the event form started by this click,
        // not an older request.
        activity.findViewById(R.id.addVisit).performClick();
        TestSession.runForResult(activity, form -> {
            ((EditText) form.findViewById(R.id.edtEvent)).setText(event);
            ((EditText) form.findViewById(R.id.edtPlace)).setText("Lote El Alto");
            form.findViewById(R.id.btnSave).performClick();
        });
    }

    /** Waits until SendDataService has drained the client, accompaniment and calendar uploads. */
    public static void waitUploaded() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0);
        // The wait ends only when all three booleans read false; a missing key also counts as
        // false.
        TestSession.waitFor(() -> !prefs.getBoolean("cliente", false) && !prefs.getBoolean("acompanamiento", false)
                && !prefs.getBoolean("calendario", false));
    }

    /**
     * Returns the first row whose key, read with optString, equals value. A row without the key
     * yields "" and so does not match a non-empty value. If no row matches, the AssertionError
     * lists every row.
     */
    public static JSONObject find(JSONArray rows, String key, String value) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            if (value.equals(rows.getJSONObject(i).optString(key))) return rows.getJSONObject(i);
        }
        throw new AssertionError("no " + key + "=" + value + " in " + rows);
    }

    static JSONObject uploadedAccompaniments() throws Exception {
        // The response's "acompanamiento" object holds the "acompanamientos" and "anexos" arrays
        // that the test searches.
        return TestSession.backendGet("/acompanamiento").getJSONObject("acompanamiento");
    }

    @Test
    public void newAccompanimentWithPhotoAndVisitIsSavedUploadedThenViewedAsPdfAndEdited() throws Exception {
        AccompanimentActivity activity = openFromClientList();
        Database database = new Database(activity);
        TestSession.pickDate(activity, activity.findViewById(R.id.edtDate), "Datepickerdialog", 2026, 3, 5);
        ((EditText) activity.findViewById(R.id.edtNotes)).setText("Revision de roya");
        attachPhoto(activity);
        addVisit(activity, "Seguimiento roya");
        String ref = activity.accompaniment.ref_id;
        // Both lists show one row before saving: the attached photo and the added visit.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvAnnexed)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvVisits)).getAdapter().getItemCount());

        activity.findViewById(R.id.btnSave).performClick();
        ClientScreens.back(activity);
        // Waits for the uploads before reading the database and the backend, which the asserts
        // below depend on.
        waitUploaded();

        Acompanamiento saved = database.getAccompanimentByRefId(ref);
        assertEquals("Revision de roya", saved.notas);
        assertEquals(1, saved.annexed.size());
        assertEquals(1, saved.visits.size());
        JSONObject acc = uploadedAccompaniments();
        assertEquals("2026-03-05", find(acc.getJSONArray("acompanamientos"), "ref_id", ref).getString("fecha"));
        assertFalse(find(acc.getJSONArray("anexos"), "acompanamiento_ref_id", ref).getString("archivo").isEmpty());
        JSONArray events = TestSession.backendGet("/calendario").getJSONObject("calendario").getJSONArray("calendario");
        assertEquals("Seguimiento roya", find(events, "ref_id_acompanamiento", ref).getString("evento"));

        // Read-only, as the history opens it; its PDF goes to a viewer through the FileProvider.
        AccompanimentActivity view = openStored(ref);
        // Opened with a ref_id, the screen is read-only: save is hidden and notes show in a
        // TextView.
        assertEquals(View.GONE, view.findViewById(R.id.btnSave).getVisibility());
        assertEquals("Revision de roya", ((TextView) view.findViewById(R.id.tvNotes)).getText().toString());
        while (shadowOf(view).getNextStartedActivity() != null) ;
        // Cleared again because the PDF action builds its viewer Uri through the FileProvider.
        TestSession.forgetFileProviderPaths();
        shadowOf(view).clickMenuItem(R.id.action_pdf);
        // The started activity is awaited rather than read at once, because it may appear only
        // after the looper has run.
        TestSession.waitFor(() -> shadowOf(view).peekNextStartedActivity() != null);
        // The started intent wraps the viewer intent in EXTRA_INTENT, as a chooser does; its Uri
        // is then checked for the app's provider authority.
        Intent viewer = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.belmerex.app.amigoinvesa.provider", viewer.getData().getAuthority());
        // The PDF lives in the external files directory under nombre_pdf plus ".pdf", and must not
        // be empty.
        assertTrue(new File(view.getExternalFilesDir(null), view.accompaniment.nombre_pdf + ".pdf").length() > 0);

        // "Editar" then save: updated (estado 2) and sent again.
        shadowOf(view).clickMenuItem(R.id.action_edit);
        ((EditText) view.findViewById(R.id.edtNotes)).setText("Roya controlada");
        // After "Editar" the save button is usable again. The new notes must reach both the local
        // row and the uploaded row.
        view.findViewById(R.id.btnSave).performClick();
        waitUploaded();
        assertEquals("Roya controlada", database.getAccompanimentByRefId(ref).notas);
        assertEquals("Roya controlada", find(uploadedAccompaniments().getJSONArray("acompanamientos"), "ref_id", ref).getString("notas"));
    }

    @Test
    public void leavingKeepsADraftThatIsResumedAndAgendarSchedulesIt() throws Exception {
        // Signing in and syncing fills the database and starts SendDataService, which this test
        // needs before it opens the screen directly.
        TestSession.openMainSynced(TestSession.signInTechnician());
        Database database = new Database(RuntimeEnvironment.getApplication());
        // Opening with id_client, not ref_id, starts an editable accompaniment for the client,
        // where a saved draft can be resumed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccompanimentActivity.class).putExtra("id_client", CLIENT);
        ActivityController<AccompanimentActivity> first = Robolectric.buildActivity(AccompanimentActivity.class, intent).setup();
        ((EditText) first.get().findViewById(R.id.edtNotes)).setText("Borrador");
        attachPhoto(first.get());
        addVisit(first.get(), "Visita borrador");
        String ref = first.get().accompaniment.ref_id;
        // Tearing the activity down without saving is what leaves the draft behind.
        first.pause().stop().destroy();

        // The draft is found by client, keeps the same ref_id, has estado -1 and still holds its
        // visit.
        Acompanamiento draft = database.getAccompanimentAutoComplete(CLIENT);
        assertEquals(ref, draft.ref_id);
        assertEquals(-1, draft.estado);
        assertEquals(1, draft.visits.size());

        // The same intent again: the form is filled back from the draft.
        AccompanimentActivity resumed = Robolectric.buildActivity(AccompanimentActivity.class, intent).setup().get();
        assertEquals("Borrador", ((EditText) resumed.findViewById(R.id.edtNotes)).getText().toString());
        assertEquals(1, ((RecyclerView) resumed.findViewById(R.id.rvVisits)).getAdapter().getItemCount());
        TestSession.pickDate(resumed, resumed.findViewById(R.id.edtDate), "Datepickerdialog", 2026, 4, 1);
        resumed.findViewById(R.id.cbAgendar).performClick();
        resumed.findViewById(R.id.btnSave).performClick();
        assertEquals("Acompañamiento agendado exitosamente", ShadowToast.getTextOfLatestToast());
        // Once scheduled, the client has no draft left.
        assertNull(database.getAccompanimentAutoComplete(CLIENT));
        Client scheduled = null;
        // The scheduled row is looked up in the future list by the accompaniment's ref_id.
        for (Client row : database.listFutureAccompaniment()) {
            if (ref.equals(row.accompaniment_Ref_id)) scheduled = row;
        }
        assertEquals("2026-04-01", scheduled.accompaniment_date);
        assertEquals(0, scheduled.is_finish);
        // The photo attached to the draft is kept on the scheduled accompaniment.
        assertEquals(1, database.getFutureAccompanimentByRefId(CLIENT, ref).annexed.size());
    }
}
