/*
 * Follows one information request made from the requests section. The add action opens the request
 * form, and its checks refuse saving until crops and a city are given. The saved request is then
 * uploaded, shows in the list and opens read-only. The farm name is random so this request can be
 * told apart, in the backend and in the list, from those of other runs. The requests helper is
 * called again after the upload so the section is rebuilt from current data.
 */
package com.belmerex.app.amigoinvesa.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.activities.AddInformationActivity;
import com.belmerex.app.amigoinvesa.activities.InformationviewActivity;
import com.belmerex.app.amigoinvesa.activities.MainActivity;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.UUID;

/** Profile "U": an information request made from the requests section, uploaded, listed and read. */
@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {

    /**
     * Opens the requests section from the drawer, idles the main looper so the fragment
     * transaction completes, and returns its list, found through the contact fragment's tag.
     */
    static RecyclerView requests(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_contact, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("contact").getView().findViewById(R.id.rvTraining);
    }

    @Test
    public void requestIsStoredUploadedListedAndShown() throws Exception {
        TestSession.themeApplicationAsActivities();
        MainActivity main = TestSession.openMainSynced(TestSession.signIn("agricultor@correo.example", "agricultor123"));
        requests(main);
        shadowOf(main).clickMenuItem(R.id.action_add);
        // The add action starts the form for a result; the test builds the form itself from that
        // intent.
        Intent add = shadowOf(main).getNextStartedActivityForResult().intent;
        AddInformationActivity form = Robolectric.buildActivity(AddInformationActivity.class, add).setup().get();
        // The form fills in the signed-in account's e-mail.
        assertEquals("agricultor@correo.example", ((EditText) form.findViewById(R.id.etemailuser)).getText().toString());

        // An eight-character random suffix makes the farm name unique. The radio picks below
        // (second contact type, first place type) come back as codes R and F in the upload and as
        // checked buttons in the read-only view.
        String farm = "Finca " + UUID.randomUUID().toString().substring(0, 8);
        ((RadioGroup) form.findViewById(R.id.rgtypeconctat)).getChildAt(1).performClick();
        ((RadioGroup) form.findViewById(R.id.rgtipeplace)).getChildAt(0).performClick();
        ((EditText) form.findViewById(R.id.etnametypleplace)).setText(farm);
        ((EditText) form.findViewById(R.id.etadministrator)).setText("Ana Rios");
        ((EditText) form.findViewById(R.id.etarea)).setText("5");
        ((EditText) form.findViewById(R.id.etasidewalk)).setText("La Linda");
        // Crops are required for a farm.
        shadowOf(form).clickMenuItem(R.id.action_add);
        // Saving without crops keeps the form open and shows the crops toast; the crop check runs
        // before the city check.
        assertFalse(form.isFinishing());
        assertEquals("Por favor agregue información de cultivos ", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.tvAddcatalog).performClick();
        // The catalog picker opens for a result; tapping its first row and then its sync button
        // returns the choice, which adds Cafe to the form's crop list.
        TestSession.runForResult(form, picker -> {
            RecyclerView crops = picker.findViewById(R.id.rvCatalogClient);
            TestSession.texts(crops);
            crops.getChildAt(0).performClick();
            picker.findViewById(R.id.btnSync).performClick();
        });
        assertTrue(TestSession.texts(form.findViewById(R.id.rvCataloginformation)).contains("Cafe"));
        // And so is a city.
        shadowOf(form).clickMenuItem(R.id.action_add);
        assertFalse(form.isFinishing());
        assertEquals("Por favor seleccione una ciudad", ShadowToast.getTextOfLatestToast());
        TestSession.select((Spinner) form.findViewById(R.id.spDepartment), "Caldas");
        TestSession.select((Spinner) form.findViewById(R.id.spCity), "Manizales");
        shadowOf(form).clickMenuItem(R.id.action_add);
        // With a department and city chosen, saving finishes the form and starts the next screen
        // with ID 11.
        assertTrue(form.isFinishing());
        assertEquals(11, shadowOf(form).getNextStartedActivity().getIntExtra("ID", 0));

        Database db = new Database(main);
        // The backend is queried only after the local list of pending requests is empty, so the
        // upload has finished.
        TestSession.waitFor(() -> db.getListRequestInformationRSync().isEmpty());
        JSONArray sent = TestSession.backendGet("/obtener_solicitud_usuario").getJSONArray("solicitud");
        JSONObject mine = null;
        // Scans the user's requests on the backend for the one with this farm name; if none
        // matches, mine stays null and the next assertion fails, printing the whole array.
        for (int i = 0; i < sent.length(); i++) if (farm.equals(sent.getJSONObject(i).getString("nombre_lugar"))) mine = sent.getJSONObject(i);
        assertTrue(sent.toString(), mine != null);
        assertEquals("R", mine.getString("tipo_contacto"));
        assertEquals("F", mine.getString("tipo_lugar"));
        assertEquals(3, mine.getInt("id_ciudad"));
        assertEquals(101, mine.getJSONArray("detalle").getJSONObject(0).getInt("id_catalogo_encabezado"));

        // The list shows it sent; tapping it opens it read-only.
        RecyclerView list = requests(main);
        TestSession.texts(list);
        // The row is picked by its farm text; if no row holds it, row stays null and the next line
        // throws.
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) if (TestSession.texts(list.getChildAt(i)).contains(farm)) row = list.getChildAt(i);
        assertTrue(TestSession.texts(row).contains("Visita"));
        row.performClick();
        // The tap opens the read-only view, which shows the entered values and checks the two
        // radio buttons picked in the form.
        Activity view = TestSession.openNext(main);
        assertEquals(InformationviewActivity.class, view.getClass());
        List<String> shown = TestSession.texts(view.findViewById(android.R.id.content));
        assertTrue(shown.toString(), shown.containsAll(List.of(farm, "Ana Rios", "Caldas - Manizales", "La Linda", "Cafe")));
        assertTrue(((RadioButton) view.findViewById(R.id.rbrecommendation)).isChecked());
        assertTrue(((RadioButton) view.findViewById(R.id.rbland)).isChecked());
    }
}
