/*
 * Shows a short "connection lost" toast when a network error is reported while there is no
 * connectivity and the UI is visible. The toast is posted to the main thread. A delayed flag
 * suppresses further toasts until 5000 ms after the shown toast, so bursts of errors give one
 * message.
 */
package com.ixnevio.azubutv.accessory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.ConnectivityNotifier;
import com.ixnevio.azubutv.global.UiVisibilityNotifier;

/**
 * Shows internet connection lost errors.
 */
public class LostConnectivityErrorShower {

    private static final long SHOW_INTERNET_LOST_DELAY_INTERVAL = 5000;
    private boolean delayed = false;
    private final Context context;
    private final UiVisibilityNotifier uiVisibilityNotifier;
    private final ConnectivityNotifier connectivityNotifier;

    public LostConnectivityErrorShower(Context context, UiVisibilityNotifier uiVisibilityNotifier, ConnectivityNotifier connectivityNotifier) {
        this.context = context;
        this.uiVisibilityNotifier = uiVisibilityNotifier;
        this.connectivityNotifier = connectivityNotifier;
    }

    public void onNetworkError() {
        // Nothing is shown when connected, when the UI is hidden, or while a previous toast's
        // quiet window is still running.
        if (!connectivityNotifier.isConnected() && uiVisibilityNotifier.isUiVisible() && !delayed) {
            // The flag is set synchronously, so errors reported before the posted toast runs
            // cannot queue extra toasts.
            delayed = true;
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.internet_connection_lost_msg, Toast.LENGTH_SHORT).show();
                    // The 5000 ms quiet window starts when the toast is shown, not when the error
                    // was reported.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            delayed = false;
                        }
                    }, SHOW_INTERNET_LOST_DELAY_INTERVAL);
                }
            });
        }
    }
}
