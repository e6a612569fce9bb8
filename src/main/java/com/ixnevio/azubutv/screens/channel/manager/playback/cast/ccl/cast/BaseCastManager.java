/*
 * Turns a selected cast route into a live device connection and a receiver-application session,
 * and tears both down again. A route chosen through discovery reaches onDeviceSelected, which
 * builds a CastApiClient; its onConnected callback runs connectApplication, and a successful join
 * or launch ends in onApplicationSessionReady, which records and persists the session and calls
 * onApplicationConnected. Each failure, loss or user exit funnels into disconnectDevice, which
 * resets the shared fields (mApiClient, mSelectedCastDevice, mSessionId and the mReconnecting,
 * mConnectionSuspended and mConnectionAttemptOpen flags) and unselects the route.
 * reconnectSessionIfPossible restores a persisted session by setting mReconnecting, arming a
 * timeout and selecting the saved route, so the normal connect path then joins the saved session
 * instead of launching a new one.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.EventBusCreator;
import com.ixnevio.azubutv.global.UiVisibilityNotifier;
import com.ixnevio.azubutv.screens.channel.audio_only.UiVisibilityChangeListener;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.IBaseCastConsumer;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.additional.CastGpsConnectionStartEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.custom.CastDiscoveryManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.custom.ConnectionStateDetector;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.utils.LogUtils;
import com.ixnevio.azubutv.utils.Log;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastApiClient;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;

import de.greenrobot.event.EventBus;

/**
 * Device-level half of the cast manager: discovery of cast routes, the connection to the device of
 * the selected route, launching or joining the receiver application, losing and restoring the
 * connection, and the session kept in preferences so it can be restored later. Application-level
 * work is left to the subclass through the onApplication* hooks. Must be used on the main thread.
 */
public abstract class BaseCastManager {

    private static final String TAG = LogUtils.makeLogTag(BaseCastManager.class);

    /**
     * Each feature is its own bit, so features are combined with OR into the mask given to
     * enableFeatures; for example, FEATURE_DEBUGGING | FEATURE_WIFI_RECONNECT is 1 | 8 = 9.
     */
    public static final int FEATURE_DEBUGGING = 1;
    public static final int FEATURE_LOCKSCREEN = 1 << 1;
    public static final int FEATURE_NOTIFICATION = 1 << 2;
    public static final int FEATURE_WIFI_RECONNECT = 1 << 3;

    /**
     * The detectors are told about cast events before any other subscriber, so queries made by
     * the other subscribers already see the new state.
     */
    protected static final int DETECTOR_EVENT_PRIORITY = 100;

    /**
     * This preferences file holds one saved session under the three keys below;
     * clearPersistedSession empties the whole file rather than removing single keys.
     */
    private static final String PREFS_NAME = "ccl_session";
    private static final String PREFS_KEY_ROUTE_ID = "route_id";
    private static final String PREFS_KEY_SESSION_ID = "session_id";
    private static final String PREFS_KEY_SSID = "ssid";

    /**
     * Milliseconds a restore of an earlier session may take before it is given up.
     */
    private static final long RECONNECTION_TIMEOUT = 10000;

    protected final Context mContext;
    protected final String mApplicationId;
    protected final MediaRouter mMediaRouter;
    protected final MediaRouteSelector mMediaRouteSelector;
    protected final CastDiscoveryManager mDiscoveryManager;
    /**
     * Posts and cancels mReconnectionTimeout on the main thread.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    private final EventBus mEventBus = EventBusCreator.createDefault();
    private final ConnectionStateDetector mConnectionStateDetector;
    /**
     * A single instance serves as both the connection and the failure listener of every client,
     * and is unregistered in disconnectDevice, so a client that has been dropped no longer calls
     * back into this manager.
     */
    private final ApiClientCallbacks mApiClientCallbacks = new ApiClientCallbacks();

    /**
     * Client of the current device connection; null while no device is selected.
     */
    public GoogleApiClient mApiClient;

