/*
 * Checks that the dashboard counts a locally inserted client as pending. After the toolbar sync
 * action uploads that client, the dashboard is expected to move it to the sent count. The
 * dashboard is reopened after the upload so its counts are read from a fresh view.
 */
package com.belmerex.app.amigoinvesa.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.activities.MainActivity;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Client;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/** Drawer "Dashboard": pending and sent counts, and its sync action uploads the pending rows. */
@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {

    /**
     * Opens the dashboard from the drawer, idles the main looper so the fragment is attached, and
     * returns its root view.
     */
    static View openDashboard(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.dashboard, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("dashboard").getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsPendingClientsAndItsSyncActionUploadsThem() {
        MainActivity main = TestSession.openMainSynced(TestSession.signInTechnician());
        Database db = new Database(main);
        Client client = new Client();
        client.nombre = "Cliente " + UUID.randomUUID().toString().substring(0, 8);
        // The identification is 88 followed by nanoTime modulo 100000; for example, a remainder of
        // 4271 gives 884271, so reruns rarely clash.
        client.identificacion = "88" + System.nanoTime() % 100000;
        db.insertClient(null, client, false);

        View dashboard = openDashboard(main);
        // The pending count must be exactly one, so no other pending client may exist after
        // sign-in.
        assertEquals("1", text(dashboard, R.id.tvclientPending));
        int sent = Integer.parseInt(text(dashboard, R.id.tvclientSend));

        shadowOf(main).clickMenuItem(R.id.action_sync);
        assertEquals("Inicia Subida de datos locales", ShadowToast.getTextOfLatestToast());
        TestSession.waitFor(() -> db.getClients(true).isEmpty());
        dashboard = openDashboard(main);
        assertEquals("0", text(dashboard, R.id.tvclientPending));
        // Sent grows by exactly one; for example, 4 before the sync must read 5 after it.
        assertEquals(String.valueOf(sent + 1), text(dashboard, R.id.tvclientSend));
    }
}
