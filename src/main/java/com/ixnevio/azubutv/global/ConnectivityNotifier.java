/*
 * Watches system connectivity broadcasts and turns changes into typed events posted on an EventBus
 * to registered listeners. The broadcast receiver is created and registered only when a listener
 * registers. It is removed again when the last subscriber to the four event types leaves, or when
 * a change arrives while no such subscriber exists. The receiver remembers the last connected and
 * mobile flags and posts an event only when one of them changes. The public query methods read the
 * active network directly and do not depend on the receiver.
 */
package com.ixnevio.azubutv.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixnevio.azubutv.comm.backend.events.connectivity.ConnectivityMobileConnectedEvent;
import com.ixnevio.azubutv.comm.backend.events.connectivity.ConnectivityMobileDisconnectedEvent;
import com.ixnevio.azubutv.comm.backend.events.connectivity.ConnectivityStateChangedEvent;
import com.ixnevio.azubutv.comm.backend.events.connectivity.ConnectivityWifiConnectedEvent;
import com.ixnevio.azubutv.comm.backend.events.connectivity.ConnectivityWifiDisconnectedEvent;

import de.greenrobot.event.EventBus;

/**
 * Notifies other components, that state of Internet connectivity changed.
 */
public class ConnectivityNotifier {
    private static final String TAG = ConnectivityNotifier.class.getSimpleName();
    private final Context context;
    private final ConnectivityManager connectivityManager;
    private final EventBus eventBus = EventBusCreator.createDefault();
    /**
     * Null while no receiver is registered; registerReceiver and unregisterReceiver use it as the
     * guard against registering or unregistering twice.
     */
    private BroadcastReceiver broadcastReceiver;

    public ConnectivityNotifier(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void registerReceiver() {
        if (broadcastReceiver == null) {
            IntentFilter intents = new IntentFilter();
            intents.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            broadcastReceiver = new BroadcastReceiver() {
                private boolean connected;
                private boolean mobile;

                {
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    updateInternalState(activeNetwork);
                }

                private void updateInternalState(NetworkInfo info) {
                    connected = isConnected(info);
                    mobile = isMobileNetworkUsed(info);
                }

                @Override
                public void onReceive(Context context, Intent intent) {
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    boolean connected = isConnected(activeNetwork);
                    boolean mobile = isMobileNetworkUsed(activeNetwork);

                    // Only a change in connected or mobile counts, so switching between two
                    // non-mobile networks posts no event.
                    if (this.connected != connected || this.mobile != mobile) {
                        // Captured before the update because after a disconnect mobile is always
                        // false; the previous value decides which disconnect event is posted.
                        boolean wasMobile = this.mobile;
                        updateInternalState(activeNetwork);
                        ConnectivityStateChangedEvent event;

                        // Examples: moving from mobile to Wi-Fi posts only WifiConnected, with no
                        // disconnect event. Losing a mobile connection (true,true to false,false)
                        // posts MobileDisconnected. Any connected non-mobile type is treated as
                        // Wi-Fi.
                        if (connected) {
                            if (mobile) {
                                event = new ConnectivityMobileConnectedEvent();
                            } else {
                                event = new ConnectivityWifiConnectedEvent();
                            }
                        } else {
                            if (wasMobile) {
                                event = new ConnectivityMobileDisconnectedEvent();
                            } else {
                                event = new ConnectivityWifiDisconnectedEvent();
                            }
                        }

                        notifyListeners(event);
                    }
                }
            };
            context.registerReceiver(broadcastReceiver, intents);
        }
    }

    private void unregisterReceiver() {
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    public boolean isConnected() {
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return isConnected(networkInfo);
    }

    private boolean isConnected(NetworkInfo networkInfo) {
        return networkInfo != null && networkInfo.isConnected();
    }

    public boolean isMobileNetworkUsed() {
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return isMobileNetworkUsed(networkInfo);
    }

    private boolean isMobileNetworkUsed(NetworkInfo networkInfo) {
        // Requires a connected network, so mobile is false whenever connected is false.
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public int getNetworkType() {
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns -1 when there is no connected network, and otherwise the ConnectivityManager
        // type constant.
        return networkInfo == null || !networkInfo.isConnected() ? -1 : networkInfo.getType();
    }

    private void notifyListeners(ConnectivityStateChangedEvent event) {
        // With no subscriber left, the change is dropped and the receiver removed; the next
        // register call creates a fresh receiver seeded from the current state.
        if (this.hasListeners()) {
            this.eventBus.post(event);
        } else {
            this.unregisterReceiver();
        }
    }

    private boolean hasListeners() {
        return this.eventBus.hasSubscriberForEvent(ConnectivityMobileConnectedEvent.class)
                || this.eventBus.hasSubscriberForEvent(ConnectivityWifiConnectedEvent.class)
                || this.eventBus.hasSubscriberForEvent(ConnectivityMobileDisconnectedEvent.class)
                || this.eventBus.hasSubscriberForEvent(ConnectivityWifiDisconnectedEvent.class);
    }

    /**
     * The receiver exists only once a subscriber does, and repeated calls reuse the existing
     * receiver.
     */
    public void register(Object listener) {
        this.eventBus.register(listener);
        this.registerReceiver();
    }

    public void unregister(Object listener) {
        this.eventBus.unregister(listener);
        if (!this.hasListeners()) {
            this.unregisterReceiver();
        }
    }
}
