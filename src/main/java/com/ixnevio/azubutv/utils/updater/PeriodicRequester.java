/*
 * Repeats doWork() on a Handler while the owner is started. An OnStartEvent calls doWork() at once
 * and posts runnablePeriodicRequest after delayTime. Each run cancels the previous task, calls
 * doWork() again and reposts itself, forming a chain. An OnStopEvent removes pending posts and
 * cancels the task. Subclasses store their request in task so it can be cancelled.
 */
package com.ixnevio.azubutv.utils.updater;

import android.os.Handler;

import com.ixnevio.azubutv.base.events.lifecycle.OnStartEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStopEvent;
import com.ixnevio.azubutv.comm.RequestTask;

import java.util.concurrent.TimeUnit;

/**
 * Periodically runs {@link #doWork()} while started
 */
public abstract class PeriodicRequester {
    private static final String TAG = PeriodicRequester.class.getSimpleName();

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so doWork() runs on
     * that thread.
     */
    private Handler handler = new Handler();
    /**
     * The default is 3 minutes, which is 180000 ms.
     */
    protected long delayTime = (int) TimeUnit.MINUTES.toMillis(3);
    private Runnable runnablePeriodicRequest = new Runnable() {
        @Override
        public void run() {
            cancelTask();
            doWork();
            // Reposting at the end keeps the chain going. A changed delayTime takes effect from
            // the next post.
            handler.postDelayed(runnablePeriodicRequest, delayTime);
        }
    };

    protected RequestTask task;

    public abstract void doWork();

    private void stopUpdate() {
        // removeCallbacks drops every pending post of this runnable, which ends the chain.
        handler.removeCallbacks(runnablePeriodicRequest);
        cancelTask();
    }

    private void cancelTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private void startUpdate() {
        doWork();
        handler.postDelayed(runnablePeriodicRequest, delayTime);
    }

    protected void resetRequester() {}

    public void onEvent(OnStartEvent event) {
        startUpdate();
    }

    public void onEvent(OnStopEvent event) {
        stopUpdate();
    }

    public void setDelayTime(long t) {
        delayTime = t;
    }

    public long getDelayTime() { return delayTime; }
}
