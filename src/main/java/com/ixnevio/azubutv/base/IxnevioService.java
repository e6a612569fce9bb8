package com.ixnevio.azubutv.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixnevio.azubutv.utils.Log;

/**
 * Base of the app's started (not bound) services. Leaves lifecycle breadcrumbs like
 * IxnevioActivity does.
 */
public abstract class IxnevioService extends Service {

    protected final String TAG = getClass().getSimpleName();

    @Override
    public void onCreate() {
        Log.c(TAG + " onCreate()");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.c(TAG + " onDestroy()");
        super.onDestroy();
    }

    /**
     * Binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
