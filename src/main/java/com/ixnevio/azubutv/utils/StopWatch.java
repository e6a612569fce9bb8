package com.ixnevio.azubutv.utils;

import android.os.SystemClock;

/**
 * Measures elapsed time on the monotonic clock, with pauses that do not count.
 * <p>
 * Running states: {@link #STATE_UNSTARTED} (0) after creation or reset, {@link #STATE_RUNNING}
 * (1), {@link #STATE_STOPPED} (2) and {@link #STATE_SUSPENDED} (3).
 */
public class StopWatch {

    public static final int STATE_UNSTARTED = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_STOPPED = 2;
    public static final int STATE_SUSPENDED = 3;

    private int runningState = STATE_UNSTARTED;
    /**
     * Time counted before the current running period.
     */
    private long accumulated;
    private long runningSince;

    /**
     * Starts from zero. Only allowed when unstarted or stopped.
     */
    public void start() {
        if (runningState == STATE_RUNNING || runningState == STATE_SUSPENDED) {
            throw new IllegalStateException("StopWatch already started, state " + runningState);
        }
        accumulated = 0;
        runningSince = now();
        runningState = STATE_RUNNING;
    }

    /**
     * Ends the measurement; getTime keeps returning the final value.
     */
    public void stop() {
        if (runningState == STATE_RUNNING) {
            accumulated += now() - runningSince;
        } else if (runningState != STATE_SUSPENDED) {
            throw new IllegalStateException("StopWatch is not running, state " + runningState);
        }
        runningState = STATE_STOPPED;
    }

    public void reset() {
        runningState = STATE_UNSTARTED;
        accumulated = 0;
        runningSince = 0;
    }

    /**
     * Pauses counting. Only allowed while running.
     */
    public void suspend() {
        if (runningState != STATE_RUNNING) {
            throw new IllegalStateException("StopWatch must be running to suspend, state " + runningState);
        }
        accumulated += now() - runningSince;
        runningState = STATE_SUSPENDED;
    }

    /**
     * Continues counting after suspend.
     */
    public void resume() {
        if (runningState != STATE_SUSPENDED) {
            throw new IllegalStateException("StopWatch must be suspended to resume, state " + runningState);
        }
        runningSince = now();
        runningState = STATE_RUNNING;
    }

    /**
     * Elapsed milliseconds, not counting suspended periods; 0 when unstarted.
     */
    public long getTime() {
        if (runningState == STATE_RUNNING) {
            return accumulated + now() - runningSince;
        }
        return accumulated;
    }

    public int getRunningState() {
        return runningState;
    }

    private static long now() {
        return SystemClock.elapsedRealtime();
    }
}
