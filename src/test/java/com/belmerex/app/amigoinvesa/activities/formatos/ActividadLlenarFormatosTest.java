/*
 * Drives the form screen for activity 300 with Robolectric, from opening it to what ends up stored
 * and uploaded. The helpers open the screen with camera and location granted and a fixed GPS fix,
 * then fill rows of its field list by adapter position. They also answer the image chooser and
 * crop screen, look up an invoice, and press Guardar and then Aceptar. The tests then read
 * tbl_Encabezado_Actividad, tbl_Detalle_Actividad and tbl_detalle_formato_matrix, and with
 * SendDataService running they also read the /activity download. Row positions assume the field
 * order of activity 300 and shift once an invoice or an extra field adds rows.
 */
package com.belmerex.app.amigoinvesa.activities.formatos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.activities.CropImagenActivity;
import com.belmerex.app.amigoinvesa.databases.DBFormatos;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.services.SendDataService;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The very tall screen keeps far more of the field list laid out at once, so rows as low as 27
 * have views that findViewById can reach.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class ActividadLlenarFormatosTest {

    /** Opens activity 300 ("Visita tecnica") as ActividadFormatos does, with the camera and location allowed. */
    static ActividadLlenarFormatos open() {
        // The type extra "create" asks for a new record, and reopening with this same intent is
        // what brings up the "already filled" warning in the later tests.
        return open(new Intent(FormatsData.app(), ActividadLlenarFormatos.class)
                .putExtra("id", "300").putExtra("descripcion", "Visita tecnica").putExtra("tipo", "1").putExtra("type", "create")).get();
    }

    /**
     * Returns the controller rather than the activity, so callers can pause, stop or destroy the
     * screen themselves to trigger autosave.
     */
    static ActivityController<ActividadLlenarFormatos> open(Intent intent) {
        // Permissions and the location fix are set before setup, so the screen already finds them
        // when it is created.
        shadowOf(FormatsData.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) FormatsData.app().getSystemService(Context.LOCATION_SERVICE);
        // The fix at 5.07, -75.52 is what fillEveryFieldTypeAndSave expects in the saved header's
        // latitud and longitud.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(5.07);
        here.setLongitude(-75.52);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // setup runs create, start and resume, and visible attaches the window so views are laid
        // out and clicks reach them.
        ActivityController<ActividadLlenarFormatos> controller = Robolectric.buildActivity(ActividadLlenarFormatos.class, intent).setup().visible();
        // The condition holds at once, so the only thing this wait adds is its own handling of
        // pending work before the screen is returned.
        TestSession.waitFor(() -> true);
        return controller;
    }

    /** Looks up an invoice of type FV for the matrix field (row 7) and waits for the "Buscando factura" dialog to close. */
    static void invoice(Activity form, String number) {
        ((EditText) row(form, 7).findViewById(R.id.edt_type_invoice)).setText("FV");
        ((EditText) row(form, 7).findViewById(R.id.edt_num_invoice)).setText(number);
        // The dialog must be showing right after the click, which proves the lookup started;
        // waiting for it to close lets the caller read rows the lookup added.
        row(form, 7).findViewById(R.id.btnSearchInvoice).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSession.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Runs action and waits, with the looper's clock moving, for the snackbar with text that it shows. The
     * snackbar manager is one for the whole JVM and holds a snackbar queued behind another only weakly, so
     * one that an earlier test left up is first dismissed by showing and dismissing one of this test's own.
     */
    static void snackbar(Activity form, Runnable action, String text) {
        // A blank, indefinite snackbar on the content view displaces any snackbar an earlier test
        // left up.
        Snackbar own = Snackbar.make(form.findViewById(android.R.id.content), "", Snackbar.LENGTH_INDEFINITE);
        own.show();
        // It must first be shown and then be neither shown nor queued, so that the snackbar from
        // action is the next one the manager displays.
        TestSession.waitForImages(own::isShown);
        own.dismiss();
        TestSession.waitForImages(() -> !own.isShownOrQueued());
        action.run();
        TestSession.waitForImages(() -> FormatsData.shows(form, text));
    }

    /** Saves the open form: Guardar, then Aceptar. */
    static void save(Activity form) {
        // Both steps are needed: in the tests the form only finishes, and rows only appear, after
        // the confirmation is accepted.
        form.findViewById(R.id.Guardar).performClick();
        FormatsData.confirm();
    }

    /**
     * Position counts adapter items of rvFields from zero, including rows inserted at run time.
     */
    static android.view.View row(Activity form, int position) {
        return FormatsData.row((RecyclerView) form.findViewById(R.id.rvFields), position);
    }

    static void type(Activity form, int position, String text) {
        // Focus is taken before the change and dropped after it, so any handler that reads the box
        // when focus leaves sees the new text.
        EditText edit = row(form, position).findViewById(R.id.tmp_edit);
        edit.requestFocus();
        edit.setText(text);
        edit.clearFocus();
    }

    /** Taps the photo of row position, then picks and crops an image. */
    static void photo(ActividadLlenarFormatos form, int position) throws Exception {
        // The tap queues the image chooser, which pickAndCrop reads as the next started activity.
        row(form, position).findViewById(R.id.tmp_photo).performClick();
        pickAndCrop(form);
    }

    /** Answers the image chooser the screen started with a gallery picture and accepts its crop in CropImagenActivity. */
    public static void pickAndCrop(Activity screen) throws Exception {
        // Started activities are consumed in order, so the chooser is taken off the queue before
        // the crop intent is read.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // A real 40 by 40 JPEG in the cache dir gives the chooser result a file that can actually
        // be opened.
        File picked = new File(FormatsData.app().getCacheDir(), "lote.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answering the chooser with the file URI makes the screen start CropImagenActivity, as
        // the next assertion checks.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals(CropImagenActivity.class.getName(), crop.getComponent().getClassName());
        // The cropper is built from the captured intent, and Aceptar sets its result intent, which
        // is handed back to the form as the crop answer.
        CropImagenActivity cropper = Robolectric.buildActivity(CropImagenActivity.class, crop).setup().get();
        cropper.findViewById(R.id.btnAceptar).performClick();
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        TestSession.waitFor(() -> true);
    }

    /** The SendDataService started here must not answer later tests' broadcasts. */
    @After
    public void forgetTheService() {
        // Runs after every test, pass or fail.
        FormatsData.forgetEarlierTests();
    }

    @Test
    public void fillEveryFieldTypeAndSave() throws Exception {
        // Each test begins with this download, and the form, its spinner list and the invoice
        // lookup are used only after it.
        FormatsData.download();
        ActividadLlenarFormatos form = open();

        // Saving an empty form must raise the required-fields snackbar; rows are filled by
        // position only after that.
        snackbar(form, form.findViewById(R.id.Guardar)::performClick, "Los campos marcados con asterisco (*) son obligatorios");

        type(form, 0, "La Esperanza");
        row(form, 1).findViewById(R.id.tmp_edit).performClick();
        FormatsData.pickerOk(form);
        ((Spinner) row(form, 2).findViewById(R.id.tmp_spinner)).setSelection(2);
        TestSession.waitFor(() -> true);
        ((RadioButton) row(form, 3).findViewById(R.id.opt_yes)).performClick();
        type(form, 4, "12");
        photo(form, 5);
        type(form, 6, "Lote en buen estado");
        invoice(form, "1001");
        // Positions used below rely on this count of 28, reached only after the invoice lookup
        // added its rows.
        assertEquals(28, ((RecyclerView) form.findViewById(R.id.rvFields)).getAdapter().getItemCount());
        ((CheckBox) row(form, 23).findViewById(R.id.tmp_check)).performClick();
        // updateTime(7, 30) followed by the positive button must store the zero-padded "07:30" in
        // field 30010.
        row(form, 24).findViewById(R.id.tmp_edit).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(7, 30);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        // Row 25 takes a date and then a time from its own hour box; both pickers keep their
        // defaults, so 30011 is checked only against the yyyy/MM/dd HH:mm shape.
        row(form, 25).findViewById(R.id.tmp_edit).performClick();
        FormatsData.pickerOk(form);
        row(form, 25).findViewById(R.id.tmp_edit_hour).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        type(form, 26, "Fertilizar en marzo");
        // btnAddField inserts a second entry of the same field at position 27, which is saved as
        // seq 1 of field 30012.
        row(form, 26).findViewById(R.id.btnAddField).performClick();
        TestSession.waitFor(() -> true);
        type(form, 27, "Revisar riego");

        form.findViewById(R.id.Guardar).performClick();
        FormatsData.confirm();
        // Saving finishes the screen, so any later view lookups would be on a closing activity.
        assertTrue(form.isFinishing());
        // The formats flag turns true on save; in the upload test it turns false again once the
        // service has handled the saved forms.
        assertTrue(FormatsData.app().getSharedPreferences("app_prefs", 0).getBoolean("formats", false));
        // estado_s 0 is the saved, unsent state, and exactly one such header of activity 300 must
        // exist.
        List<String[]> header = FormatsData.rows("SELECT id, estado_s, latitud, longitud FROM tbl_Encabezado_Actividad WHERE id_actividad = '300' AND estado_s = 0");
        assertEquals(1, header.size());
        assertEquals("0", header.get(0)[1]);
        assertEquals("5.07", header.get(0)[2]);
        assertEquals("-75.52", header.get(0)[3]);
        Map<String, String> saved = new HashMap<>();
        // Keys have the form "field/seq", for example "30012/1" for the added entry, so repeated
        // fields stay apart.
        for (String[] r : FormatsData.rows("SELECT id_campo || '/' || seq, contenido FROM tbl_Detalle_Actividad WHERE id_encabezado = ?", header.get(0)[0])) saved.put(r[0], r[1]);
        assertEquals("La Esperanza", saved.get("30001/0"));
        assertTrue(saved.get("30002/0").matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("2 - Maiz", saved.get("30003/0"));
        assertEquals("1", saved.get("30004/0"));
        assertEquals("12", saved.get("30005/0"));
        // The photo is stored as a local file path that must exist after saving.
        assertTrue(new File(saved.get("30006/0")).isFile());
        assertEquals("Lote en buen estado", saved.get("30007/0"));
        assertEquals("1", saved.get("30009/0"));
        assertEquals("07:30", saved.get("30010/0"));
        assertTrue(saved.get("30011/0").matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
        assertEquals("Fertilizar en marzo", saved.get("30012/0"));
        assertEquals("Revisar riego", saved.get("30012/1"));
        // Ordering by seq and then by column makes the positions fixed: 14 cells, with P-501 at
        // index 2 and P-502 at index 9. That gap of 7 fits two invoice lines of seven cells each,
        // and 48000 is the last cell.
        List<String[]> matrix = FormatsData.rows("SELECT seq, contenido FROM tbl_detalle_formato_matrix WHERE id_detalle IN "
                + "(SELECT id FROM tbl_Detalle_Actividad WHERE id_encabezado = ?) ORDER BY seq, id_campo_matrix", header.get(0)[0]);
        assertEquals(14, matrix.size());
        assertEquals("P-501", matrix.get(2)[1]);
        assertEquals("P-502", matrix.get(9)[1]);
        assertEquals("48000", matrix.get(13)[1]);
    }

    /**
     * Two forms of activity 300 (the first without a photo; the second opened over it is a new
     * record) and a BPA record of a client, each saved once the one before has gone up.
     */
    @Test
    public void savedFormsAreUploadedWithTheirPhotoAndTakeTheServerIds() throws Exception {
        FormatsData.download();
        // With the service running, each save is sent during the test; startCommand passes flags 0
        // and start id 1 with no intent.
        Robolectric.buildService(SendDataService.class).create().startCommand(0, 1);
        SharedPreferences prefs = FormatsData.app().getSharedPreferences("app_prefs", 0);
        // Random names let the queries and the download match only this test's forms, even when
        // the download also returns forms from earlier tests.
        String first = "Predio " + UUID.randomUUID(), second = "Predio " + UUID.randomUUID();
        ActividadLlenarFormatos form = open();
        type(form, 0, first);
        save(form);
        // Waits for the first form to go up before the second is opened, as the javadoc requires.
        TestSession.waitFor(() -> !prefs.getBoolean("formats", true));
        form = open();
        // Reopening activity 300 after a save must warn that a new record will be created; confirm
        // accepts that.
        assertTrue(FormatsData.shows(ShadowDialog.getLatestDialog(), "El formato ya fue diligenciado, por lo que se creará un nuevo registro, ¿Desea continuar?"));
        FormatsData.confirm();
        type(form, 0, second);
        photo(form, 5);
        invoice(form, "1001");
        save(form);
        TestSession.waitFor(() -> !prefs.getBoolean("formats", true));
        String client = FormatsData.bpaClient("Cliente " + UUID.randomUUID());
        ActividadLlenarFormatosBPA sale = Robolectric.buildActivity(ActividadLlenarFormatosBPA.class, new Intent(FormatsData.app(), ActividadLlenarFormatosBPA.class)
                .putExtra("name", "Control de ventas").putExtra("id", "179").putExtra("type", "0").putExtra("id_cliente", client)).setup().get();
        android.view.View saleForm = ActividadLlenarFormatosBPATest.form(sale).getView();
        String[] typed = {"Comprador " + UUID.randomUUID(), "Manizales", "3", "1500"};
        int[] boxes = {R.id.etCustomer, R.id.etPlace, R.id.etAmount, R.id.etUnitPrice};
        // The boxes and typed values are paired by index, so both arrays must keep the same order.
        for (int i = 0; i < boxes.length; i++) ((EditText) saleForm.findViewById(boxes[i])).setText(typed[i]);
        Map<String, String> shown = ActividadLlenarFormatosBPATest.fillAndSave(sale);
        // The same flag turning false marks the BPA record as sent.
        TestSession.waitFor(() -> !prefs.getBoolean("formats", true));

        List<String[]> headers = new ArrayList<>();
        for (String name : new String[]{first, second}) {
            // Headers are found through the content of field 30001, so headers.get(0) is the first
            // form and headers.get(1) the second.
            headers.addAll(FormatsData.rows("SELECT h.id, h.id_web, h.estado_s FROM tbl_Encabezado_Actividad h JOIN tbl_Detalle_Actividad d ON d.id_encabezado = h.id WHERE d.id_campo = '30001' AND d.contenido = ?", name));
        }
        assertEquals(2, headers.size());
        RequestParams params = new RequestParams();
        params.add("id_user", "386");
        JSONObject download = FormatsData.get("/activity", params);
        JSONArray details = download.getJSONObject("data").getJSONArray("activity_detail");
        // One map holds two kinds of keys: "header/field" mapped to content, and a detail id
        // mapped to its header id. Matrix cells name only their detail, and the second kind lets
        // them be traced back to a header.
        Map<String, String> sent = new HashMap<>();
        for (int i = 0; i < details.length(); i++) {
            JSONObject d = details.getJSONObject(i);
            sent.put(d.getString("id_activity_header") + "/" + d.getString("id_field"), d.getString("content"));
            sent.put(d.getString("id_activity_detail"), d.getString("id_activity_header"));
        }
        JSONArray matrix = download.getJSONObject("data").getJSONArray("activity_matrix");
        for (int i = 0; i < matrix.length(); i++) {
            JSONObject m = matrix.getJSONObject(i);
            // merge joins all matrix cells of one header with commas, so contains can find one
            // code among them.
            sent.merge(sent.get(m.getString("id_detail")) + "/matrix", m.getString("content"), (a, b) -> a + "," + b);
        }
        for (String[] header : headers) {
            // A local id equal to id_web shows that the header took the server id, and estado_s
            // "1" marks it as sent.
            assertEquals(header[0], header[1]);
            assertEquals("1", header[2]);
            // The first form had no photo and no 30012 entry, yet it has all three rows, so
            // unfilled fields are stored as rows as well.
            assertEquals(3, FormatsData.rows("SELECT 1 FROM tbl_Detalle_Actividad WHERE id_encabezado = ? AND id_campo IN ('30001', '30006', '30012')", header[0]).size());
        }
        assertEquals(first, sent.get(headers.get(0)[0] + "/30001"));
        assertEquals(second, sent.get(headers.get(1)[0] + "/30001"));
        // The uploaded photo value starts with "format-" rather than being the local path.
        assertTrue(sent.get(headers.get(1)[0] + "/30006").startsWith("format-"));
        assertTrue(sent.get(headers.get(1)[0] + "/matrix").contains("P-502"));

        // The BPA record went with its client, so the client's history still lists it after the next formats download.
        JSONArray sentHeaders = download.getJSONObject("data").getJSONArray("activity_header");
        // If several headers carry this client, the last one wins; the assertion only needs one.
        String saleHeader = null;
        for (int i = 0; i < sentHeaders.length(); i++) {
            if (client.equals(sentHeaders.getJSONObject(i).getString("client"))) saleHeader = sentHeaders.getJSONObject(i).getString("id");
        }
        assertTrue(saleHeader != null);
        // Each value of the sale reached the stand-in under the field named as the form's box.
        Map<String, String> fieldNames = new HashMap<>();
        JSONArray fields = download.getJSONObject("data").getJSONArray("fields");
        // Maps field id to description, so sale values can be looked up by the field's name.
        for (int i = 0; i < fields.length(); i++) fieldNames.put(fields.getJSONObject(i).getString("id"), fields.getJSONObject(i).getString("description"));
        Map<String, String> byName = new HashMap<>();
        for (int i = 0; i < details.length(); i++) {
            JSONObject d = details.getJSONObject(i);
            if (d.getString("id_activity_header").equals(saleHeader)) byName.put(fieldNames.get(d.getString("id_field")), d.getString("content"));
        }
        for (int box : new int[]{R.id.etDate, R.id.etCustomer, R.id.etPlace, R.id.etAmount, R.id.etUnitPrice, R.id.etTotalPrice}) {
            EditText edit = saleForm.findViewById(box);
            // Each box's hint must be the field name under which its value was sent, and the value
            // must equal what fillAndSave reported for that box's resource name.
            assertEquals(edit.getHint().toString(), shown.get(edit.getResources().getResourceEntryName(box)), byName.get(edit.getHint().toString()));
        }
        assertEquals(typed[0], byName.get("Cliente"));
        // Loading the download into the local database must leave exactly one BPA header for the
        // client.
        new Database(FormatsData.app()).insertActivity(download);
        assertEquals(1, new DBFormatos(FormatsData.app()).getHeaderBpa(client).size());
    }

    /** Leaving while the "already filled" warning is up (the screen goes to the background) autosaves nothing. */
    @Test
    public void leavingAtTheAlreadyFilledWarningAutosavesNothing() {
        // The same intent is reopened after one save, so the warning appears; the screen is then
        // paused and stopped without answering it.
        FormatsData.download();
        ActividadLlenarFormatos form = open();
        type(form, 0, "Ya lleno");
        save(form);
        ActivityController<ActividadLlenarFormatos> again = open(form.getIntent());
        assertTrue(FormatsData.shows(ShadowDialog.getLatestDialog(), "El formato ya fue diligenciado, por lo que se creará un nuevo registro, ¿Desea continuar?"));
        again.pause().stop();
        // estado_s 2 is the autosave state, the same one FormatosAutoGuardadosTest checks.
        assertEquals(0, FormatsData.rows("SELECT 1 FROM tbl_Encabezado_Actividad WHERE id_actividad = '300' AND estado_s = 2").size());
    }

    @Test
    public void unknownInvoiceShowsTheErrorAndAnUnsentFormOutlivesTheNextDownload() {
        // The lookup of invoice 999 must fail with the error snackbar and leave the box of row 10
        // empty.
        FormatsData.download();
        ActividadLlenarFormatos form = open();
        snackbar(form, () -> invoice(form, "999"), "Ocurrió un error al buscar la factura");
        assertEquals("", ((EditText) row(form, 10).findViewById(R.id.tmp_edit)).getText().toString());

        type(form, 0, "Sin enviar");
        save(form);
        // A second download must not remove the saved but unsent header, which still has estado_s
        // 0.
        FormatsData.download();
        assertEquals(1, FormatsData.rows("SELECT 1 FROM tbl_Encabezado_Actividad h JOIN tbl_Detalle_Actividad d ON d.id_encabezado = h.id "
                + "WHERE h.estado_s = 0 AND d.contenido = 'Sin enviar'").size());
    }
}
