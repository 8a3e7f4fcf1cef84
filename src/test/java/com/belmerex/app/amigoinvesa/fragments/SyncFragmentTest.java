/*
 * Exercises the sync checklist reached from the drawer, where only the rows checked before tapping
 * sync are downloaded again. Each test clears some local tables first, then checks that the
 * checked data set came back and the unchecked ones stayed empty. A pending local contribution
 * makes the sync offer a dialog instead of downloading. The same row index maps to different data
 * sets per profile: row 2 refills catalogs for the technician and public entries for the profile U
 * user.
 */
package com.belmerex.app.amigoinvesa.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.ListView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.activities.MainActivity;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Contribution;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Drawer "Sincronizar": only the checked data sets are downloaded again. */
@RunWith(RobolectricTestRunner.class)
public class SyncFragmentTest {

    /** Opens the checklist from the drawer, checks the rows and taps the sync button. */
    static void tapSync(MainActivity main, int... rows) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_sync, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The section is found by its container rather than a tag, and rows are checked by index
        // in its list view.
        SyncFragment sync = (SyncFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_main);
        ListView list = sync.getView().findViewById(R.id.lvSync);
        for (int row : rows) list.setItemChecked(row, true);
        sync.getView().findViewById(R.id.btnSync).performClick();
    }

    /** Taps sync and waits for the download it starts. */
    static void syncChecked(MainActivity main, int... rows) {
        tapSync(main, rows);
        // The newest dialog is cast to ProgressDialog, so this helper fits only when the download
        // actually starts; any other dialog makes the cast throw.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        TestSession.waitFor(() -> !progress.isShowing());
    }

    @Test
    public void technicianRefetchesOnlyTheCheckedCatalogs() {
        MainActivity main = TestSession.openMainSynced(TestSession.signInTechnician());
        Database db = new Database(main);
        db.deleteDepartments();
        db.deleteCatalogs();
        db.deletePublic();

        syncChecked(main, 2);
        // Row 2 alone brings back nine catalogs, while departments and public entries stay
        // deleted.
        assertEquals(9, db.getCountCatalog().cuenta);
        assertTrue(db.getDepartments().isEmpty());
        assertTrue(db.getPublic().isEmpty());
    }

    @Test
    public void aPendingContributionIsOfferedForUploadInsteadOfTheDownload() {
        MainActivity main = TestSession.openMainSynced(TestSession.signInTechnician());
        Database db = new Database(main);
        db.deleteCatalogs();
        db.insertContribution(new Contribution("Roya", "Hemileia vastatrix", "Lote 1", "Hojas manchadas", "", 2, 0, "", "", "", 1, new ArrayList<>()));

        tapSync(main, 2);
        // With a contribution pending, the dialog shown is the library's modal dialog and no
        // catalog is fetched, so the count stays 0.
        assertTrue(ShadowDialog.getLatestDialog() instanceof NiftyDialogBuilder);
        assertEquals(0, db.getCountCatalog().cuenta);
    }

    @Test
    public void profileUChecklistContinuesWithTheNextCheckedItemOnly() throws Exception {
        MainActivity main = TestSession.openMainSynced(TestSession.signIn("agricultor@correo.example", "agricultor123"));
        Database db = new Database(main);
        db.deletePublic();
        db.deleteCatalogs();
        db.deleteConsultant();

        // Rows 2 "Público" and 8 "Notificaciones" of the profile's 10; the notifications are
        // downloaded again over the first sync's, twice, and replace them.
        syncChecked(main, 2, 8);
        // A second sync of row 8 alone must not add to the stored notifications: their count still
        // has to equal the backend's.
        syncChecked(main, 8);
        assertEquals(3, db.getPublic().size());
        assertEquals(TestSession.backendGet("/obtener_notificacion").getJSONArray("notificaciones").length(), db.getNotifications().size());
        assertEquals(0, db.getCountCatalog().cuenta);
        assertTrue(db.getConsultants().isEmpty());
    }
}
