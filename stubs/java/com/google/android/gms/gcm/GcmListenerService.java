// Stand-in for Play services' GcmListenerService: a Service that takes the push intents forwarded
// by the GcmReceiver stand-in and hands each message's sender and data to onMessageReceived().
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public abstract class GcmListenerService extends Service {

    private static final String TAG = "GcmListenerService";
    private static final String EXTRA_WAKELOCK_ID = "android.support.content.wakelockid";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            handleIntent(intent);
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    private void handleIntent(Intent intent) {
        if (intent == null || !GoogleCloudMessaging.ACTION_RECEIVE.equals(intent.getAction())) {
            Log.w(TAG, "Unknown intent: " + intent);
            return;
        }
        final String type = intent.getStringExtra(GoogleCloudMessaging.EXTRA_MESSAGE_TYPE);
        if (type != null && !GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(type)) {
            Log.w(TAG, "Unhandled message type: " + type);
            return;
        }
        final Bundle extras = intent.getExtras();
        final Bundle data = extras != null ? new Bundle(extras) : new Bundle();
        final String from = data.getString(GoogleCloudMessaging.EXTRA_FROM);
        data.remove(GoogleCloudMessaging.EXTRA_FROM);
        data.remove(GoogleCloudMessaging.EXTRA_MESSAGE_TYPE);
        data.remove(EXTRA_WAKELOCK_ID);
        onMessageReceived(from, data);
    }

    /**
     * Called for each received message with its sender and data bundle.
     */
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
