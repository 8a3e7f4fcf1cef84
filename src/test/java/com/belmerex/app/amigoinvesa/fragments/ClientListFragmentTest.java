/*
 * Drives the client list reached from the home button for a signed-in technician, checking search,
 * the row options menu and the calendar toggle. The statically imported screen helpers supply the
 * main activity, the list fragment, the search box and row lookups. The one test uses them in
 * order, so each step works on the screen the previous step left. The opens helper consumes one
 * started intent per call, which is why each row action is checked right after it fires.
 */
package com.belmerex.app.amigoinvesa.fragments;

import static com.belmerex.app.amigoinvesa.activities.ClientScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.activities.AccompanimentActivity;
import com.belmerex.app.amigoinvesa.activities.AddNewClienteActivity;
import com.belmerex.app.amigoinvesa.activities.AddTrainingActivity;
import com.belmerex.app.amigoinvesa.activities.LotsClientActivity;
import com.belmerex.app.amigoinvesa.activities.NewRecommendationActivity;
import com.belmerex.app.amigoinvesa.activities.VisitsClientActivity;
import com.belmerex.app.amigoinvesa.activities.formatos.ActividadFormatosBPAMainMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class ClientListFragmentTest {

    /** The seed farm (BPA) the stand-in gives the technician. */
    static final String SEED = "Finca La Esperanza";

    /**
     * Fires one menu action on the SEED row, then takes the next intent the main activity started
     * and checks its target class and that the given extra key carries "900"; a screen that reads
     * a different key fails the second assertion.
     */
    void opens(ClientListFragment list, int action, Class<?> screen, String extra) {
        rowAction(list, SEED, action);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals("900", intent.getStringExtra(extra));
    }

    @Test
    public void homeOpensTheListWhoseSearchAndRowActionsOpenTheClientsScreens() {
        openMain(TestSession.signInTechnician()).findViewById(R.id.btnClient).performClick();
        ClientListFragment list = clientList();
        RecyclerView rv = list.getView().findViewById(R.id.rvClient);
        assertEquals(View.VISIBLE, rv.getVisibility());

        search().setQuery("71000001", false);
        // Idling the main looper lets the query filtering run before the count is read; exactly
        // one match is expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rv.getAdapter().getItemCount());
        row(list, SEED).findViewById(R.id.btnOptions).performClick();
        // Opening the options menu on this row leaves the products entry hidden.
        assertFalse(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.action_products).isVisible());

        opens(list, R.id.action_edit, AddNewClienteActivity.class, "id_client");
        opens(list, R.id.action_lots, LotsClientActivity.class, "id_client");
        opens(list, R.id.action_history, VisitsClientActivity.class, "id_client");
        opens(list, R.id.action_recommendation, NewRecommendationActivity.class, "id_client");
        opens(list, R.id.action_training, AddTrainingActivity.class, "id_client");
        opens(list, R.id.action_accompaniment, AccompanimentActivity.class, "id_client");
        // The format screen is checked under the key id_cliente, unlike the other screens, which
        // use id_client.
        opens(list, R.id.action_go_to_bpa, ActividadFormatosBPAMainMenu.class, "id_cliente");

        // The calendar action toggles the views: the first click shows the calendar and hides the
        // list, and the second brings the list back.
        shadowOf(main.get()).clickMenuItem(R.id.action_calendar);
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.compactCalendarView).getVisibility());
        assertEquals(View.GONE, rv.getVisibility());
        shadowOf(main.get()).clickMenuItem(R.id.action_calendar);
        assertEquals(View.VISIBLE, rv.getVisibility());
    }
}
