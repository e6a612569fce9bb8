package com.ixnevio.azubutv.accessory;

import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.InputEvent;

import com.ixnevio.azubutv.utils.Log;

/**
 * Detects when UI is blocked. When UI is blocked, queue of {@link InputEvent}s exists and none of them are
 * processed.
 * This class helps to recognize situation when UI is blocked and protocol such situation.
 */
public class BlockedUiDetector {

    /**
     * Threshold of 10 s; reports start once events keep arriving for longer than this after the
     * first one.
     */
    public static final long BLOCKED_TIME_THRESHOLD = 10 * 1000; // in ms
    private final String activityName;

    /**
     * Elapsed real time of first event when the activity was paused.
     */
    private long firstBlockedEventTime;

    public BlockedUiDetector(String activityName) {
        this.activityName = activityName;
    }

    public void restartDetection() {
        firstBlockedEventTime = 0;
    }

    /**
     * Called when InputEvent is received during Paused state where is supposed UI to be blocked -> not receive events.
     *
     * @param event event with Android framework which is sent even during paused state
     */
    public void onBlockedInputEvent(InputEvent event) {
        // Zero means no blocked event was seen since construction or restartDetection(). The first
        // event only records the start time, so one event alone never reports.
        if (firstBlockedEventTime == 0) {
            firstBlockedEventTime = SystemClock.elapsedRealtime();
        } else {
            // elapsedRealtime is monotonic, so changes to the wall clock do not affect the
            // measured period.
            long blockedTime = SystemClock.elapsedRealtime() - firstBlockedEventTime;

            if (blockedTime > BLOCKED_TIME_THRESHOLD) {
                reportUiBlocked(blockedTime);
            }
            // Past 20 s both reports fire on each event. Each uses its own cooldown key with a
            // one-hour cooldown.
            if (blockedTime > BLOCKED_TIME_THRESHOLD * 2) {
                reportUiBlockedLong(blockedTime);
            }
        }
    }

    private void reportUiBlocked(long blockedTime) {
        // Integer division truncates, e.g. 15999 ms is logged as 15 seconds.
        long blockedTimeSeconds = blockedTime / 1000;
        Log.wtfWithCooldown("UiBlockedAfterOnPause", DateUtils.HOUR_IN_MILLIS,
                new Throwable("Received recurring input event in paused state after" + blockedTimeSeconds +
                        " seconds time period. UI blocked? Activity: "
                        + activityName));
    }

    private void reportUiBlockedLong(long blockedTime) {
        long blockedTimeSeconds = blockedTime / 1000;
        Log.wtfWithCooldown("UiBlockedAfterOnPauseLong", DateUtils.HOUR_IN_MILLIS,
                new Throwable("Received recurring input event in paused state after" + blockedTimeSeconds+
                        " seconds time period. UI blocked? Activity: "
                        + activityName));
    }
}
