/*
 * Drives the calendar event form two ways and checks the dates it generates. The first test opens
 * the form from an accompaniment of client "900" and saves a daily series, then uploads it. It
 * then finds today's occurrence in the client list calendar, renames it and checks the rename both
 * locally and on the backend. The second test builds the form directly through form and save, and
 * checks the weekday and every-30-days rules against fixed dates. The date helpers turn visits and
 * offsets from today into "yyyy-MM-dd" strings, so whole series compare as lists.
 */
package com.belmerex.app.amigoinvesa.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.fragments.ClientListFragment;
import com.belmerex.app.amigoinvesa.models.CalendarVisit;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Calendar events of the seed client "900": made from an accompaniment, edited from the client list. */
@RunWith(RobolectricTestRunner.class)
public class NewCalendarActivityTest {

    /**
     * Same "yyyy-MM-dd" shape as the fecha values the form produces, so formatted days compare
     * equal to generated ones.
     */
    static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Calendar.add carries over month and year ends, so from Jan 31 an offset of 1 gives Feb 1; an
     * offset of 0 gives today.
     */
    static String daysFromToday(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return DAY.format(c.getTime());
    }

    /**
     * Keeps the visits in list order, so the assertions also check that occurrences come out
     * sorted by day.
     */
    static List<String> dates(List<CalendarVisit> visits) {
        List<String> out = new ArrayList<>();
        for (CalendarVisit v : visits) out.add(v.fecha);
        return out;
    }

