/*
 * Checks the toolbar bell against stored notifications. The first sync stores notifications as
 * seen, and a push then adds an unseen one, which turns the bell red. Opening the notification
 * list shows both the old and the new entries and resets the unseen count. The plain bell returns
 * only after main goes through its lifecycle again.
 */
package com.belmerex.app.amigoinvesa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.services.MyFirebaseMessagingServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotificationViewActivityTest {

    static int bell(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // getCreatedFromResId gives the resource id the bell drawable was built from, so the red
        // and plain icons compare as ints.
        return shadowOf(toolbar.getMenu().findItem(R.id.notification).getIcon()).getCreatedFromResId();
    }

    @Test
    public void bellOpensTheStoredNotificationsAndSeeingThemClearsItsCount() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, TestSession.signInTechnician()).setup();
        MainActivity main = controller.get();
        // The first sync stores the backend's notifications as seen; a push message adds an unseen one.
        TestSession.waitFor(() -> !new Database(main).getNotifications().isEmpty());
        MyFirebaseMessagingServiceTest.push("Nueva capacitacion", "Hay una capacitacion nueva");
        TestSession.waitFor(() -> true);
        // Exactly one unseen notification: the synced ones do not count.
        assertEquals(1, new Database(main).getCountNotification());
        assertEquals(R.drawable.notificaciones_rojo, bell(main));

        shadowOf(main).clickMenuItem(R.id.notification);
        Intent intent = shadowOf(main).getNextStartedActivity();
        NotificationViewActivity view = Robolectric.buildActivity(NotificationViewActivity.class, intent).setup().get();
        RecyclerView list = view.findViewById(R.id.rvNotificacionView);
        assertTrue(UserProfileActivityTest.texts(list).contains("Bienvenido"));
        assertTrue(UserProfileActivityTest.texts(list).contains("Nueva capacitacion"));
        // Building the notification screen alone resets the count.
        assertEquals(0, new Database(main).getCountNotification());

        // Pausing and resuming main is what brings the bell back to the plain icon; the count had
        // already dropped before this.
        controller.pause().stop().restart().start().resume();
        assertEquals(R.drawable.notificaciones, bell(main));
    }
}
