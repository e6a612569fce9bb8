// Stand-in for Play services' GcmReceiver: the manifest-declared receiver of push broadcasts. It
// forwards each RECEIVE broadcast, with its extras, to the app's own service that handles that
// action.
package com.google.android.gms.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

/**
 * Forwards each RECEIVE broadcast's extras to the first service in this app that resolves RECEIVE.
 * On an ordered broadcast it sets OK, or 500 when no service is found or started.
 */
public class GcmReceiver extends BroadcastReceiver {

    private static final String TAG = "GcmReceiver";
    private static final int RESULT_NO_SERVICE = 500;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !GoogleCloudMessaging.ACTION_RECEIVE.equals(intent.getAction())) {
            Log.d(TAG, "Ignored broadcast: " + intent);
            return;
        }
        final Intent query = new Intent(GoogleCloudMessaging.ACTION_RECEIVE)
                .setPackage(context.getPackageName());
        final List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        if (services == null || services.isEmpty() || services.get(0).serviceInfo == null) {
            Log.e(TAG, "No service handles " + GoogleCloudMessaging.ACTION_RECEIVE);
            setResult(RESULT_NO_SERVICE);
            return;
        }
        final ServiceInfo serviceInfo = services.get(0).serviceInfo;
        final Intent serviceIntent = new Intent(GoogleCloudMessaging.ACTION_RECEIVE);
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            serviceIntent.putExtras(extras);
        }
        serviceIntent.setClassName(serviceInfo.packageName, serviceInfo.name);
        final ComponentName started = context.startService(serviceIntent);
        if (started == null) {
            Log.e(TAG, "Could not start " + serviceInfo.name);
        }
        setResult(started != null ? Activity.RESULT_OK : RESULT_NO_SERVICE);
    }

    private void setResult(int code) {
        if (isOrderedBroadcast()) {
            setResultCode(code);
        }
    }
}
