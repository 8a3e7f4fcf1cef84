/*
 * Robolectric test of adding information to a catalogue sheet. The sheet is opened through
 * DetailCatalogActivityTest and offers an "Aportar información" option. An empty description is
 * refused with nothing stored, two camera photos are taken and one is deleted. The saved note must
 * reach the backend tied to that sheet, with a single photo.
 */
package com.belmerex.app.amigoinvesa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.databases.Database;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.UUID;

/** Information with photos added to a sheet from its options, stored and uploaded for that sheet. */
@RunWith(RobolectricTestRunner.class)
public class AddContributionCardActivityTest {

    @Test
    public void informationAddedToASheetIsUploadedForThatSheet() throws Exception {
        TestSession.themeApplicationAsActivities();
        MainActivity main = TestSession.openMainSynced(TestSession.signInTechnician());
        // open(101, 1) gives the sheet whose id comes back below as id_catalogo 101.
        DetailCatalogActivity sheet = DetailCatalogActivityTest.open(101, 1);
        android.view.View option = DetailCatalogActivityTest.options(sheet).findViewById(R.id.rlAddInfo);
        // The option row holds exactly one text, its label.
        assertEquals(List.of("Aportar información"), TestSession.texts(option));
        option.performClick();
        AddContributionCardActivity screen = (AddContributionCardActivity) TestSession.openNext(sheet);

        // An empty description is refused, and nothing is stored.
        Database db = new Database(main);
        shadowOf(screen).clickMenuItem(R.id.action_add);
        assertEquals("Campo obligatorio", ((EditText) screen.findViewById(R.id.etDescriptionCard)).getError().toString());
        assertFalse(screen.isFinishing());
        // The refused save queues no contribution.
        assertEquals(0, db.getCountContributionsSync());

        String text = "Floracion temprana " + UUID.randomUUID();
        ((EditText) screen.findViewById(R.id.etDescriptionCard)).setText(text);
        // Each of the two passes presses the button and runs takePhoto, and each leaves one photo
        // row.
        for (int i = 0; i < 2; i++) {
            screen.findViewById(R.id.btnAddPhotoCard).performClick();
            AddContributionActivityTest.takePhoto(screen);
        }
        LinearLayout photos = screen.findViewById(R.id.containerPhotoCard);
        assertEquals(2, photos.getChildCount());
        // The first photo is taken out again; only the other one goes with the note.
        photos.getChildAt(0).findViewById(R.id.ivDelete).performClick();
        // Deleting asks for confirmation. The positive button is pressed and the main looper is
        // idled, so queued main-thread work such as the row removal runs before counting.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, photos.getChildCount());
        ((EditText) photos.getChildAt(0).findViewById(R.id.etNote)).setText("Flores del lote");
        shadowOf(screen).clickMenuItem(R.id.action_add);
        assertTrue(screen.isFinishing());
        // The next activity carries ID 4, where the drawer contribution test gets 5.
        assertEquals(4, shadowOf(screen).getNextStartedActivity().getIntExtra("ID", 0));

        TestSession.waitFor(() -> db.getCountContributionsSync() == 0 && db.getCountAnnexedContributionsSync() == 0);
        JSONObject sent = AddContributionActivityTest.uploaded("descripcion", text);
        assertEquals(101, sent.getInt("id_catalogo"));
        // Only the kept photo is in details, so the deleted one was not uploaded.
        assertEquals(1, sent.getJSONArray("details").length());
        assertTrue(AddContributionActivityTest.photo(sent, "Flores del lote").getString("contenido").startsWith("media/aporte/"));
    }
}
