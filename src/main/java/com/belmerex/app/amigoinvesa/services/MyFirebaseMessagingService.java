/*
 * Receives Firebase Cloud Messaging messages and turns them into in-app effects. Each call to
 * onMessageReceived builds a fresh Notification model, Utils and connected Database. A
 * notification payload is only rebroadcast locally, with a sound, while the app is in the
 * foreground. A data payload is stored as a new Notification row, then shown as a system
 * notification aimed at MainActivity and rebroadcast under the "pushNotification" action. The
 * notification field carries the stored values from onMessageReceived into handleDataMessage, so
 * the fields must be filled before that call.
 */
package com.belmerex.app.amigoinvesa.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belmerex.app.amigoinvesa.activities.MainActivity;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Notification;
import com.belmerex.app.amigoinvesa.utils.NotificationUtils;
import com.belmerex.app.amigoinvesa.utils.Utils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    private NotificationUtils notificationUtils;


    /**
     * Rebuilt for every received message; it holds the values handleDataMessage reads, so it only
     * ever reflects the latest message.
     */
    private Notification notification;
    private Database database;
    LocalBroadcastManager broadcast;
    Utils utils;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The model, helpers and database are recreated for each message, so none of them is
        // reused from an earlier message.
        notification = new Notification();
        utils = new Utils(getApplicationContext());

        database = new Database(getApplicationContext());
        database.connectDB();

        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // The two payload checks are independent, so one message carrying both kinds runs both
            // branches.
            handleNotification(remoteMessage);
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            try {
                // The Firebase message id becomes ref_id of the stored row.
                notification.ref_id = remoteMessage.getMessageId();

                // Title and body come from the data keys "titulo" and "mensaje"; a missing key
                // leaves the field null, because Map.get returns null.
                notification.titulo = remoteMessage.getData().get("titulo");
                notification.mensaje = remoteMessage.getData().get("mensaje");
                notification.fecha = utils.getDate(5);
                notification.visto = 0;

                // The row is inserted before anything is shown. An insert failure skips display
                // entirely and is only logged.
                database.insertNotification(notification);
                handleDataMessage();
            } catch (Exception e) {
                Log.e(TAG, "Could not handle data message", e);
            }
        }
    }

    private void handleNotification(RemoteMessage remoteMessage) {
        try {
            // Acts only while the app is in the foreground; otherwise this method does nothing.
            if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
                // app is in foreground, broadcast the push message
                Intent pushNotification = new Intent("pushNotification");
                // Uses the same "title" and "message" extra keys as handleDataMessage, so
                // "pushNotification" listeners read both paths the same way.
                pushNotification.putExtra("title", remoteMessage.getNotification().getTitle());
                pushNotification.putExtra("message", remoteMessage.getNotification().getBody());

                broadcast = LocalBroadcastManager.getInstance(getApplicationContext());
                broadcast.sendBroadcast(pushNotification);

                // play notification sound
                NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
                notificationUtils.playNotificationSound();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the notification field, so onMessageReceived must fill it before calling this. It
     * shows the system notification first and then sends the in-process broadcast.
     */
    private void handleDataMessage() {
        try {
            Intent resultIntent = new Intent("pushNotification");
            // This MainActivity intent, carrying title and message, is the one handed to
            // NotificationUtils for the shown notification.
            resultIntent = new Intent(getApplicationContext(), MainActivity.class);
            resultIntent.putExtra("message", notification.mensaje);
            resultIntent.putExtra("title", notification.titulo);

            showNotificationMessage(getApplicationContext(), notification.titulo, notification.mensaje, "", resultIntent);
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", notification.mensaje);
            pushNotification.putExtra("title", notification.titulo);

            broadcast = LocalBroadcastManager.getInstance(getApplicationContext());
            broadcast.sendBroadcast(pushNotification);
        } catch (Exception e) {
            Log.e(TAG, "Could not show notification", e);
        }
    }

    /**
     * Showing notification with text only
     */
    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {
        // NEW_TASK with CLEAR_TASK starts the activity in a new task after clearing any existing
        // task for it. A non-activity context such as this service needs NEW_TASK to start an
        // activity.
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }

    /**
     * Showing notification with text and image
     */
    private void showNotificationMessageWithBigImage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl) {
        // Same flags as the text-only variant, with the image URL passed on to NotificationUtils.
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent, imageUrl);
    }
}
