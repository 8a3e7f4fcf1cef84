/*
 * Checks the formats dashboard counters and where each card leads. It records the completed and
 * saved counts, then saves one form and leaves a second open form to autosave by destroying it. It
 * brings the same dashboard back and expects each counter to be one higher. Finally it checks the
 * type extra each card sends, the BPA entry, and MainActivity's drawer entry for formats.
 */
package com.belmerex.app.amigoinvesa.activities.formatos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.activities.MainActivity;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class DashboardFormatosTest {

    /**
     * The counter boxes hold plain integers; parseInt throws on empty or other text, which fails
     * the test.
     */
    static int count(DashboardFormatos dash, int id) {
        return Integer.parseInt(((TextView) dash.findViewById(id)).getText().toString());
    }

    @Test
    public void drawerFormatosShowsTheCountsAndOpensSavedCompletedAndBpa() {
        // The returned login intent is kept for building MainActivity at the end.
        Intent login = FormatsData.download();
        ActivityController<DashboardFormatos> controller = Robolectric.buildActivity(DashboardFormatos.class,
                new Intent(FormatsData.app(), DashboardFormatos.class)).setup().visible();
        DashboardFormatos dash = controller.get();
        int complete = count(dash, R.id.tvComplete), saved = count(dash, R.id.tvSave);
        // The dashboard is only stopped, not destroyed, so the same instance is brought back after
        // the forms change.
        controller.pause().stop();

        ActividadLlenarFormatos form = ActividadLlenarFormatosTest.open();
        ActividadLlenarFormatosTest.type(form, 0, "La Esperanza");
        ActividadLlenarFormatosTest.save(form);
        // Reopening over the saved form raises the warning; once accepted, the typed but unsaved
        // text becomes an autosave when the screen is destroyed.
        ActivityController<ActividadLlenarFormatos> left = ActividadLlenarFormatosTest.open(form.getIntent());
        FormatsData.confirm();
        ActividadLlenarFormatosTest.type(left.get(), 0, "Sin terminar");
        left.pause().stop().destroy();

        // Restart and resume on the same instance must refresh the counters without building a new
        // activity.
        controller.restart().resume();
        TestSession.waitFor(() -> true);
        assertEquals(complete + 1, count(dash, R.id.tvComplete));
        assertEquals(saved + 1, count(dash, R.id.tvSave));
        assertTrue(count(dash, R.id.tvCountFormats) >= 1);
        assertTrue(FormatsData.shows(dash, "Visita tecnica"));

        dash.findViewById(R.id.cardGuardados).performClick();
        // The saved card sends no type extra and the completed card sends "complete", matching
        // list(null) and list("complete") in FormatosAutoGuardadosTest.
        assertEquals(null, shadowOf(dash).getNextStartedActivity().getStringExtra("type"));
        dash.findViewById(R.id.cardCompletados).performClick();
        assertEquals("complete", shadowOf(dash).getNextStartedActivity().getStringExtra("type"));
        dash.findViewById(R.id.sendFormat).performClick();
        assertEquals(ActividadBPAFormato.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());

        // Last, as MainActivity starts its download chain: the drawer entry of a formats account opens this screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The drawer item must be visible for a formats account before it is selected.
        assertTrue(nav.getMenu().findItem(R.id.nav_formats).isVisible());
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_formats));
        assertEquals(DashboardFormatos.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