    @Test
    public void eventRepeatedOnTheNextDaysIsUploadedAndEditedFromTheClientListCalendar() throws Exception {
        String event = ClientScreens.uniqueName("Fumigacion");
        AccompanimentActivity accompaniment = AccompanimentActivityTest.openFromClientList();
        while (shadowOf(accompaniment).getNextStartedActivityForResult() != null) ;
        accompaniment.findViewById(R.id.addVisit).performClick();
        NewCalendarActivity form = (NewCalendarActivity) TestSession.runForResult(accompaniment, f -> {
            ((EditText) f.findViewById(R.id.edtEvent)).setText(event);
            ((EditText) f.findViewById(R.id.edtPlace)).setText("Lote El Alto");
            TestSession.select(f.findViewById(R.id.spRepeat), "Cada dia durante varios dias");
            // The "3 días" choice yields the start day plus three more days: four visits, from
            // today through today+3, as the assertion below expects.
            TestSession.select(f.findViewById(R.id.spUntilDay), "3 días");
            f.findViewById(R.id.btnSave).performClick();
        });
        // The form hands its occurrences back as a serializable list under "CalendarVisits"; the
        // cast is unchecked.
        List<CalendarVisit> made = (List<CalendarVisit>) shadowOf(form).getResultIntent().getSerializableExtra("CalendarVisits");
        assertEquals(List.of(daysFromToday(0), daysFromToday(1), daysFromToday(2), daysFromToday(3)), dates(made));
        // Four rows in the accompaniment's list show that the result reached the accompaniment,
        // one row per occurrence.
        assertEquals(4, ((RecyclerView) accompaniment.findViewById(R.id.rvVisits)).getAdapter().getItemCount());
        accompaniment.findViewById(R.id.btnSave).performClick();
        ClientScreens.back(accompaniment);
        AccompanimentActivityTest.waitUploaded();

        // The first occurrence is the series parent: the backend keeps the repeat settings on its
        // row, and later occurrences point back to it through ref_id_parent.
        String parent = made.get(0).ref_id;
        JSONArray events = TestSession.backendGet("/calendario").getJSONObject("calendario").getJSONArray("calendario");
        assertEquals(2, AccompanimentActivityTest.find(events, "ref_id", parent).getInt("id_calendario_repetir_opc"));
        assertEquals(3, AccompanimentActivityTest.find(events, "ref_id", parent).getInt("hasta_dia"));
        assertEquals(daysFromToday(3), AccompanimentActivityTest.find(events, "ref_id", made.get(3).ref_id).getString("fecha"));
        assertEquals(parent, AccompanimentActivityTest.find(events, "ref_id", made.get(3).ref_id).getString("ref_id_parent"));

        // The client list's calendar shows today's events; tapping this one opens it to edit.
        while (shadowOf(ClientScreens.main.get()).getNextStartedActivity() != null) ;
        // Because the main screen's queue was emptied just above, it holds only what this menu tap
        // and the row tap start.
        shadowOf(ClientScreens.main.get()).clickMenuItem(R.id.action_calendar);
        ClientListFragment list = ClientScreens.clientList();
        RecyclerView day = list.getView().findViewById(R.id.rvCalendar);
        // Tall enough for every event the shared stand-in holds for today.
        day.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200000, View.MeasureSpec.EXACTLY));
        day.layout(0, 0, 480, 200000);
        // RecyclerView creates child views only during layout, so the measure and layout above are
        // what give this loop rows to check. The uniqueName title is what tells this event apart
        // from the other events on today's list.
        for (int i = 0; i < day.getChildCount(); i++) {
            if (event.equals(((TextView) day.getChildAt(i).findViewById(R.id.tvEvent)).getText().toString())) day.getChildAt(i).performClick();
        }
        // The tapped row is today's occurrence, which is the parent itself because the series
        // starts today, so the edit lands on the parent's ref_id checked below.
        NewCalendarActivity edit = ClientScreens.next(ClientScreens.main.get(), NewCalendarActivity.class);
        assertEquals(event, ((EditText) edit.findViewById(R.id.edtEvent)).getText().toString());
        ((EditText) edit.findViewById(R.id.edtEvent)).setText("Fumigacion con cobre");
        edit.findViewById(R.id.btnSave).performClick();
        ClientScreens.back(edit);
        AccompanimentActivityTest.waitUploaded();

        Database database = new Database(edit);
        // The rename reaches the parent row, and its repeat option stays as it was saved.
        assertEquals("Fumigacion con cobre", database.getCalendarByRefId(parent).evento);
        assertEquals(2, database.getCalendarByRefId(parent).id_calendario_rep_opt);
        // Fetched again after the upload wait, so the renamed title must come from the backend's
        // copy.
        events = TestSession.backendGet("/calendario").getJSONObject("calendario").getJSONArray("calendario");
        assertEquals("Fumigacion con cobre", AccompanimentActivityTest.find(events, "ref_id", parent).getString("evento"));
    }

    /** The event form as an accompaniment opens it, with the start date picked. */
    static NewCalendarActivity form(int year, int month, int day) {
        // The intent carries the extras the accompaniment passes, together with a fixed
        // accompaniment ref_id, so the form is built without opening an accompaniment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewCalendarActivity.class)
                .putExtra("return", true).putExtra("save", true).putExtra("send", false)
                .putExtra("ref_id_client", AccompanimentActivityTest.CLIENT).putExtra("ref_id_accompaniment", "acc-rules");
        NewCalendarActivity form = Robolectric.buildActivity(NewCalendarActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.edtEvent)).setText("Monitoreo");
        // Months here are 1-based: (2026, 3, 2) is the 2026-03-02 that the weekday test expects.
        TestSession.pickDate(form, form.findViewById(R.id.edtDate), "Datepickerdialog", year, month, day);
        return form;
    }

    static List<CalendarVisit> save(NewCalendarActivity form) {
        // If saving sets no result, getResultIntent gives null and the test fails here on the
        // extra lookup.
        form.findViewById(R.id.btnSave).performClick();
        return (List<CalendarVisit>) shadowOf(form).getResultIntent().getSerializableExtra("CalendarVisits");
    }

    @Test
    public void weekdaysAndEvery30DaysRepeatUntilTheChosenDate() {
        TestSession.openMainSynced(TestSession.signInTechnician());
        // Monday 2026-03-02, Mondays and Wednesdays until Wednesday 2026-03-11.
        NewCalendarActivity weekdays = form(2026, 3, 2);
        TestSession.select((Spinner) weekdays.findViewById(R.id.spRepeat), "Dias de la semana hasta una fecha");
        TestSession.pickDate(weekdays, weekdays.findViewById(R.id.edtUntilDate), "DatepickerdialogUntil", 2026, 3, 11);
        ((CheckBox) weekdays.findViewById(R.id.chkMonday)).setChecked(true);
        ((CheckBox) weekdays.findViewById(R.id.chkWednesday)).setChecked(true);
        List<CalendarVisit> visits = save(weekdays);
        // Mondays and Wednesdays from Monday the 2nd give 2, 4, 9 and 11. The until date itself is
        // included when it falls on a chosen day.
        assertEquals(List.of("2026-03-02", "2026-03-04", "2026-03-09", "2026-03-11"), dates(visits));
        assertEquals("2,4", visits.get(0).repetir_dias);

        NewCalendarActivity monthly = form(2026, 1, 15);
        TestSession.select((Spinner) monthly.findViewById(R.id.spRepeat), "Cada 30 dias hasta una fecha");
        TestSession.pickDate(monthly, monthly.findViewById(R.id.edtUntilDate), "DatepickerdialogUntil", 2026, 4, 20);
        // Each step adds 30 days: Jan 15 + 30 = Feb 14 (31-day January), Feb 14 + 30 = Mar 16
        // (28-day February), Mar 16 + 30 = Apr 15. The next step, May 15, is past Apr 20 and is
        // left out.
        assertEquals(List.of("2026-01-15", "2026-02-14", "2026-03-16", "2026-04-15"), dates(save(monthly)));

        // The third occurrence is stored locally as its own row, and it carries the series' until
        // date rather than its own day.
        List<CalendarVisit> stored = new Database(monthly).getCalendarDataDay("2026-03-16");
        assertEquals(1, stored.size());
        assertEquals("2026-04-20", stored.get(0).hasta_fecha);
    }
}
