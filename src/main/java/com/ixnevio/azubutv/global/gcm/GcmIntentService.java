/*
 * Handles Google Cloud Messaging intents on the IntentService worker thread and turns a push's
 * "message" extra into a system notification. onHandleIntent runs doWork, logs any exception, and
 * in every case completes the wakeful intent. doWork checks the intent, extras and message type,
 * then showNotificationToUser parses the payload into a NotificationDTO and builds the
 * notification. createPendingIntent gives that notification a tap target: a back-stack intent
 * opening ChannelActivity with a VideoDTO, or MainActivity if building that fails.
 */
package com.ixnevio.azubutv.global.gcm;

import android.app.IntentService;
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
import com.ixnevio.azubutv.screens.channel.ChannelActivity;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.SystemUtils;
import com.ixnevio.azubutv.utils.Tools;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
    public static final String TAG = GcmIntentService.class.getSimpleName();

    /**
     * LED on-time and off-time in milliseconds, passed to setLights, so the blue light blinks for
     * 0.5 s every 5 s.
     */
    private static final int LITE_ON = 500;
    private static final int LITE_OFF = 5 * 1000; //5 secs

    /**
     * The system creates services through the no-argument constructor; the class name becomes the
     * worker thread's name.
     */
    public GcmIntentService() {
        super(TAG);
    }

    public GcmIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        try {
            doWork(intent);
        } catch (Exception e) {
            Log.wtf(TAG, e);
        } finally {
            // Placed in finally so the wakeful intent is completed on every path, including a
            // thrown exception and a null intent.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    private void doWork(Intent intent) {
        // Each of these invalid-input branches only logs; no notification is shown.
        if (intent == null) {
            Log.wtf(TAG, new IllegalArgumentException("Intent is null! China phone?"));
        } else {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                Log.wtf(TAG, new IllegalArgumentException("Intent with null extras! China phone?"));
            } else if (extras.isEmpty()) {
                Log.wtf(TAG, new IllegalAccessException("Extras is empty! Intent: " + intent));
            } else {
                // Only regular messages produce a notification; any other type reported by
                // getMessageType falls through to the cooldown log below.
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
                String messageType = gcm.getMessageType(intent);

                if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                    Log.c(TAG + " Received: " + extras);

                    // The "message" extra carries the serialized notification that NotificationDTO
                    // parses later; null or empty text is logged and ignored.
                    String notificationMessage = extras.getString("message");

                    if (!Tools.isNullOrEmpty(notificationMessage)) {
                        showNotificationToUser(notificationMessage);
                    } else {
                        Log.wtf(TAG, new Throwable("Push notification with empty payload: " + extras));
                    }
                } else {
                    // The cooldown is 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, one week, which
                    // still fits in an int. It limits how often this message type is reported.
                    Log.wtfWithCooldown("UnhandledGcmMessageType", 7 * 24 * 60 * 60 * 1000, new Throwable("Type = " + messageType + " Extras = " + extras));
                }
            }
        }
    }

    private void showNotificationToUser(String notificationMessage) {
        // Notifications are skipped entirely when SystemUtils.isCrashesOnNotification() returns
        // true.
        if (!SystemUtils.isCrashesOnNotification()) {
            NotificationDTO notif;
            try {
                // A payload that NotificationDTO cannot parse is logged with the raw text, and the
                // method returns without notifying.
                notif = new NotificationDTO(notificationMessage);
            } catch (Exception e) {
                Log.wtf(TAG, new Throwable("error during process incoming notification " + notificationMessage, e));
                return;
            }

            PendingIntent contentIntent = createPendingIntent(notif);
            NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(getNotificationIconResId())
                    .setContentTitle(notif.getTitle())
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(notif.getMessage()))
                    .setAutoCancel(true)
                    .setLights(Color.BLUE, LITE_ON, LITE_OFF)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentText(notif.getMessage())
                    .setContentIntent(contentIntent);

            Log.d(TAG, "Showing notification to user");
            // The video id is the notification id, so a second push for the same id replaces the
            // earlier notification instead of adding one.
            mNotificationManager.notify(notif.getVideoId(), mBuilder.build());
        }
    }

    /**
     * Create Pending Intent to open {@link ChannelActivity} related to notification
     */
    private PendingIntent createPendingIntent(NotificationDTO notif) {
        PendingIntent contentIntent;
        try {
            VideoDTO video = new VideoDTO(notif);

            Intent intent = new Intent(this, ChannelActivity.class);
            intent.putExtra("VideoDTO", video);
            // The action tags this launch as coming from a notification.
            intent.setAction(ChannelActivity.ACTION_FROM_NOTIFICATION);

            // addParentStack builds the back stack from ChannelActivity's declared parent, so Back
            // after tapping the notification returns to that parent instead of leaving the app.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this)
                    .addParentStack(ChannelActivity.class)
                    .addNextIntent(intent);
            // Request codes from elapsedRealtime differ between calls, so FLAG_UPDATE_CURRENT does
            // not overwrite the VideoDTO extra of an earlier notification's PendingIntent. The int
            // cast keeps the low 32 bits, so past about 24.8 days of uptime (2^31 ms) the value
            // turns negative but still varies.
            int requestCode = (int) SystemClock.elapsedRealtime();
            contentIntent = stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            // Any failure, including VideoDTO construction, is logged. The notification then falls
            // back to a plain MainActivity intent so it still opens something when tapped.
            Log.wtf(TAG, new Throwable("error creating PendingIntent " + notif, e));

            //TODO: что ещё можно сделать для спасения ситуации?
            contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
        }

        return contentIntent;
    }

    private int getNotificationIconResId() {
        int iconResId;
        // From Lollipop on, the status bar draws small icons from their alpha channel only, so a
        // white silhouette icon is used there and the full logo on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iconResId = R.drawable.ic_notification_ixnevio_white;
        } else {
            iconResId = R.drawable.ixnevio_app_logo;
        }
        return iconResId;
    }
}