    protected CastDevice mSelectedCastDevice;
    protected String mDeviceName;
    /**
     * Set only once the receiver application has connected and cleared on teardown; the restore
     * timeout treats null as "session not yet joined".
     */
    protected String mSessionId;
    /**
     * Compared with the unselected route in onRouteUnselected and with the router's selected route
     * during teardown.
     */
    private String mSelectedRouteId;
    private int mCapabilities;
    /**
     * Set while the device link is suspended; onConnected reads it to tell a recovery apart from a
     * first connection.
     */
    private boolean mConnectionSuspended;
    private boolean mReconnecting;
    /**
     * True from onDeviceSelected until the application connects or fails; if it is still true at
     * teardown, the subclass is sent CANCELED, so each attempt ends with a result.
     */
    private boolean mConnectionAttemptOpen;
    private boolean mCastDevicePresent;
    /**
     * Held weakly so a finished activity is not kept alive by this long-lived manager.
     */
    private WeakReference<Context> mUiContext = new WeakReference<>(null);

    private final Runnable mReconnectionTimeout = new Runnable() {
        @Override
        public void run() {
            // The timeout acts only if a restore is still running and no session has been joined.
            // With a device already selected, it tears down without stopping the application or
            // clearing the saved session. Otherwise the route was never found, so it only leaves
            // reconnection mode.
            if (mReconnecting && mSessionId == null) {
                Log.d(TAG, "Restoring the previous cast session timed out");
                if (mSelectedCastDevice != null) {
                    disconnectDevice(false, false, true);
                } else {
                    mReconnecting = false;
                    mDiscoveryManager.reconnectionStop();
                }
            }
        }
    };

    protected BaseCastManager(Context context, String applicationId) {
        // Uses the application context when there is one, so the manager holds no activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mApplicationId = applicationId;
        mMediaRouter = MediaRouter.getInstance(mContext);
        // The selector matches only routes of devices that support the given receiver application
        // id.
        mMediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(applicationId))
                .build();

        // The detector is given the same bus this manager posts to, so the start event posted in
        // onDeviceSelected reaches it and isConnectingExtended reflects it.
        mConnectionStateDetector = new ConnectionStateDetector(mEventBus);
        mEventBus.register(mConnectionStateDetector, DETECTOR_EVENT_PRIORITY);

