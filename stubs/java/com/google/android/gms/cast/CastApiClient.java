// Stand-in helper for the Google Cast SDK (not a public SDK class). The real SDK builds its
// GoogleApiClient from Cast.API through Google Play services, which is not available here; this
// GoogleApiClient connects directly to the stand-in receiver of the device named in the
// CastOptions and reports connect / failure through the usual GoogleApiClient callbacks.
package com.google.android.gms.cast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class CastApiClient extends GoogleApiClient {

    private static final String TAG = "CastApiClient";
    /** Time the stand-in takes to reach the device. */
    private static final long CONNECT_DELAY_MS = 300;
    private static final long DEFAULT_BLOCKING_TIMEOUT_MS = 30000;

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    private final Context context;
    private final Cast.CastOptions options;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ConnectionCallbacks> connectionCallbacks = new CopyOnWriteArrayList<>();
    private final List<OnConnectionFailedListener> failedListeners = new CopyOnWriteArrayList<>();
    private final Object stateLock = new Object();
    private int state = STATE_DISCONNECTED;
    private SimulatedReceiver receiver;

    private final Runnable connectTask = new Runnable() {
        @Override
        public void run() {
            finishConnect();
        }
    };

    public CastApiClient(Context context, Cast.CastOptions options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.options = options;
    }

    public CastApiClient(Context context, Cast.CastOptions options, ConnectionCallbacks callbacks,
                         OnConnectionFailedListener failedListener) {
        this(context, options);
        registerConnectionCallbacks(callbacks);
        registerConnectionFailedListener(failedListener);
    }

    static CastApiClient require(GoogleApiClient client) {
        if (!(client instanceof CastApiClient)) {
            throw new IllegalArgumentException("GoogleApiClient was not created for the Cast API");
        }
        return (CastApiClient) client;
    }

    SimulatedReceiver requireReceiver() {
        synchronized (stateLock) {
            if (state != STATE_CONNECTED || receiver == null) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            return receiver;
        }
    }

    CastDevice getCastDevice() {
        return options.castDevice;
    }

    Cast.Listener getCastListener() {
        return options.castListener;
    }

    void logVerbose(String message) {
        if (options.verboseLogging) {
            Log.d(TAG, message);
        }
    }

    @Override
    public void connect() {
        synchronized (stateLock) {
            if (state != STATE_DISCONNECTED) {
                return;
            }
            state = STATE_CONNECTING;
        }
        logVerbose("connecting to " + options.castDevice);
        handler.postDelayed(connectTask, CONNECT_DELAY_MS);
    }

    private void finishConnect() {
        SimulatedReceiver found = SimulatedReceiver.forDevice(options.castDevice);
        synchronized (stateLock) {
            if (state != STATE_CONNECTING) {
                return;
            }
            if (found == null) {
                state = STATE_DISCONNECTED;
            } else {
                state = STATE_CONNECTED;
                receiver = found;
            }
            stateLock.notifyAll();
        }
        if (found == null) {
            logVerbose("device not reachable: " + options.castDevice);
            ConnectionResult failure = new ConnectionResult(ConnectionResult.NETWORK_ERROR);
            for (OnConnectionFailedListener listener : failedListeners) {
                listener.onConnectionFailed(failure);
            }
        } else {
            found.addSender(this);
            logVerbose("connected to " + options.castDevice);
            for (ConnectionCallbacks callbacks : connectionCallbacks) {
                callbacks.onConnected(null);
            }
        }
    }

    @Override
    public ConnectionResult blockingConnect() {
        return blockingConnect(DEFAULT_BLOCKING_TIMEOUT_MS, TimeUnit.MILLISECONDS);
    }

    @Override
    public ConnectionResult blockingConnect(long time, TimeUnit unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("blockingConnect must not be called on the UI thread");
        }
        connect();
        long deadline = System.currentTimeMillis() + unit.toMillis(time);
        synchronized (stateLock) {
            try {
                while (state == STATE_CONNECTING) {
                    long left = deadline - System.currentTimeMillis();
                    if (left <= 0) {
                        return new ConnectionResult(ConnectionResult.TIMEOUT);
                    }
                    stateLock.wait(left);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return new ConnectionResult(ConnectionResult.INTERRUPTED);
            }
            return new ConnectionResult(state == STATE_CONNECTED
                    ? ConnectionResult.SUCCESS : ConnectionResult.NETWORK_ERROR);
        }
    }

    /**
     * Leaves the receiver application running; only this sender goes away.
     */
    @Override
    public void disconnect() {
        SimulatedReceiver old;
        synchronized (stateLock) {
            handler.removeCallbacks(connectTask);
            old = receiver;
            receiver = null;
            state = STATE_DISCONNECTED;
            stateLock.notifyAll();
        }
        if (old != null) {
            old.removeSender(this);
            logVerbose("disconnected from " + options.castDevice);
        }
    }

    @Override
    public void reconnect() {
        disconnect();
        connect();
    }

    @Override
    public PendingResult<Status> clearDefaultAccountAndReconnect() {
        // There is no default account to clear here, so the client is only disconnected and
        // reconnected. The returned status is success even though the new connection completes, or
        // fails, later on the main thread.
        reconnect();
        return CastPendingResult.immediate(Cast.success(), Cast.STATUS_FAILURE);
    }

    /**
     * This client is never auto-managed by an activity, so there is nothing to release.
     */
    @Override
    public void stopAutoManage(FragmentActivity activity) {
        // Only logs and leaves the client connected, while GoogleApiClient's stopAutoManage also
        // disconnects the client.
        logVerbose("stopAutoManage: client is not auto-managed");
    }

    @Override
    public boolean isConnected() {
        synchronized (stateLock) {
            return state == STATE_CONNECTED;
        }
    }

    @Override
    public boolean isConnecting() {
        synchronized (stateLock) {
            return state == STATE_CONNECTING;
        }
    }

    @Override
    public boolean hasConnectedApi(Api<?> api) {
        // Gives true for any API once connected, even one the client was never built with, while
        // GoogleApiClient answers false for an API it was not given.
        return isConnected();
    }

    @Override
    public ConnectionResult getConnectionResult(Api<?> api) {
        if (!isConnected()) {
            throw new IllegalStateException("Cannot invoke getConnectionResult unless GoogleApiClient is connected");
        }
        // Any API gets SUCCESS here, while GoogleApiClient throws IllegalArgumentException for an
        // API the client was not built with.
        return new ConnectionResult(ConnectionResult.SUCCESS);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Looper getLooper() {
        return Looper.getMainLooper();
    }

    @Override
    public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
        // A listener added while the client is already connected gets no onConnected call here,
        // unlike GoogleApiClient, which calls onConnected on it at once.
        if (callbacks != null && !connectionCallbacks.contains(callbacks)) {
            connectionCallbacks.add(callbacks);
        }
    }

    @Override
    public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) {
        return connectionCallbacks.contains(callbacks);
    }

    @Override
    public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
        connectionCallbacks.remove(callbacks);
    }

    @Override
    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        if (listener != null && !failedListeners.contains(listener)) {
            failedListeners.add(listener);
        }
    }

    @Override
    public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
        return failedListeners.contains(listener);
    }

    @Override
    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        failedListeners.remove(listener);
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.println(prefix + "CastApiClient device=" + options.castDevice + " state=" + state);
    }
}
