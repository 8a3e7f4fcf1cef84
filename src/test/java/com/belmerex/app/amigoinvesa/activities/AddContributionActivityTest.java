/*
 * Robolectric test of adding a contribution from the navigation drawer. It checks the
 * required-field errors, saves a pest with its names, place, description and one camera photo,
 * waits out the local sync counts, and reads the backend copy back. takePhoto, uploaded and photo
 * are shared with the sheet contribution test. takePhoto must be called right after the photo
 * button has started its chooser.
 */
package com.belmerex.app.amigoinvesa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.UUID;

/** A contribution with a photo, from the drawer, stored and uploaded with its photo. */
@RunWith(RobolectricTestRunner.class)
public class AddContributionActivityTest {

    /** The photo button's chooser answered by the camera, then the crop screen's Aceptar. */
    static void takePhoto(Activity screen) throws Exception {
        // The chooser is the last activity started for a result, and its first
        // EXTRA_INITIAL_INTENTS entry is the camera request.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // The file is created in the external files directory under the last path segment of the
        // camera's EXTRA_OUTPUT URI, which is where the screen reads the capture.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(new File(screen.getExternalFilesDir(null), output.getLastPathSegment()))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A RESULT_OK answer with an ACTION_IMAGE_CAPTURE intent reports a successful capture.
        // runForResult then clicks Aceptar on the crop screen that opens, and its result goes back
        // to this screen.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        TestSession.runForResult(screen, crop -> crop.findViewById(R.id.btnAccept).performClick());
    }

    /** The contribution the stand-in returns through the app's contribution download. */
    static JSONObject uploaded(String field, String value) throws Exception {
        JSONArray all = TestSession.backendGet("/aporte_all").getJSONArray("aporte");
        // Linear search over the aporte array in which the first entry whose field equals value
        // wins. No match fails the test with the value in the message.
        for (int i = 0; i < all.length(); i++) if (value.equals(all.getJSONObject(i).getString(field))) return all.getJSONObject(i);
        throw new AssertionError("not uploaded: " + value);
    }

    /** The detail of the uploaded contribution that carries this note. */
    static JSONObject photo(JSONObject contribution, String note) throws Exception {
        JSONArray details = contribution.getJSONArray("details");
        // The same search runs over the details array by nota, and the error message carries the
        // whole array to show which notes did arrive.
        for (int i = 0; i < details.length(); i++) if (note.equals(details.getJSONObject(i).getString("nota"))) return details.getJSONObject(i);
        throw new AssertionError("no photo with note " + note + " in " + details);
    }

    @Test
    public void contributionWithPhotoIsStoredAndUploaded() throws Exception {
        TestSession.themeApplicationAsActivities();
        MainActivity main = TestSession.openMainSynced(TestSession.signInTechnician());
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_contribution, 0);
        AddContributionActivity screen = (AddContributionActivity) TestSession.openNext(main);
        // The screen opens with the crop option checked and the pest option enabled, so the pest
        // can be chosen below.
        assertTrue(((RadioButton) screen.findViewById(R.id.rbcultivo)).isChecked());
        assertTrue(screen.findViewById(R.id.rbplaga).isEnabled());

        // Common name and place are required.
        shadowOf(screen).clickMenuItem(R.id.action_add);
        // While both required fields are empty the save is refused, and each field shows "Campo
        // obligatorio".
        assertFalse(screen.isFinishing());
        assertEquals("Campo obligatorio", ((EditText) screen.findViewById(R.id.etCommonName)).getError().toString());
        assertEquals("Campo obligatorio", ((EditText) screen.findViewById(R.id.etPlace)).getError().toString());

        // The UUID makes the common name unique across runs, which uploaded relies on to find this
        // contribution.
        String name = "Chinche " + UUID.randomUUID();
        ((RadioButton) screen.findViewById(R.id.rbplaga)).performClick();
        ((EditText) screen.findViewById(R.id.etCommonName)).setText(name);
        ((EditText) screen.findViewById(R.id.etScientificName)).setText("Pentatomidae");
        ((EditText) screen.findViewById(R.id.etPlace)).setText("Lote El Alto");
        ((EditText) screen.findViewById(R.id.etDescription)).setText("Manchas en hojas");
        screen.findViewById(R.id.btnAddPhoto).performClick();
        takePhoto(screen);
        LinearLayout photos = screen.findViewById(R.id.containerPhoto);
        // One accepted photo adds exactly one row, with its own note field.
        assertEquals(1, photos.getChildCount());
        ((EditText) photos.getChildAt(0).findViewById(R.id.etNote)).setText("Hoja del lote");
        shadowOf(screen).clickMenuItem(R.id.action_add);
        assertTrue(screen.isFinishing());
        // Saving finishes the screen and starts an activity whose ID extra is 5. The default of 0
        // makes a missing extra fail.
        assertEquals(5, shadowOf(screen).getNextStartedActivity().getIntExtra("ID", 0));

        Database db = new Database(main);
        // Waits until neither contributions nor their annexed photos are left in the local sync
        // counts.
        TestSession.waitFor(() -> db.getCountContributionsSync() == 0 && db.getCountAnnexedContributionsSync() == 0);
        JSONObject sent = uploaded("nombre_comun", name);
        // The pest option chosen above is uploaded as catalogue id 4.
        assertEquals(4, sent.getInt("id_catalogo"));
        assertEquals("Pentatomidae", sent.getString("nombre_cientifico"));
        assertEquals("Lote El Alto", sent.getString("lugar"));
        // The photo detail's content is a server path under media/aporte/, which shows that the
        // image was uploaded.
        assertTrue(photo(sent, "Hoja del lote").getString("contenido").startsWith("media/aporte/"));
    }
}
