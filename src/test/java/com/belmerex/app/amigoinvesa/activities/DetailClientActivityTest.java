/*
 * Covers DetailClientActivity as reached from Home's toolbar search, moving between screens with
 * ClientScreens. newActivity opens the add-button dialog, taps one option and returns the intent
 * it started. The first test creates a farm, adds a lot on the production tab, checks the visits
 * tab's add options and the contacts tab, then goes back and waits for the lot to be uploaded. The
 * second seeds a client with four records on the backend before MainActivity opens, then checks
 * which screen two visit rows start.
 */
package com.belmerex.app.amigoinvesa.activities;

import static com.belmerex.app.amigoinvesa.activities.ClientScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Client;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailClientActivityTest {

    /**
     * The returned intent is only recorded by the shadow, so repeated calls can each read the next
     * started intent without building the screens.
     */
    static Intent newActivity(DetailClientActivity detail, int option) {
        detail.btnAdd.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(option).performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void homeSearchOpensTheDetailWithItsTabsItsNewVisitButtonAndALotAddedThatIsUploaded() throws Exception {
        // The client list is opened first, because createFarm taps MainActivity's add item and
        // then builds AddNewClienteActivity.
        openClientList(R.id.nav_client_list);
        String name = createFarm("Detalle");
        Database db = new Database(main.get());
        // The local row supplies ref_id, which both new-activity intents below must carry as
        // id_client.
        Client client = local(db, name);

        DetailClientActivity detail = detailFromHomeSearch(name);
        assertEquals(name, ((TextView) detail.findViewById(R.id.tvName)).getText().toString());
        TabLayout tabs = detail.findViewById(R.id.tabs);
        assertEquals("Producción", tabs.getTabAt(0).getText().toString());
        // Lays out the whole window before the lot list, so the list's rows exist when it is laid
        // out.
        laidOut(detail.getWindow().getDecorView());

        RecyclerView lots = laidOut((RecyclerView) detail.findViewById(R.id.rvLots));
        // The first lot row holds the add button. After the dialog the new lot is the second row,
        // index 1, because the farm was created with no lots.
        lots.getChildAt(0).findViewById(R.id.btnAdd).performClick();
        fillLotDialog("Lote Detalle", 1);
        lots = laidOut((RecyclerView) detail.findViewById(R.id.rvLots));
        assertEquals("Lote Detalle", ((TextView) lots.getChildAt(1).findViewById(R.id.tvName)).getText().toString());

        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The add button must be visible on the visits tab before its dialog options are tapped.
        assertTrue(detail.btnAdd.isShown());
        Intent training = newActivity(detail, R.id.relativeTraining);
        assertEquals(AddTrainingActivity.class.getName(), training.getComponent().getClassName());
        assertEquals(client.ref_id, training.getStringExtra("id_client"));
        Intent recommendation = newActivity(detail, R.id.relativeRecomen);
        assertEquals(NewRecommendationActivity.class.getName(), recommendation.getComponent().getClassName());
        assertEquals(client.ref_id, recommendation.getStringExtra("id_client"));

        tabs.getTabAt(2).select();
        laidOut(detail.getWindow().getDecorView());
        RecyclerView contacts = laidOut((RecyclerView) detail.findViewById(R.id.rvContacts));
        // The first contact row must show the email createFarm typed.
        assertEquals("finca@correo.example", ((TextView) contacts.getChildAt(0).findViewById(R.id.title_farming)).getText().toString());

        // Back must finish the detail. back() then hands its result to MainActivity, resumes
        // MainActivity and destroys the detail before the upload wait.
        detail.onBackPressed();
        back(detail);
        waitUploaded(db);
        // The farm had no lots, so the lot added here is entry 0 of the uploaded lote array.
        assertEquals("Lote Detalle", uploaded(name).getJSONArray("lote").getJSONObject(0).getString("descripcion"));
    }

    @Test
    public void visitsTabOpensATrainingAndAnAccompaniment() throws Exception {
        // The records are seeded after sign-in but before openMain, so they exist on the backend
        // when MainActivity's first sync runs.
        Intent signedIn = TestSession.signInTechnician();
        String name = uniqueName("Visitas");
        String[] ids = seedClientWithHistory(name);
        openMain(signedIn);
        DetailClientActivity detail = detailFromHomeSearch(name);
        ((TabLayout) detail.findViewById(R.id.tabs)).getTabAt(1).select();
        laidOut(detail.getWindow().getDecorView());
        RecyclerView visits = laidOut((RecyclerView) detail.findViewById(R.id.rvVisits));
        // Four rows, one per seeded record. Child 0 must be the training dated today and child 3
        // the accompaniment dated 3 days ago, so the list runs newest first.
        assertEquals(4, visits.getChildCount());
        visits.getChildAt(0).performClick();
        Intent training = shadowOf(detail).getNextStartedActivity();
        assertEquals(DetailTrainingActivity.class.getName(), training.getComponent().getClassName());
        // ids follows seedClientWithHistory's return order: [1] is the training and [4] is the
        // accompaniment. The two screens read different extra keys, id and ref_id.
        assertEquals(ids[1], training.getStringExtra("id"));
        visits.getChildAt(3).performClick();
        Intent accompaniment = shadowOf(detail).getNextStartedActivity();
        assertEquals(AccompanimentActivity.class.getName(), accompaniment.getComponent().getClassName());
        assertEquals(ids[4], accompaniment.getStringExtra("ref_id"));
    }
}
