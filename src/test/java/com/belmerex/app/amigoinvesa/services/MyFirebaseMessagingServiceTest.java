/*
 * Feeds a data message straight into the messaging service and checks three effects: a stored
 * notification, a system notification whose tap opens the main screen, and a toast on the open
 * main screen. The main activity must be running and its first notifications loaded before the
 * push. Otherwise the list would not already hold the synced entries that the new one is added to.
 */
package com.belmerex.app.amigoinvesa.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.activities.MainActivity;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /** A data message as Firebase hands it to the app's messaging service. */
    public static void push(String title, String message) {
        // Builds the message as a Bundle; a fresh message id on each call keeps repeated pushes
        // distinct, and the title and body travel under titulo and mensaje.
        Bundle bundle = new Bundle();
        bundle.putString("google.message_id", "0:" + UUID.randomUUID());
        bundle.putString("from", "1234567890");
        bundle.putString("titulo", title);
        bundle.putString("mensaje", message);
        // A new service instance is created for each push, and its onMessageReceived is called
        // directly.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
    }

    @Test
    public void pushIsStoredShownAndHandedToTheMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSession.signInTechnician()).setup().get();
        TestSession.waitFor(() -> !new Database(main).getNotifications().isEmpty());

        push("Nueva capacitacion", "Hay una capacitacion nueva");
        // The new message is expected first in the stored list, unread with visto 0.
        com.belmerex.app.amigoinvesa.models.Notification stored = new Database(main).getNotifications().get(0);
        assertEquals("Nueva capacitacion", stored.titulo);
        assertEquals(0, stored.visto);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().stream()
                .filter(n -> "Nueva capacitacion".equals(shadowOf(n).getContentTitle())).findFirst().get();
        assertEquals("Hay una capacitacion nueva", shadowOf(shown).getContentText());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        TestSession.waitFor(() -> true);
        assertEquals("Tienes una nueva notificación ", ShadowToast.getTextOfLatestToast());
    }
}
