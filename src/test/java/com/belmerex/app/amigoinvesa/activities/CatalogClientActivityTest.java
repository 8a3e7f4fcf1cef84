/*
 * Recommends catalog sheets to client 900 along two paths and checks the recommendation that gets
 * uploaded. From a crop sheet, the client has no e-mail contact yet, so the test accepts the
 * prompt, updates the contact in the database and returns OK from the edit screen. From a pest
 * sheet, it picks the crop, then the client, and writes a unique note. That note is then used to
 * find the recommendation at the backend once the local queue has emptied.
 */
package com.belmerex.app.amigoinvesa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Client;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

/** Recommending a sheet to a client, from a crop sheet and from a pest sheet through its crops. */
@RunWith(RobolectricTestRunner.class)
public class CatalogClientActivityTest {

    /**
     * Button ids from the dialog library, used for the yes and send actions of the dialogs the
     * client list opens.
     */
    static final int YES = com.gitonway.lee.niftymodaldialogeffects.lib.R.id.button1;
    static final int SEND = com.gitonway.lee.niftymodaldialogeffects.lib.R.id.button2;

    /** Taps the client row that shows this name and returns the dialog it opens. */
    static Dialog tapClient(Activity screen, String name) {
        // Only rows attached as children right now are searched; if no attached row shows the
        // name, the test fails with it.
        RecyclerView list = screen.findViewById(R.id.rvCatalogClient);
        TestSession.texts(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestSession.texts(list.getChildAt(i)).contains(name)) {
                list.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void sheetRecommendedToAClientIsStoredAndUploaded() throws Exception {
        TestSession.themeApplicationAsActivities();
        MainActivity main = TestSession.openMainSynced(TestSession.signInTechnician());
        Database db = new Database(main);

        // Crop sheet: the seed client has no contact that accepts e-mail, so the app asks to add one.
        DetailCatalogActivity crop = DetailCatalogActivityTest.open(101, 1);
        DetailCatalogActivityTest.options(crop).findViewById(R.id.rlrecomendarficha).performClick();
        CatalogClientActivity clients = (CatalogClientActivity) TestSession.openNext(crop);
        assertEquals("Cafe", clients.getSupportActionBar().getSubtitle().toString());
        Dialog ask = tapClient(clients, "Finca La Esperanza");
        assertTrue(TestSession.texts(ask.getWindow().getDecorView()).contains("Enviar ficha"));
        ask.findViewById(YES).performClick();
        // The edit screen is started for a result with client id "900"; the OK delivered below
        // comes after the contact has been updated.
        Intent edit = shadowOf(clients).getNextStartedActivityForResult().intent;
        assertEquals(AddNewClienteActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("900", edit.getStringExtra("id_client"));
        // The client form saves a contact that accepts e-mail.
        Client client = db.getClient("900");
        client.telefono.get(0).enviar_email = 1;
        db.insertUpdateFullClient(client, true);
        shadowOf(clients).receiveResult(edit, Activity.RESULT_OK, new Intent());

        // Pest sheet: the user picks the crop, then the client, and writes the note.
        DetailCatalogActivity pest = DetailCatalogActivityTest.open(201, 4);
        DetailCatalogActivityTest.options(pest).findViewById(R.id.rlrecomendarficha).performClick();
        Activity crops = TestSession.openNext(pest);
        assertEquals(CatalogTargetBiologicalFarming.class, crops.getClass());
        RecyclerView cropList = crops.findViewById(R.id.rvCatalogTargetBiological);
        TestSession.texts(cropList);
        assertEquals("Cafe", ((TextView) cropList.getChildAt(0).findViewById(R.id.title_farming)).getText().toString());
        cropList.getChildAt(0).performClick();
        CatalogClientActivity target = (CatalogClientActivity) TestSession.openNext(crops);
        Dialog note = tapClient(target, "Finca La Esperanza");
        assertTrue(TestSession.texts(note.getWindow().getDecorView()).contains("Agregue la nota relacionada."));
        // The random UUID makes the note unique, so the upload is matched by its note even when
        // the backend holds other rows.
        String text = "Revisar broca " + UUID.randomUUID();
        ((EditText) note.findViewById(R.id.etNoteRec)).setText(text);
        note.findViewById(SEND).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(target.isFinishing());
        // Sending finishes the client list and starts a screen with ID 9.
        assertEquals(9, shadowOf(target).getNextStartedActivity().getIntExtra("ID", 0));

        // The local list of catalog recommendations empties once they are sent; only then is the
        // backend read.
        TestSession.waitFor(() -> db.getRecommendationCatalog().isEmpty());
        JSONArray sent = TestSession.backendGet("/recomendacion_ficha").getJSONArray("recomendacion");
        JSONObject mine = null;
        for (int i = 0; i < sent.length(); i++) if (text.equals(sent.getJSONObject(i).getString("nota"))) mine = sent.getJSONObject(i);
        assertTrue(sent.toString(), mine != null);
        assertEquals("900", mine.getString("id_cliente"));
        assertEquals(201, mine.getInt("id_catalogo"));
        assertEquals(101, mine.getInt("id_cultivo"));
        assertEquals(4, mine.getInt("tipo_catalogo"));
    }
}
