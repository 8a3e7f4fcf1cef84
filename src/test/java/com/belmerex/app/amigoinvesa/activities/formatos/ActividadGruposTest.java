/*
 * Tests creating a form from the formats dashboard. Format data is downloaded and SendDataService
 * is created and started. The new-format action then leads through the group list, the activity
 * list with its request filters, and the fill screen for format 300. The test types a unique
 * property name, saves, waits for the formats preference to turn false, and checks the backend's
 * activity listing holds that name. The After hook calls FormatsData.forgetEarlierTests.
 */
package com.belmerex.app.amigoinvesa.activities.formatos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.services.SendDataService;
import com.loopj.android.http.RequestParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.UUID;

/**
 * The 480dp by 4000dp configuration gives lists room to lay out rows a normal height would leave
 * off screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class ActividadGruposTest {

    @Test
    public void newFormFromTheDashboardPicksAGroupAnActivityAndIsSavedAndUploaded() throws Exception {
        FormatsData.download();
        // The upload service is running before any form is saved, so the saved form can be sent.
        Robolectric.buildService(SendDataService.class).create().startCommand(0, 1);
        DashboardFormatos dash = Robolectric.buildActivity(DashboardFormatos.class).setup().visible().get();
        shadowOf(dash).clickMenuItem(R.id.action_new_format);
        Intent start = shadowOf(dash).getNextStartedActivity();
        assertEquals(ActividadGrupos.class.getName(), start.getComponent().getClassName());
        ActividadGrupos groups = Robolectric.buildActivity(ActividadGrupos.class, start).setup().visible().get();
        RecyclerView rv = groups.findViewById(R.id.rv);
        assertEquals("Formularios", ((TextView) FormatsData.row(rv, 0).findViewById(R.id.tvDescription)).getText().toString());
        FormatsData.row(rv, 0).findViewById(R.id.cv).performClick();
        Intent group = shadowOf(groups).getNextStartedActivity();
        assertEquals(ActividadFormatos.class.getName(), group.getComponent().getClassName());
        // Group row 0 is Formularios and opens ActividadFormatos with idGroup 1.
        assertEquals(1, group.getIntExtra("idGroup", 0));

        ActividadFormatos activities = Robolectric.buildActivity(ActividadFormatos.class, group).setup().visible().get();
        assertTrue(FormatsData.shows(activities, "Visita tecnica"));
        // The is-request filter hides Visita tecnica; the not-request filter is chosen again
        // before row 0 is tapped.
        shadowOf(activities).clickMenuItem(R.id.menu_is_request);
        assertFalse(FormatsData.shows(activities, "Visita tecnica"));
        shadowOf(activities).clickMenuItem(R.id.menu_not_request);
        FormatsData.row((RecyclerView) activities.findViewById(R.id.rv), 0).findViewById(R.id.cv).performClick();
        Intent fill = shadowOf(activities).getNextStartedActivity();
        // Row 0 opens the fill screen for format 300, whose first field is the required property
        // name.
        assertEquals("300", fill.getStringExtra("id"));
        ActividadLlenarFormatos form = ActividadLlenarFormatosTest.open(fill).get();
        assertEquals("Nombre del predio *", ((TextView) ActividadLlenarFormatosTest.row(form, 0).findViewById(R.id.tmp_textView)).getText().toString());
        // A random name lets the backend search match only this save.
        String name = "Predio " + UUID.randomUUID();
        ActividadLlenarFormatosTest.type(form, 0, name);
        ActividadLlenarFormatosTest.save(form);
        assertTrue(form.isFinishing());
        // Waits until the formats preference reads false; true is the default, so an unset key
        // keeps the wait going.
        TestSession.waitFor(() -> !FormatsData.app().getSharedPreferences("app_prefs", 0).getBoolean("formats", true));
        RequestParams params = new RequestParams();
        // The backend activity listing is asked for user 386 and must contain the typed name.
        params.add("id_user", "386");
        assertTrue(FormatsData.get("/activity", params).toString().contains(name));
    }

    @After
    public void forgetTheService() {
        FormatsData.forgetEarlierTests();
    }
}