        mDiscoveryManager = new CastDiscoveryManager(mMediaRouteSelector, this);
        // Shown and hidden states of the app UI start and stop discovery through
        // onUiVisibilityChanged.
        Container.getInstance().getUiVisibilityNotifier().addVisibilityListeners(new UiVisibilityChangeListener() {
            @Override
            public void onVisibilityChange(boolean isVisible) {
                onUiVisibilityChanged(isVisible);
            }
        });
    }

    /**
     * Consumers of the device-level callbacks.
     */
    protected abstract IBaseCastConsumer getBaseCastConsumers();

    /**
     * fromUser is false when the session came from a restore or a recovery after suspension.
     */
    protected abstract void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId,
                                                   boolean wasLaunched, boolean fromUser);

    /**
     * @return true if an error should be shown to the user
     */
    protected abstract boolean onApplicationConnectionFailed(int statusCode);

    protected abstract void onApplicationStopFailed(int statusCode);

    protected abstract void onApplicationDisconnected(int statusCode);

    protected abstract void onApplicationStatusChanged(String appStatus);

    protected abstract void onVolumeChanged(double volume, boolean isMute);

    /**
     * The device connection is about to be torn down; the session fields are still set.
     */
    protected abstract void onDeviceUnselected();

    /**
     * Starts looking for cast routes; called once the manager is fully built.
     */
    protected void startDiscovery() {
        mDiscoveryManager.startDiscovery();
    }

    // ============================== state ==============================

    public EventBus getEventBus() {
        return mEventBus;
    }

    public void enableFeatures(int capabilities) {
        // Replaces the whole mask instead of adding to it; switching on FEATURE_WIFI_RECONNECT
        // immediately attempts a restore.
        mCapabilities = capabilities;
        Log.d(TAG, "Cast features enabled: " + capabilities);
        if (isFeatureEnabled(FEATURE_WIFI_RECONNECT)) {
            reconnectSessionIfPossible();
        }
    }

    protected boolean isFeatureEnabled(int feature) {
        // Every bit of the argument must be set: with a mask of 9, FEATURE_LOCKSCREEN (2) gives 9
        // & 2 = 0, so the result is false.
        return (mCapabilities & feature) == feature;
    }

    /**
     * Remembers the context of the screen in front; used where an activity context is better than
     * the application one.
     */
    public void setContext(Context context) {
        mUiContext = new WeakReference<>(context);
    }

    public void clearContext(Context context) {
        // Clears only when the same context is passed, so an older screen that finishes after a
        // newer one has registered does not wipe the newer one.
        if (mUiContext.get() == context) {
            mUiContext.clear();
        }
    }

    protected Context getUiContext() {
        Context context = mUiContext.get();
        return context != null ? context : mContext;
    }

    public boolean isConnected() {
        return mApiClient != null && mApiClient.isConnected();
    }

    public boolean isConnecting() {
        // Also true during a restore, before any client exists.
        return (mApiClient != null && mApiClient.isConnecting()) || mReconnecting;
    }

    /**
     * True from the start of a device connection until the receiver application is connected or
     * the attempt failed.
     */
    public boolean isConnectingExtended() {
        return mConnectionStateDetector.isConnecting();
    }

    public boolean isConnectionSuspended() {
        return mConnectionSuspended;
    }

    public boolean isReconnecting() {
        return mReconnecting;
    }

    public boolean isCastDevicePresent() {
        return mCastDevicePresent;
    }

    /**
     * Friendly name of the selected device; null when none is selected.
     */
    public String getDeviceName() {
        return mDeviceName;
    }

    // ============================== discovery and route selection ==============================

    /**
     * Called by the discovery manager when cast routes appear or all of them go away.
     */
    public void onCastAvailabilityChanged(boolean castPresent) {
        Log.d(TAG, "onCastAvailabilityChanged: " + castPresent);
        mCastDevicePresent = castPresent;
        getBaseCastConsumers().onCastAvailabilityChanged(castPresent);
    }

    void onCastDeviceDetected(MediaRouter.RouteInfo route) {
        getBaseCastConsumers().onCastDeviceDetected(route);
    }

    /**
     * Connects to the device of a newly selected cast route.
     */
    void onDeviceSelected(CastDevice device, MediaRouter.RouteInfo route) {
        // Reselecting the device that already has a client does nothing; the same device without a
        // client falls through and connects again.
        if (device.isSameDevice(mSelectedCastDevice) && mApiClient != null) {
            return;
        }
        if (mSelectedCastDevice != null) {
            // The old device is fully torn down and its saved session cleared before the new
            // fields are set; because the route check in disconnectDevice compares the old route
            // id, the newly selected route is left selected.
            disconnectDevice(true, true, false);
        }
        Log.d(TAG, "Connecting to " + device);
        mSelectedCastDevice = device;
        mSelectedRouteId = route.getId();
        mDeviceName = device.getFriendlyName();
        mConnectionAttemptOpen = true;

        Cast.CastOptions options = Cast.CastOptions.builder(device, new CastListener())
                .setVerboseLoggingEnabled(isFeatureEnabled(FEATURE_DEBUGGING))
                .build();
        mApiClient = new CastApiClient(mContext, options, mApiClientCallbacks, mApiClientCallbacks);
        // Posted before connect so the detector marks the attempt as started before any client
        // callback can arrive.
        mEventBus.post(new CastGpsConnectionStartEvent());
        mApiClient.connect();
    }

    /**
     * The user left the cast route. Unless the route was only disconnected, the receiver
     * application is stopped as well.
     */
    void onRouteUnselected(MediaRouter.RouteInfo route, int reason) {
        // Ignores unselect events for routes other than the one of this connection, such as a
        // route left behind after a device switch.
        if (mSelectedCastDevice == null || !route.getId().equals(mSelectedRouteId)) {
            return;
        }
        // Only UNSELECT_REASON_DISCONNECTED leaves the receiver application running; every reason
        // clears the saved session.
        disconnectDevice(reason != MediaRouter.UNSELECT_REASON_DISCONNECTED, true, false);
    }

    /**
     * Stops the receiver application and disconnects from the device.
     */
    public void disconnect() {
        disconnectDevice(true, true, false);
    }

    /**
     * Tears the device connection down and goes back to the local route.
     *
     * @param stopApplication       also stop the receiver application
     * @param clearPersistedSession forget the session kept for a later restore
     * @param connectivityLoss      the connection was lost rather than ended on purpose
     */
    protected void disconnectDevice(boolean stopApplication, boolean clearPersistedSession, boolean connectivityLoss) {
        // A second call after teardown does nothing.
        if (mSelectedCastDevice == null && mApiClient == null) {
            return;
        }
        Log.d(TAG, "Disconnecting from " + mSelectedCastDevice + ", stopping application: " + stopApplication);
        // Captured before the fields are reset: a suspended link still counts as connected, so
        // consumers hear about the disconnect after a loss, and a suspended or restoring state
        // tells discovery to leave reconnection mode below.
        boolean wasConnected = isConnected() || mConnectionSuspended;
        boolean wasReconnecting = mReconnecting || mConnectionSuspended;
        String routeId = mSelectedRouteId;
        mReconnecting = false;
        mHandler.removeCallbacks(mReconnectionTimeout);

        if (mConnectionAttemptOpen) {
            mConnectionAttemptOpen = false;
            onApplicationConnectionFailed(CommonStatusCodes.CANCELED);
        }
        // The stop request needs a connected client, which is why it is sent before the client is
        // disconnected further down.
        if (stopApplication && mSessionId != null && isConnected()) {
            Cast.CastApi.stopApplication(mApiClient, mSessionId).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    if (!status.isSuccess()) {
                        Log.w(TAG, "Stopping the receiver application failed: " + status.getStatusCode());
                        onApplicationStopFailed(status.getStatusCode());
                    }
                }
            });
        }

        // Runs after the stop request but before the session fields are cleared, so the subclass
        // can still read them.
        onDeviceUnselected();

        mSessionId = null;
        mConnectionSuspended = false;
        mSelectedCastDevice = null;
        mSelectedRouteId = null;
        mDeviceName = null;
        if (mApiClient != null) {
            // Unregistering before disconnecting keeps any later callbacks from this client away
            // from the manager.
            mApiClient.unregisterConnectionCallbacks(mApiClientCallbacks);
            mApiClient.unregisterConnectionFailedListener(mApiClientCallbacks);
            mApiClient.disconnect();
            mApiClient = null;
        }
        if (clearPersistedSession) {
            clearPersistedSession();
        }
        if (wasReconnecting) {
            mDiscoveryManager.reconnectionStop();
        }

        // Only the route of this connection is left; after a switch the new route stays selected.
        if (routeId != null && routeId.equals(mMediaRouter.getSelectedRoute().getId())) {
            // The unselect reason mirrors stopApplication: STOPPED when the application was
            // stopped, DISCONNECTED otherwise.
            mMediaRouter.unselect(stopApplication
                    ? MediaRouter.UNSELECT_REASON_STOPPED : MediaRouter.UNSELECT_REASON_DISCONNECTED);
        }

        // A connection that never came up reports no disconnect; both the plain and the
        // connectivity-loss overloads are called.
        if (wasConnected) {
            getBaseCastConsumers().onDisconnected();
            getBaseCastConsumers().onDisconnected(connectivityLoss);
        }
    }

    // ============================== receiver application ==============================

    /**
     * Joins the session being restored, otherwise launches the receiver application (joining it
     * if it already runs).
     */
    private void connectApplication(final boolean recovering) {
        // Captures the client so that a result arriving after a device switch or teardown is
        // discarded at the check in onResult.
        final GoogleApiClient client = mApiClient;
        final boolean restoring = mReconnecting || recovering;
        String sessionToJoin = null;
        if (restoring) {
            // Recovery after suspension joins the in-memory session; a restore after a restart
            // joins the persisted one. With neither, or with no restore under way, the application
            // is launched, and launchApplication with false does not relaunch an application that
            // is already running.
            sessionToJoin = mSessionId != null ? mSessionId : getPersistedSessionId();
        }

        PendingResult<Cast.ApplicationConnectionResult> pending = sessionToJoin != null
                ? Cast.CastApi.joinApplication(client, mApplicationId, sessionToJoin)
                : Cast.CastApi.launchApplication(client, mApplicationId, false);
        pending.setResultCallback(new ResultCallback<Cast.ApplicationConnectionResult>() {
            @Override
            public void onResult(Cast.ApplicationConnectionResult result) {
                if (client != mApiClient) {
                    return;
                }
                if (result.getStatus().isSuccess()) {
                    onApplicationSessionReady(result, restoring, recovering);
                } else {
                    int statusCode = result.getStatus().getStatusCode();
                    Log.w(TAG, "Connecting the receiver application failed: " + statusCode);
                    mConnectionAttemptOpen = false;
                    if (onApplicationConnectionFailed(statusCode)) {
                        getBaseCastConsumers().onFailed(R.string.err_cast_no_connection, statusCode);
                    }
                    // After onConnected cleared mConnectionSuspended, a recovery that is not also
                    // a restore is no longer seen as reconnecting by disconnectDevice, so
                    // reconnection mode has to be stopped here.
                    if (recovering && !mReconnecting) {
                        mDiscoveryManager.reconnectionStop();
                    }
                    // Leaves the application running, clears the saved session and reports a
                    // connectivity loss only for a failed recovery.
                    disconnectDevice(false, true, recovering);
                }
            }
        });
    }

    private void onApplicationSessionReady(Cast.ApplicationConnectionResult result, boolean restoring, boolean recovering) {
        boolean wasReconnecting = mReconnecting;
        mReconnecting = false;
        mConnectionAttemptOpen = false;
        // Joining ends any restore, so the timeout is cancelled before it can tear the new session
        // down.
        mHandler.removeCallbacks(mReconnectionTimeout);
        mSessionId = result.getSessionId();
        // Runs after mSessionId is set, so the stored id is the one just joined or launched.
        persistSession();
        if (wasReconnecting || recovering) {
            mDiscoveryManager.reconnectionStop();
        }
        Log.d(TAG, "Receiver application connected, session " + mSessionId + ", launched: " + result.getWasLaunched());
        onApplicationConnected(result.getApplicationMetadata(), mSessionId, result.getWasLaunched(), !restoring);
        if (recovering) {
            getBaseCastConsumers().onConnectivityRecovered();
        }
    }

    // ============================== restoring a session ==============================

    /**
     * Restores the session kept from an earlier connection, if the feature is on, nothing is
     * connected and the phone is still on the same Wi-Fi network. The route of that session is
     * selected now, or as soon as discovery finds it.
     */
    public void reconnectSessionIfPossible() {
        // Does nothing without the feature, with a device already in use, or while a restore is
        // already running.
        if (!isFeatureEnabled(FEATURE_WIFI_RECONNECT) || mSelectedCastDevice != null || mReconnecting) {
            return;
        }
        String routeId = getPersistedRouteId(mContext);
        if (routeId == null || getPersistedSessionId() == null) {
            return;
        }
        String ssid = getPreferences(mContext).getString(PREFS_KEY_SSID, null);
        // A saved network name of null skips this check; a saved name that differs from the
        // current one, including a current name of null, stops the restore.
        if (ssid != null && !ssid.equals(getCurrentSsid())) {
            Log.d(TAG, "Not restoring the cast session: the Wi-Fi network changed");
            return;
        }
        Log.d(TAG, "Trying to restore the cast session on route " + routeId);
        mReconnecting = true;
        // The timeout is armed before the route is selected, so a restore that never reaches a
        // session is always bounded to ten seconds.
        mHandler.postDelayed(mReconnectionTimeout, RECONNECTION_TIMEOUT);
        mDiscoveryManager.reconnectionStart();
        for (MediaRouter.RouteInfo route : mMediaRouter.getRoutes()) {
            if (route.getId().equals(routeId)) {
                mMediaRouter.selectRoute(route);
                break;
            }
        }
    }

    /**
     * Static and package-private, so it needs only a Context and no manager instance.
     */
    static String getPersistedRouteId(Context context) {
        return getPreferences(context).getString(PREFS_KEY_ROUTE_ID, null);
    }

    private String getPersistedSessionId() {
        return getPreferences(mContext).getString(PREFS_KEY_SESSION_ID, null);
    }

    private void persistSession() {
        // With the feature off, nothing is stored, and reconnectSessionIfPossible later finds no
        // route id.
        if (!isFeatureEnabled(FEATURE_WIFI_RECONNECT)) {
            return;
        }
        getPreferences(mContext).edit()
                .putString(PREFS_KEY_ROUTE_ID, mSelectedRouteId)
                .putString(PREFS_KEY_SESSION_ID, mSessionId)
                .putString(PREFS_KEY_SSID, getCurrentSsid())
                .apply();
    }

    private void clearPersistedSession() {
        getPreferences(mContext).edit().clear().apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Any failure becomes null; a stored null later disables the network check in
     * reconnectSessionIfPossible.
     */
    private String getCurrentSsid() {
        try {
            return Container.getInstance().getContextInfoManager().getWifiSsid();
        } catch (Exception e) {
            Log.w(TAG, "Wi-Fi network name unavailable", e);
            return null;
        }
    }

    // ============================== UI visibility ==============================

    /**
     * Discovery runs while the UI is visible; when it is hidden, it stops unless a device is in
     * use.
     */
    private void onUiVisibilityChanged(boolean visible) {
        if (visible) {
            mDiscoveryManager.startDiscovery();
        } else if (mSelectedCastDevice == null && !mReconnecting) {
            mDiscoveryManager.stopDiscovery();
        }
        getBaseCastConsumers().onUiVisibilityChanged(visible);
    }

    // ============================== callbacks ==============================

    private class ApiClientCallbacks implements GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener {

        @Override
        public void onConnected(Bundle connectionHint) {
            // The client has already been torn down.
            if (mApiClient == null) {
                return;
            }
            // A connection after suspension is a recovery: consumers get onConnected only for the
            // first connection, and connectApplication rejoins the in-memory session.
            boolean recovering = mConnectionSuspended;
            mConnectionSuspended = false;
            Log.d(TAG, "Connected to " + mSelectedCastDevice + (recovering ? " again" : ""));
            if (!recovering) {
                getBaseCastConsumers().onConnected();
            }
            connectApplication(recovering);
        }

        @Override
        public void onConnectionSuspended(int cause) {
            Log.d(TAG, "Connection to " + mSelectedCastDevice + " suspended, cause " + cause);
            // All session fields are kept during suspension, and disconnectDevice still treats the
            // link as connected, so consumers are told if it later ends.
            mConnectionSuspended = true;
            getBaseCastConsumers().onConnectionSuspended(cause);
            mDiscoveryManager.reconnectionStart();
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            Log.w(TAG, "Connection to " + mSelectedCastDevice + " failed: " + result);
            boolean recovering = mConnectionSuspended;
            mConnectionAttemptOpen = false;
            if (getBaseCastConsumers().onConnectionFailed(result)) {
                getBaseCastConsumers().onFailed(R.string.err_cast_no_connection, result.getErrorCode());
            }
            // A failure while recovering keeps the saved session for a later restore and is
            // reported as a connectivity loss; a failed first connection clears it.
            disconnectDevice(false, !recovering, recovering);
        }
    }

    private class CastListener extends Cast.Listener {

        @Override
        public void onApplicationDisconnected(int statusCode) {
            Log.d(TAG, "Receiver application went away, status " + statusCode);
            BaseCastManager.this.onApplicationDisconnected(statusCode);
            // The application is already gone, so no stop request is sent, and its saved session
            // is cleared.
            disconnectDevice(false, true, false);
        }

        @Override
        public void onApplicationStatusChanged() {
            // Status and volume are read only through a connected client.
            if (isConnected()) {
                BaseCastManager.this.onApplicationStatusChanged(Cast.CastApi.getApplicationStatus(mApiClient));
            }
        }

        @Override
        public void onVolumeChanged() {
            if (isConnected()) {
                BaseCastManager.this.onVolumeChanged(Cast.CastApi.getVolume(mApiClient), Cast.CastApi.isMute(mApiClient));
            }
        }
    }
}
