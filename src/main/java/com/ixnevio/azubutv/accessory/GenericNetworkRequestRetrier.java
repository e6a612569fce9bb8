/*
 * Retries a request through the Requester callback, and the delay grows with each failure. The
 * first onFailed() calls onRetry() at once. Each later failure posts a ScheduledRetryTask on a
 * main-looper Handler, with a delay from calcDelay() that depends on the fail count, UI visibility
 * and connectivity. While retries are pending, the retrier listens on the UI visibility bus and
 * the connectivity notifier. Wifi reconnecting, mobile reconnecting while the UI is visible, or
 * the UI becoming visible resets the counter and runs any pending retry immediately. The owner
 * must call clear() to stop retries and unsubscribe.
 */
package com.ixnevio.azubutv.accessory;

import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import com.ixnevio.azubutv.comm.backend.events.connectivity.ConnectivityMobileConnectedEvent;
import com.ixnevio.azubutv.comm.backend.events.connectivity.ConnectivityWifiConnectedEvent;
import com.ixnevio.azubutv.comm.backend.events.uivisibility.UiVisibleEvent;
import com.ixnevio.azubutv.global.ConnectivityNotifier;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.UiVisibilityNotifier;
import com.ixnevio.azubutv.utils.Log;

import java.lang.ref.WeakReference;

/**
 * Retries failed network request with increasing delay.
 * <p/>
 * Protocol:
 * <pre>
 * onFailed()
 *   doWork()
 *   onFailed()
 *   fail counter == 1
 *     doWork()
 *   else scheduleRetry()
 * </pre>
 * <p/>
 * Forever retry is implemented in this way:
 * Retry with foreground delay (20 sec or until wifi reconnects) is repeated within background delay (30 min or
 * until Ui visibility returns)
 */
public class GenericNetworkRequestRetrier {

    /**
     * The delay is BASE_DELAY times the multiplier raised to failCounter, where the multiplier
     * starts at 1.5 and doubles once in background and again when disconnected. For example,
     * visible and connected with failCounter 2 gives 1.5^2*1000 = 2250 ms.
     */
    public static final double DELAY_EXP_BASE = 1.5;
    public static final double DELAY_EXP_MULTIPLIER_BACKGROUND = 2;
    public static final double DELAY_EXP_MULTIPLIER_DISCONNECTED = 2;
    public static final long BASE_DELAY = 1000;

    /**
     * Caps per state. For example, foreground and disconnected uses multiplier 3, so failCounter 4
     * gives 81000 ms, which is capped to 60000.
     */
    public static final long MAX_DELAY_FOREGROUND_DISCONNECTED = DateUtils.MINUTE_IN_MILLIS;
    public static final long MAX_DELAY_BACKGROUND_CONNECTED = 30 * DateUtils.MINUTE_IN_MILLIS;
    public static final long MAX_DELAY_BACKGROUND_DISCONNECTED = 2 * DateUtils.HOUR_IN_MILLIS;

    private static final String TAG = GenericNetworkRequestRetrier.class.getSimpleName();

    /**
     * Holds the owner only weakly, so a task pending on the handler does not keep the retrier
     * reachable. If the owner is gone, the run does nothing.
     */
    private static class ScheduledRetryTask implements Runnable {
        private final WeakReference<GenericNetworkRequestRetrier> ownerWeak;

        private ScheduledRetryTask(GenericNetworkRequestRetrier owner) {
            ownerWeak = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            GenericNetworkRequestRetrier owner = ownerWeak.get();
            if (owner != null) {
                owner.runScheduledRetry();
            }
            // else owner creator probably forgot to call clear
        }
    }

    public interface Requester {
        /**
         * Called when new retry is to run.
         */
        void onRetry();
    }

    private final Requester requester;

    private final UiVisibilityNotifier uiVisibilityNotifier;
    private final ConnectivityNotifier connectivityNotifier;
    private final Handler handler;

    /**
     * Counts failures since the last clear() or reset. The exponent in calcDelay comes from this
     * value.
     */
    private int failCounter;
    /**
     * True only between posting a ScheduledRetryTask and its run or removal. This guards against
     * double posting.
     */
    private boolean scheduled;
    private boolean registered;

    /**
     * Cap used when the UI is visible and connected. It is public and has a setter, so owners can
     * change the foreground window.
     */
    public long maxDelayForegroundConnected = 20 * DateUtils.SECOND_IN_MILLIS;

    public GenericNetworkRequestRetrier(Requester requester) {
        handler = new Handler(Looper.getMainLooper());
        this.requester = requester;
        uiVisibilityNotifier = Container.getInstance().getUiVisibilityNotifier();
        connectivityNotifier = Container.getInstance().getConnectivityNotifier();
    }

