/*
 * Receives GCM push messages and turns each one into a system notification. onMessageReceived
 * hands the bundle to doWork, which requires a non-empty "message" string. showNotificationToUser
 * parses that string into a NotificationDTO and posts a notification keyed by its video id.
 * Tapping it opens MainActivity with the video attached. Exceptions are caught and logged, so a
 * bad message is dropped instead of crashing the service, and a failure to build the tap intent
 * falls back to opening the main screen.
 */
package com.ixnevio.azubutv.global.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.ixnevio.azubutv.MainActivity;
import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.dto.NotificationDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.SystemUtils;
import com.ixnevio.azubutv.utils.Tools;
import com.google.android.gms.gcm.GcmListenerService;

public class GcmListenerServiceMy extends GcmListenerService {

    public static final String TAG = GcmListenerServiceMy.class.getSimpleName();
    /**
     * LED timing in milliseconds: with LITE_ON at 500, the blue light is on for half a second and
     * then off for five seconds in each cycle.
     */
    private static final int LITE_OFF = 5000;
    private static final int LITE_ON = 500;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // The catch-all makes a malformed message only produce a log entry.
        try {
            doWork(from, data);
        } catch (Exception e) {
            Log.wtf(TAG, e);
        }
    }

    private void doWork(String from, Bundle data) {
        if (data.isEmpty()) {
            Log.wtf(TAG, new IllegalStateException("Data is empty!"));
        } else {
            Log.c(TAG + " Received: " + data);
            // The text is read from the "message" key; a null or empty value is logged with the
            // whole bundle and skipped.
            final String payload = data.getString("message");
            if (Tools.isNullOrEmpty(payload)) {
                Log.wtf(TAG, new Throwable("Push notification with empty payload: " + data));
            } else {
                showNotificationToUser(payload);
            }
        }
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param msg GCM message received.
     */
    private void showNotificationToUser(String msg) {
        // When SystemUtils reports that notifications crash on this device, nothing is shown.
        if (!SystemUtils.isCrashesOnNotification()) {
            final NotificationDTO notif;
            try {
                // If parsing fails, the method logs the raw message and returns without posting
                // anything.
                notif = new NotificationDTO(msg);
            } catch (Exception e) {
                Log.wtf(TAG, new Throwable("error during process incoming notification " + msg, e));
                return;
            }
            PendingIntent pendingIntent = createPendingIntent(notif);

            final NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            final NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(getNotificationIconResId())
                            .setContentTitle(notif.getTitle())
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(notif.getMessage()))
                            .setAutoCancel(true)
                            .setLights(Color.BLUE, LITE_ON, LITE_OFF)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setContentText(notif.getMessage())
                            .setContentIntent(pendingIntent);

            Log.d(TAG, "Showing notification to user");
            // The video id serves as the notification id, so a new push for the same video
            // replaces the earlier notification instead of adding another.
            mNotificationManager.notify(notif.getVideoId(), mBuilder.build());

        }
    }

    private PendingIntent createPendingIntent(NotificationDTO notif) {
        PendingIntent pendingIntent = null;
        try {
            // The VideoDTO extra and the custom action let MainActivity recognise a launch from a
            // notification and open the video.
            final VideoDTO vData = new VideoDTO(notif);
            Intent resultIntent = new Intent(this, MainActivity.class);
            resultIntent.putExtra("VideoDTO", vData);
            resultIntent.setAction("com.ixnevio.ACTION_FROM_NOTIFICATION");
            // MainActivity's parent activities form the back stack, so Back from the opened screen
            // walks up that chain.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this)
                    // Adds the back stack
                    .addParentStack(MainActivity.class)
                    // Adds the Intent to the top of the stack
                    .addNextIntent(resultIntent);
            // The int-truncated uptime acts as a request code. Because of FLAG_UPDATE_CURRENT, two
            // notifications sharing a code would have the later extras overwrite the earlier ones.
            int requestID = (int) SystemClock.elapsedRealtime();// each notif should has own pending intent
            // Gets a PendingIntent containing the entire back stack
            pendingIntent = stackBuilder.getPendingIntent(requestID, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            Log.wtf(TAG, new Throwable("error creating PendingIntent " + notif, e));
            // fallback: just open the main screen
            Intent intent = new Intent(this, MainActivity.class);
            // The fallback uses request code 0 and no flags and opens MainActivity without a
            // video.
            pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        }
        return pendingIntent;
    }

    private int getNotificationIconResId() {
        // Lollipop and later get a separate notification icon resource; older versions use the app
        // logo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.ic_notification_ixnevio_white;
        } else {
            return R.drawable.ixnevio_app_logo;
        }
    }
}
