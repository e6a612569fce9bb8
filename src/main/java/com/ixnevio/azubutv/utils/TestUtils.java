/*
 * Simulates an incoming push message by starting the app's GCM listener service directly with a
 * fixed stream notification payload under the message extra.
 */
package com.ixnevio.azubutv.utils;

import android.content.Context;
import android.content.Intent;

import com.ixnevio.azubutv.global.gcm.GcmListenerServiceMy;

public class TestUtils {

    public static final String GCM_INTENT_ACTION = "com.google.android.c2dm.intent.RECEIVE";
    public static final String NOTIFICATION_JSON = "{\"message\":\"DemoStreamer is broadcasting now!\",\"username\":\"DemoStreamer\",\"title\":\"DemoStreamer on IxnevioTV LOL\",\"video-id\":\"16328\",\"type\":\"STREAM\"} ";

    public static void sendNotification(Context appContext) {
        // The intent names both the receive action and the service class, so it reaches this
        // service without going through a broadcast.
        Intent intent = new Intent(GCM_INTENT_ACTION, null, appContext, GcmListenerServiceMy.class);
        intent.putExtra("message", NOTIFICATION_JSON);
        appContext.startService(intent);
    }

}