    /**
     * Information to retry's owner that related request failed.
     */
    public void onFailed() {
        failCounter++;
        // The first failure retries immediately, with no delay and no event registration. The
        // second and later failures take the delayed path.
        if (failCounter == 1) {
            requester.onRetry();
        } else {
            scheduleRetry();
        }
    }

    private void scheduleRetry() {
        if (!scheduled) {
            // Subscribes before waiting, so reconnection or the UI returning can cut the delay
            // short. The subscription stays until clear(), even after the task runs.
            registerForEvents();
            long delay = calcDelay();
            handler.postDelayed(new ScheduledRetryTask(this), delay);
            scheduled = true;
            Log.d(TAG, "Retry scheduled with delay " + delay / DateUtils.SECOND_IN_MILLIS + " seconds");
        } else {
            // should never happen
            Log.d(TAG, "What??? Retry is already scheduled.");
        }
    }

    /**
     * Called by handler when retry delay elapsed.
     */
    private void runScheduledRetry() {
        scheduled = false; // mark before retry, the requester may call onFailed() and schedule again
        retry();
    }

    private void retry() {
        Log.d(TAG, "retry()");
        requester.onRetry();
    }

    private void registerForEvents() {
        if (!registered) {
            uiVisibilityNotifier.getEventBus().register(this);
            connectivityNotifier.register(this);
            registered = true;
        }
    }

    private void unregisterFromEvents() {
        if (registered) {
            uiVisibilityNotifier.getEventBus().unregister(this);
            connectivityNotifier.unregister(this);
            registered = false;
        }
    }

    public void onEvent(ConnectivityWifiConnectedEvent e) {
        resetRetry();
    }

    public void onEvent(ConnectivityMobileConnectedEvent e) {
        // Mobile reconnection shortens the wait only while the UI is visible. In background it is
        // ignored.
        if (uiVisibilityNotifier.isUiVisible()) {
            resetRetry();
        }
    }

    public void onEvent(UiVisibleEvent e) {
        resetRetry();
    }

    /**
     * Puts the counter back to 1, so the next failure is delayed with exponent 2 (2250 ms when
     * visible and connected) rather than retried instantly. If a retry is pending, it is removed
     * and run now. If nothing is pending, only the counter changes.
     */
    private void resetRetry() {
        if (failCounter > 1) {
            Log.d(TAG, "reset failCounter to 1");
            failCounter = 1;
        }
        if (scheduled) {
            unscheduleRetry();
            retry();
        }
    }

    private void unscheduleRetry() {
        // The null token removes every callback on this instance's own handler, which covers any
        // posted ScheduledRetryTask.
        handler.removeCallbacksAndMessages(null);
        scheduled = false;
    }

    private long calcDelay() {
        boolean uiVisible = uiVisibilityNotifier.isUiVisible();
        boolean connected = connectivityNotifier.isConnected();

        double expMultiplier = DELAY_EXP_BASE;
        if (!uiVisible) {
            expMultiplier *= DELAY_EXP_MULTIPLIER_BACKGROUND;
        }
        if (!connected) {
            expMultiplier *= DELAY_EXP_MULTIPLIER_DISCONNECTED;
        }

        // For example, background and disconnected gives multiplier 1.5*2*2 = 6, and failCounter 3
        // gives 216000 ms, under the 2-hour cap.
        long delay = (long) (Math.pow(expMultiplier, failCounter) * BASE_DELAY);
        long maxDelay = getMaxDelay(uiVisible, connected);

        if (delay > maxDelay || delay <= 0) { // in case of overflowing delay
            delay = maxDelay;
        }

        return delay;
    }

    private long getMaxDelay(boolean uiVisible, boolean connected) {
        return uiVisible ?
                (connected ?
                        maxDelayForegroundConnected :
                        MAX_DELAY_FOREGROUND_DISCONNECTED) :
                (connected ?
                        MAX_DELAY_BACKGROUND_CONNECTED :
                        MAX_DELAY_BACKGROUND_DISCONNECTED);
    }

    /**
     * Resets the counter, so the next failure retries immediately. It also unsubscribes from both
     * notifiers and drops any pending task.
     */
    public void clear() {
        Log.d(TAG, "clear()");
        failCounter = 0;
        unregisterFromEvents();
        unscheduleRetry();
    }

    public void setMaxDelayForegroundConnected(long maxDelayForegroundConnected) {
        this.maxDelayForegroundConnected = maxDelayForegroundConnected;
    }
}
