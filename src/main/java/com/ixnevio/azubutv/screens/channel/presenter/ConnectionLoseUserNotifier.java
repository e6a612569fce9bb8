/*
 * Shows a long toast saying the internet connection was lost whenever local playback is buffering
 * while the device has no connectivity. The instance registers itself with the shared connectivity
 * notifier when it is built and unregisters on destroy or when the channel screen stops. A
 * buffering start and a connectivity change both re-check the two conditions, and a new toast
 * cancels the previous one.
 */
package com.ixnevio.azubutv.screens.channel.presenter;

import android.widget.Toast;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.events.lifecycle.OnDestroyEvent;
import com.ixnevio.azubutv.comm.backend.events.connectivity.ConnectivityStateChangedEvent;
import com.ixnevio.azubutv.global.ConnectivityNotifier;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.event.lifecycle.OnChannelScreenStopEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.buffering.BufferingStartEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.local.LocalPlayerBufferingDetector;

public class ConnectionLoseUserNotifier {

    private final ConnectivityNotifier connectivityNotifier;
    private final LocalPlayerBufferingDetector bufferingDetector;
    /**
     * Holds the toast last shown so the next notice can cancel it.
     */
    private Toast lastNotification;

    public ConnectionLoseUserNotifier(LocalPlayerBufferingDetector bufferingDetector) {
        this.bufferingDetector = bufferingDetector;
        connectivityNotifier = Container.getInstance().getConnectivityNotifier();

        connectivityNotifier.register(this);
    }

    public void onEvent(OnDestroyEvent event) {
        connectivityNotifier.unregister(this);
    }

    public void onEvent(OnChannelScreenStopEvent event) {
        connectivityNotifier.unregister(this);
    }

    public void onEvent(BufferingStartEvent event) {
        notifyUserIfNeeded();
    }

    public void onEvent(ConnectivityStateChangedEvent event) {
        notifyUserIfNeeded();
    }

    private void notifyUserIfNeeded() {
        if (bufferingDetector.isBuffering() && !connectivityNotifier.isConnected()) {
            notifyUser();
        }
    }

    private void notifyUser() {
        // Cancelling first makes repeated events replace the message rather than queue more toasts
        // behind it.
        if (lastNotification != null) {
            lastNotification.cancel();
            lastNotification = null;
        }

        lastNotification = Toast.makeText(Container.getInstance().getContext(), R.string.internet_connection_lost_msg, Toast.LENGTH_LONG);
        lastNotification.show();
    }
}
