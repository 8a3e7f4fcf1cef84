/*
 * Tests a client's history screen. A client is seeded with several activities and opened through
 * the client list's history action. The screen must list four activities by date, open the right
 * screen or dialog for each row, narrow to one row with the calendar, and start a new
 * accompaniment for the client from the add action. opened taps a row of the laid-out list and
 * returns the intent it started. The remaining helpers come from the static ClientScreens import.
 */
package com.belmerex.app.amigoinvesa.activities;

import static com.belmerex.app.amigoinvesa.activities.ClientScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.fragments.ClientListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VisitsClientActivityTest {

    /**
     * The list is laid out first so the row exists as a view; the row click must start an
     * activity, whose intent is returned.
     */
    static Intent opened(VisitsClientActivity visits, int row) {
        laidOut((RecyclerView) visits.findViewById(R.id.rvVisits)).getChildAt(row).performClick();
        return shadowOf(visits).getNextStartedActivity();
    }

    @Test
    public void historyListsTheClientsActivitiesByDateFiltersByDayAndOpensThem() throws Exception {
        Intent signedIn = TestSession.signInTechnician();
        String name = uniqueName("Historial");
        String[] ids = seedClientWithHistory(name);
        // seedClientWithHistory returns ids by position: 0 the client, 1 training, 2
        // recommendation, 4 visit; index 3 is not read here.
        String id = ids[0], training = ids[1], rec = ids[2], visit = ids[4];

        ClientListFragment list = openClientList(signedIn, R.id.nav_client_list);
        rowAction(list, name, R.id.action_history);
        VisitsClientActivity visits = next(main.get(), VisitsClientActivity.class);
        RecyclerView rv = laidOut((RecyclerView) visits.findViewById(R.id.rvVisits));
        // Four rows, with day(0) on row 0 and day(3) on row 3 in dd/MM/yyyy, so the list runs in
        // date order.
        assertEquals(4, rv.getChildCount());
        assertEquals(day(0, "dd/MM/yyyy"), ((TextView) rv.getChildAt(0).findViewById(R.id.tvContent)).getText().toString());
        assertEquals(day(3, "dd/MM/yyyy"), ((TextView) rv.getChildAt(3).findViewById(R.id.tvContent)).getText().toString());

        // Rows open by kind: training to DetailTrainingActivity with id, recommendation to
        // NewRecommendationActivity with id_ref. The third row shows a card dialog instead of a
        // screen, and the visit opens AccompanimentActivity with ref_id.
        Intent item = opened(visits, 0);
        assertEquals(DetailTrainingActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(training, item.getStringExtra("id"));
        item = opened(visits, 1);
        assertEquals(NewRecommendationActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(rec, item.getStringExtra("id_ref"));
        laidOut((RecyclerView) visits.findViewById(R.id.rvVisits)).getChildAt(2).performClick();
        Dialog cardDialog = ShadowDialog.getLatestDialog();
        assertEquals("Revisar la broca", ((TextView) cardDialog.findViewById(R.id.tvNotarec)).getText().toString());
        // The card dialog is dismissed before the last row is tapped.
        cardDialog.dismiss();
        item = opened(visits, 3);
        assertEquals(AccompanimentActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(visit, item.getStringExtra("ref_id"));

        // Turning the calendar on shows it and narrows the list to one row.
        shadowOf(visits).clickMenuItem(R.id.action_calendar);
        assertEquals(View.VISIBLE, visits.findViewById(R.id.compactCalendarView).getVisibility());
        assertEquals(1, laidOut((RecyclerView) visits.findViewById(R.id.rvVisits)).getChildCount());
        // Closing the calendar lists every activity again.
        shadowOf(visits).clickMenuItem(R.id.action_calendar);
        assertEquals(4, laidOut((RecyclerView) visits.findViewById(R.id.rvVisits)).getChildCount());

        // The add action's dialog entry starts AccompanimentActivity for this client, passed as
        // id_client.
        shadowOf(visits).clickMenuItem(R.id.action_add);
        ShadowDialog.getLatestDialog().findViewById(R.id.relativeAccompaniment).performClick();
        item = shadowOf(visits).getNextStartedActivity();
        assertEquals(AccompanimentActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(id, item.getStringExtra("id_client"));
    }
}
