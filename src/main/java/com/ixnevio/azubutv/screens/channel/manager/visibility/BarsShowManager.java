/*
 * Keeps the single showing state of the player bars and hides them automatically after a timeout.
 * Requests arrive as bus events or public calls and pass through show, which settles the hide
 * timer in checkHideScheduling, or hide; BarsDoShowEvent or BarsDoHideEvent is posted only when
 * the state actually flips. A timer is a HideTask posted on a main-looper Handler, and
 * scheduledHideTime holds its due time on the elapsed-realtime clock or 0 for none, which while
 * showing means the bars stay up until hidden explicitly.
 */
package com.ixnevio.azubutv.screens.channel.manager.visibility;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.command.BarsDoHideEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.command.BarsDoShowEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request.BarsRequestDisableEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request.BarsRequestDontHideEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request.BarsRequestEnableEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request.BarsRequestHideEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request.BarsRequestRenewHideTimeoutEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request.BarsRequestScheduleHideEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request.BarsRequestShowEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request.BarsRequestToggleEvent;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class BarsShowManager {
    private static final boolean log = true;
    public static final String TAG = BarsShowManager.class.getSimpleName();

    /**
     * Milliseconds the bars stay up when no timeout is given.
     */
    public static final int DEFAULT_BARS_SHOW_TIMEOUT = 5000;

    private final EventBus eventBus;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean showing;
    private boolean disabled;

    /**
     * Due time of the pending hide in SystemClock.elapsedRealtime milliseconds; 0 when nothing is
     * scheduled.
     */
    private long scheduledHideTime;

    public BarsShowManager(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    /**
     * A timeout of 0 shows with no auto hide; forceHideOnTimeout replaces any existing timer
     * instead of keeping a later or endless one. The timer is settled even when the bars already
     * show, which is how the renew and cancel calls work.
     */
    private void show(int timeout, boolean forceHideOnTimeout) {
        // While disabled every show request is dropped, its timer included.
        if (disabled) {
            return;
        }

        checkHideScheduling(timeout, forceHideOnTimeout);

        if (!showing) {
            showing = true;
            eventBus.post(new BarsDoShowEvent(true));
        }
    }

    /**
     * Not blocked by disabled, so the disable handler can still hide.
     */
    public void hide(boolean animate) {
        if (showing) {
            unscheduleHide();

            showing = false;
            eventBus.post(new BarsDoHideEvent(animate));
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void toggle() {
        if (showing) {
            hide(true);
        } else {
            show(DEFAULT_BARS_SHOW_TIMEOUT, false);
        }
    }

    /**
     * Showing with timeout 0 removes the pending hide; does nothing when the bars are hidden, so
     * it never shows them.
     */
    public void cancelAutoHide() {
        if (isShowing()) {
            show(0, false);
        }
    }

    private void checkHideScheduling(int timeout, boolean forceHideOnTimeout) {
        if (timeout == 0) {
            unscheduleHide();
        } else {
            if (!forceHideOnTimeout) {
                // Already up with no timer means shown forever; a plain timed request must not
                // shorten that.
                if (showing) {
                    if (scheduledHideTime == 0) {
                        if (log) Log.d(TAG, "Already showing forever. No need to schedule hide");
                        return;
                    }
                }

                long newHideTime = SystemClock.elapsedRealtime() + timeout;
                // Keeps the later of the two times. Example: a hide due at now+8000 stays when a
                // 5000 request arrives, since now+5000 is earlier; a hide due at now+3000 is
                // replaced.
                if (newHideTime < scheduledHideTime) {
                    if (log)
                        Log.d(TAG, "Hide already scheduled for longer time: " + scheduledHideTime + ". Will not schedule for " + newHideTime);
                    return;
                }
            }

            scheduleHide(timeout);
        }
    }

    private void scheduleHide(int timeout) {
        // Clears the old task first so at most one HideTask is pending; removal covers only
        // messages posted to this handler.
        unscheduleHide();

        Runnable task = new HideTask(this);

        scheduledHideTime = SystemClock.elapsedRealtime() + timeout;
        handler.postDelayed(task, timeout);
    }

    private void unscheduleHide() {
        handler.removeCallbacksAndMessages(null);
        scheduledHideTime = 0;
    }

    // =========================
    // handlers of public events
    // =========================

    public void onEvent(BarsRequestShowEvent event) {
        // A null timeout means the default; 0 keeps the bars up until hidden.
        show(event.timeout != null ? event.timeout : DEFAULT_BARS_SHOW_TIMEOUT, event.forceHideOnTimeout);
    }

    public void onEvent(BarsRequestHideEvent event) {
        hide(event.animate);
    }

    public void onEvent(BarsRequestToggleEvent event) {
        toggle();
    }

    /**
     * The flag is set before hiding; enabling again later does not reshow the bars.
     */
    public void onEvent(BarsRequestDisableEvent event) {
        disabled = true;
        hide(true);
    }

    public void onEvent(BarsRequestEnableEvent event) {
        disabled = false;
    }

    public void onEvent(BarsRequestRenewHideTimeoutEvent event) {
        requestRenewBarsHideTimeout();
    }

    public void onEvent(BarsRequestDontHideEvent event) {
        requestDontHideBars();
    }

    public void onEvent(BarsRequestScheduleHideEvent event) {
        requestScheduleHide();
    }

    public void requestRenewBarsHideTimeout() {
        if (isShowing()) {
            show(DEFAULT_BARS_SHOW_TIMEOUT, false);
        }
    }

    public void requestDontHideBars() {
        if (isShowing()) {
            show(0, false);
        }
    }

    /**
     * Forced, so even bars kept up forever get a default-length timer.
     */
    public void requestScheduleHide() {
        if (isShowing()) {
            show(DEFAULT_BARS_SHOW_TIMEOUT, true);
        }
    }

    // =========================
    // getters & setters
    // =========================

    public EventBus getEventBus() {
        return eventBus;
    }

    // =========================
    // inner classes
    // =========================

    public static class HideTask implements Runnable {
        /**
         * Weak so a pending hide on the main looper does not keep the manager reachable; if it has
         * been collected the task does nothing.
         */
        private final WeakReference<BarsShowManager> barsShowManagerWeak;

        public HideTask(BarsShowManager barsShowManagerWeak) {
            this.barsShowManagerWeak = new WeakReference<>(barsShowManagerWeak);
        }

        @Override
        public void run() {
            BarsShowManager barsShowManager = barsShowManagerWeak.get();
            if (barsShowManager != null) {
                barsShowManager.hide(true);
            }
        }
    }
}
