/*
 * Checks the drawer's Agenda against an accompaniment scheduled through
 * AccompanimentActivityTest.schedule for the seed client. The agenda is opened from the main
 * activity held by ClientScreens.main, its list is read after a forced layout, and the month
 * calendar's day taps filter it. A row's dialog opens SavedCalendarActivity, whose saved notes are
 * then read back from Database.
 */
package com.belmerex.app.amigoinvesa.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.activities.AccompanimentActivityTest;
import com.belmerex.app.amigoinvesa.activities.ClientScreens;
import com.belmerex.app.amigoinvesa.activities.MainActivity;
import com.belmerex.app.amigoinvesa.activities.SavedCalendarActivity;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.GregorianCalendar;

/** The drawer's Agenda: accompaniments scheduled with "Agendar" for the seed client, by day. */
@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {

    /** Drawer entry "Agenda". */
    public static CalendarFragment openAgenda() {
        // Calling the navigation handler directly avoids the drawer; idling the main looper lets
        // the fragment transaction commit, so findFragmentById returns the Agenda.
        MainActivity main = ClientScreens.main.get();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_calendar));
        shadowOf(Looper.getMainLooper()).idle();
        return (CalendarFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_main);
    }

    public static RecyclerView rows(CalendarFragment agenda) {
        // Laid out so the adapter's rows exist as child views before they are read.
        return ClientScreens.laidOut((RecyclerView) agenda.getView().findViewById(R.id.rvAccompanimentlist));
    }

    /** Taps the row and then the option of the dialog it opens. */
    public static void option(CalendarFragment agenda, int row, int option) {
        // getChildAt counts laid-out views, which match adapter positions only while the list is
        // scrolled to the top.
        rows(agenda).getChildAt(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // performClick fires a listener even on a hidden view, so visibility is asserted
        // separately.
        assertEquals(View.VISIBLE, dialog.findViewById(option).getVisibility());
        dialog.findViewById(option).performClick();
    }

    @Test
    public void agendaListsScheduledAccompanimentsByDayAndOpensOneToEdit() {
        // schedule takes a 1-based month: (2026, 4, 1) shows as "2026-04-01".
        String ref = AccompanimentActivityTest.schedule(2026, 4, 1, "Visita programada");
        CalendarFragment agenda = openAgenda();
        RecyclerView list = rows(agenda);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(AccompanimentActivityTest.CLIENT_NAME, ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("2026-04-01", ((TextView) list.getChildAt(0).findViewById(R.id.tvDate)).getText().toString());

        // The month calendar filters by the tapped day.
        shadowOf(ClientScreens.main.get()).clickMenuItem(R.id.acction_calendar);
        // GregorianCalendar's month is 0-based, so (2026, 3, 2) is 2 April, the day after the
        // visit: no rows and the empty label shows.
        agenda.onDayClick(new GregorianCalendar(2026, 3, 2).getTime());
        assertEquals(0, rows(agenda).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, agenda.getView().findViewById(R.id.tvEmptyAgenda).getVisibility());
        agenda.onDayClick(new GregorianCalendar(2026, 3, 1).getTime());
        assertEquals(1, rows(agenda).getAdapter().getItemCount());

        option(agenda, 0, R.id.rlEditar);
        SavedCalendarActivity edit = ClientScreens.next(ClientScreens.main.get(), SavedCalendarActivity.class);
        Intent opened = edit.getIntent();
        // The edit screen gets the client's ref_id and the accompaniment's ref under separate
        // extras.
        assertEquals(AccompanimentActivityTest.CLIENT, opened.getStringExtra("ref_id"));
        assertEquals(ref, opened.getStringExtra("acc_ref_id"));
        assertEquals("Visita programada", ((EditText) edit.findViewById(R.id.edtNotes)).getText().toString());
        ((EditText) edit.findViewById(R.id.edtNotes)).setText("Llevar muestras");
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals("Acompañamiento agendado modificado", ShadowToast.getTextOfLatestToast());
        ClientScreens.back(edit);
        // The stored notes are looked up by client and accompaniment ref, confirming the edit
        // changed the scheduled row itself.
        assertEquals("Llevar muestras", new Database(edit).getFutureAccompanimentByRefId(AccompanimentActivityTest.CLIENT, ref).notas);
    }
}
