/*
 * Kills duplicate copies of the app's process, but only when SystemUtils reports the device needs
 * this workaround. It runs one immediate pass at app init and before ad init, then a periodic
 * pass. appInitCompleted must run first: it takes the shared scheduled executor and subscribes to
 * UI visibility events. After that, each visible or invisible event cancels the current task and
 * reschedules it with a short foreground or long background interval, and cancel stops it.
 */
package com.ixnevio.azubutv.accessory.workaround;

import com.ixnevio.azubutv.comm.backend.events.uivisibility.UiInvisibleEvent;
import com.ixnevio.azubutv.comm.backend.events.uivisibility.UiVisibleEvent;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.utils.ProcessUtils;
import com.ixnevio.azubutv.utils.SystemUtils;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DuplicateProcessesWatchdog {

    public static final String TAG = DuplicateProcessesWatchdog.class.getSimpleName();

    private static final int FOREGROUND_WATCH_INTERVAL = 4000;
    private static final int BACKGROUND_WATCH_INTERVAL = 30000;

    private ScheduledThreadPoolExecutor executor;
    private Future watchTaskFuture;

    public void appInit() {
        forceWatch();
    }

    public void beforeAdInit() {
        forceWatch();
    }

    private boolean isEnabled() {
        return SystemUtils.isNeedToWorkaroundImaDexBug();
    }

    public void forceWatch() {
        if (isEnabled()) {
            ProcessUtils.killDuplicatedProcessesSafe();
        }
    }

    public void appInitCompleted() {
        if (isEnabled()) {
            executor = Container.getInstance().getExecutors().getScheduled();
            Container.getInstance()
                     .getUiVisibilityNotifier()
                     .getEventBus()
                     .register(this);
        }
    }

    public void onEvent(UiVisibleEvent event) {
        restartWatch(FOREGROUND_WATCH_INTERVAL);
    }

    public void onEvent(UiInvisibleEvent event) {
        restartWatch(BACKGROUND_WATCH_INTERVAL);
    }

    private void restartWatch(int watchInterval) {
        // Null until appInitCompleted ran with the workaround enabled, so scheduling is skipped
        // before that.
        if (executor != null) {
            stopWatch();

            // The first run comes after a quarter of the interval, then each later run waits the
            // full interval after the previous one ends: foreground 1000 ms then every 4000 ms,
            // background 7500 ms then every 30000 ms.
            watchTaskFuture = executor.scheduleWithFixedDelay(new WatchTask(),
                                                              watchInterval / 4,
                                                              watchInterval,
                                                              TimeUnit.MILLISECONDS);
        }
    }

    private void stopWatch() {
        if (watchTaskFuture != null) {
            // Passing true interrupts a kill pass that is running at that moment.
            watchTaskFuture.cancel(true);
            watchTaskFuture = null;
        }
    }

    public void cancel() {
        stopWatch();
    }

    private static class WatchTask implements Runnable {
        @Override
        public void run() {
            ProcessUtils.killDuplicatedProcessesSafe();
        }
    }
}
