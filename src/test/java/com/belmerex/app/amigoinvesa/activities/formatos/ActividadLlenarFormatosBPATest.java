/*
 * Tests every record form of the BPA group for one client. Each form is filled with generated
 * values and saved. It is then reopened from the client's history, where it must show the same
 * values and no visible save button. Helpers walk the visible view tree, fill spinners, empty
 * boxes, date pickers and the gr checkbox, and read inputs back by resource name. They also add a
 * photo to the soil form and reach the forms through the client picker, the BPA menu and an
 * expandable activity list. Some forms also check computed totals and a chart value along the way.
 */
package com.belmerex.app.amigoinvesa.activities.formatos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class ActividadLlenarFormatosBPATest {

    /**
     * The record form is the fragment in the host's flContainer; every helper reads its views
     * through it.
     */
    public static Fragment form(ActividadLlenarFormatosBPA host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.flContainer);
    }

    /**
     * Collects visible views depth first; a hidden view is skipped with all its children, so
     * hidden inputs are neither filled nor compared.
     */
    static void views(View view, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * Resource entry name of the view's id, or "" for a view without an id; such views share the
     * empty key in shown.
     */
    static String name(View view) {
        return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
    }

    /** Fills what the user must: the last choice of each list, the pickers for empty dates, "4" in the other empty boxes, the gr unit. */
    public static void fill(ActividadLlenarFormatosBPA host) {
        // The tree is walked again on each of three passes, so views that turn visible or enabled
        // after an earlier choice are filled on a later pass.
        for (int pass = 0; pass < 3; pass++) {
            List<View> all = new ArrayList<>();
            views(form(host).getView(), all);
            for (View v : all) {
                // Only enabled spinners still at position 0 with more than one entry change, to
                // the last entry: a spinner of 4 items moves to position 3.
                if (v instanceof Spinner && v.isEnabled() && ((Spinner) v).getCount() > 1 && ((Spinner) v).getSelectedItemPosition() == 0) {
                    ((Spinner) v).setSelection(((Spinner) v).getCount() - 1);
                    TestSession.waitFor(() -> true);
                } else if (v instanceof EditText && v.isEnabled() && ((EditText) v).getText().length() == 0 && !name(v).equals("etOtro")) {
                    if (name(v).contains("Date")) {
                        v.performClick();
                        FormatsData.pickerOk(host);
                    } else {
                        ((EditText) v).setText("4");
                    }
                } else if (v instanceof CheckBox && name(v).equals("cbGr") && !((CheckBox) v).isChecked()) {
                    v.performClick();
                }
            }
        }
    }

    /** What the form shows: each box's text, list choice and tick, by view id. */
    public static Map<String, String> shown(ActividadLlenarFormatosBPA host) {
        // Spinners are stored as "#" plus their position, checkboxes as true or false, edit boxes
        // as their text; a later view with the same name overwrites an earlier one.
        Map<String, String> out = new TreeMap<>();
        List<View> all = new ArrayList<>();
        views(form(host).getView(), all);
        for (View v : all) {
            if (v instanceof Spinner) out.put(name(v), "#" + ((Spinner) v).getSelectedItemPosition());
            else if (v instanceof CheckBox) out.put(name(v), String.valueOf(((CheckBox) v).isChecked()));
            else if (v instanceof EditText) out.put(name(v), ((EditText) v).getText().toString());
        }
        return out;
    }

    /** Saves a record: fills it, taps Guardar, and returns what it showed before saving. */
    public static Map<String, String> fillAndSave(ActividadLlenarFormatosBPA host) {
        // The snapshot is taken after filling and before the tap, so it is what the reopened
        // record must show.
        fill(host);
        Map<String, String> typed = shown(host);
        form(host).getView().findViewById(R.id.btnGuardar).performClick();
        TestSession.waitFor(() -> true);
        String toast = ShadowToast.getTextOfLatestToast();
        // Either toast text is accepted, ignoring case, and the toast is the failure message.
        assertTrue(toast, toast.equalsIgnoreCase("Formato guardado") || toast.equalsIgnoreCase("Formulario guardado"));
        return typed;
    }

    /** A soil-analysis record (180) with one photo picked and cropped. */
    public static void soilPhoto(ActividadLlenarFormatosBPA host) throws Exception {
        // Camera permission is granted before the add tap; the first image slot then starts the
        // chooser that pickAndCrop answers.
        shadowOf(FormatsData.app()).grantPermissions(Manifest.permission.CAMERA);
        form(host).getView().findViewById(R.id.ivEmptyAdd).performClick();
        FormatsData.row((RecyclerView) form(host).getView().findViewById(R.id.rvImage), 0).findViewById(R.id.ivImage).performClick();
        ActividadLlenarFormatosTest.pickAndCrop(host);
        form(host).getView().findViewById(R.id.btnGuardar).performClick();
        TestSession.waitFor(() -> true);
        // Soil records are not added to saved; on reopening, their check is the image count
        // instead.
        assertEquals("Formulario guardado", ShadowToast.getTextOfLatestToast());
    }

    /** The client picker (DashboardFormatos' send button) filtered to the client; picks an item of its row's popup. */
    public static Intent fromPicker(String clientName, int item) {
        // The search box is filled after the search menu item is chosen; the unique client name
        // must leave exactly one row, whose popup item picks format menu or history.
        ActividadBPAFormato picker = Robolectric.buildActivity(ActividadBPAFormato.class).setup().visible().get();
        shadowOf(picker).clickMenuItem(R.id.menu_search);
        ((EditText) picker.findViewById(R.id.etSearch)).setText(clientName);
        RecyclerView rv = picker.findViewById(R.id.rvBPAClients);
        assertEquals(1, rv.getAdapter().getItemCount());
        FormatsData.row(rv, 0).findViewById(R.id.ibPopup).performClick();
        FormatsData.popupItem(item);
        return shadowOf(picker).getNextStartedActivity();
    }

    /** Taps a child of an expandable list, as a user does once its group is open. */
    public static void tapChild(ExpandableListView list, int group, int child) {
        // The list is expanded and laid out 1440 wide and at most 12000 high so the child has a
        // view. The packed child position becomes a flat position, and subtracting the first
        // visible position gives that view's index.
        list.expandGroup(group);
        list.measure(View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(12000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1440, 12000);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, list.getItemIdAtPosition(flat));
    }

    /** The client's BPA history; taps the row of the activity and returns the record it opens. */
    static ActividadLlenarFormatosBPA reopen(Intent historyIntent, String activity) {
        // Rows are matched by their tvActivity text; the first match is tapped and the intent it
        // starts opens the record. No match fails with an AssertionError.
        ActivityHistoryBPA history = Robolectric.buildActivity(ActivityHistoryBPA.class, historyIntent).setup().visible().get();
        RecyclerView rv = history.findViewById(R.id.rvHistoryBpa);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = FormatsData.row(rv, i);
            if (activity.contentEquals(((TextView) row.findViewById(R.id.tvActivity)).getText())) {
                row.performClick();
                ActividadLlenarFormatosBPA host = Robolectric.buildActivity(ActividadLlenarFormatosBPA.class, shadowOf(history).getNextStartedActivity()).setup().visible().get();
                TestSession.waitFor(() -> true);
                return host;
            }
        }
        throw new AssertionError("no history row for " + activity);
    }

    @Test
    public void everyRecordFormOfAClientSavesAndReopensReadOnlyFromTheHistory() throws Exception {
        FormatsData.download();
        String name = "Cliente " + UUID.randomUUID();
        // A uniquely named client makes the picker filter find one row and the history hold only
        // this test's records.
        String client = FormatsData.bpaClient(name);
        Intent menuIntent = fromPicker(name, R.id.menuFormat);
        assertEquals(client, menuIntent.getStringExtra("id_cliente"));
        ActividadFormatosBPAMainMenu menu = Robolectric.buildActivity(ActividadFormatosBPAMainMenu.class, menuIntent).setup().get();
        menu.findViewById(R.id.tvBpa).performClick();
        ActivityActividadesBPA activities = Robolectric.buildActivity(ActivityActividadesBPA.class, shadowOf(menu).getNextStartedActivity()).setup().visible().get();
        ExpandableListView list = activities.findViewById(R.id.rvActividadesBPA);
        assertEquals("Registros BPA", list.getExpandableListAdapter().getGroup(0));

        Map<String, Map<String, String>> saved = new LinkedHashMap<>();
        // Every child of group 0 is tapped; ids 173 to 177 are skipped and 180 takes the photo
        // path, so only the rest are filled and saved.
        for (int child = 0; child < list.getExpandableListAdapter().getChildrenCount(0); child++) {
            tapChild(list, 0, child);
            Intent record = shadowOf(activities).getNextStartedActivity();
            int id = Integer.parseInt(record.getStringExtra("id"));
            if (id >= 173 && id <= 177) continue; // trainings, accompaniments, recommendations: their own screens
            ActividadLlenarFormatosBPA host = Robolectric.buildActivity(ActividadLlenarFormatosBPA.class, record).setup().visible().get();
            TestSession.waitFor(() -> true);
            if (record.getStringExtra("id").equals("180")) {
                soilPhoto(host);
                continue;
            }
            if (id == 179) { // Control de ventas: the total is the exact product, in pesos (es-CO)
                View sale = form(host).getView();
                ((EditText) sale.findViewById(R.id.etAmount)).setText("1234");
                ((EditText) sale.findViewById(R.id.etUnitPrice)).setText("56789");
                // 1234 x 56789 = 70077626, shown with dots between thousands, a comma before the
                // decimals and a no-break space after the $ sign.
                assertEquals("$\u00a070.077.626,00", ((EditText) sale.findViewById(R.id.etTotalPrice)).getText().toString());
                ((EditText) sale.findViewById(R.id.etAmount)).setText(".");
                assertEquals("", ((EditText) sale.findViewById(R.id.etTotalPrice)).getText().toString());
            }
            if (id == 169 || id == 164) { // a lone "." typed first is no number yet: the total or percentage stays blank
                View fields = form(host).getView();
                // Form 169 uses amount and hour price with a total, and 164 uses two fields with a
                // percentage; both boxes are emptied afterwards so fill types its own values.
                int first = id == 169 ? R.id.etAmount : R.id.etField1, second = id == 169 ? R.id.etHourPrice : R.id.etField2;
                ((EditText) fields.findViewById(first)).setText("3");
                ((EditText) fields.findViewById(second)).setText(".");
                assertEquals("", ((TextView) fields.findViewById(id == 169 ? R.id.etTotalPrice : R.id.tvPorcentaje)).getText().toString());
                ((EditText) fields.findViewById(first)).setText("");
                ((EditText) fields.findViewById(second)).setText("");
            }
            // Keyed by the record's name extra, which reopen later matches against the history row
            // text.
            saved.put(record.getStringExtra("name"), fillAndSave(host));
            if (record.getStringExtra("id").equals("167")) {
                // The rain chart's first point is 4, the value fill typed into the empty boxes.
                assertEquals(4f, ((LineChart) form(host).getView().findViewById(R.id.lcRainChart)).getData().getDataSetByIndex(0).getYVals().get(0).getVal(), 0f);
            }
        }
        // Nine forms filled and saved, and ten header rows for the client: those nine plus the
        // soil record.
        assertEquals(9, saved.size());
        assertEquals(10, FormatsData.rows("SELECT 1 FROM tbl_Encabezado_Actividad WHERE cliente = ?", client).size());
        // Exactly one saved detail of field 17108 for this client carries the text "Bejuco - Hoja
        // ancha".
        assertEquals(1, FormatsData.rows("SELECT 1 FROM tbl_Detalle_Actividad d JOIN tbl_Encabezado_Actividad h ON h.id = d.id_encabezado "
                + "WHERE h.cliente = ? AND d.id_campo = '17108' AND d.contenido = 'Bejuco - Hoja ancha'", client).size());

        Intent historyIntent = fromPicker(name, R.id.menuHistory);
        for (Map.Entry<String, Map<String, String>> record : saved.entrySet()) {
            ActividadLlenarFormatosBPA read = reopen(historyIntent, record.getKey());
            // Each reopened record must show the same inputs it had before saving, with the record
            // name as the failure message, and its save button must not be visible.
            assertEquals(record.getKey(), record.getValue(), shown(read));
            assertTrue(form(read).getView().findViewById(R.id.btnGuardar).getVisibility() != View.VISIBLE);
        }
        ActividadLlenarFormatosBPA soil = reopen(historyIntent, "Analisis de suelo");
        // The soil record reopens with the single cropped image.
        assertEquals(1, ((RecyclerView) form(soil).getView().findViewById(R.id.rvImage)).getAdapter().getItemCount());
    }
}
