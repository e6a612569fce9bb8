/*
 * Lazily creates and shares three thread pools: a cached pool at normal priority, a cached pool at
 * minimum priority and a one-thread scheduled pool.
 */
package com.ixnevio.azubutv.global;

import com.ixnevio.azubutv.accessory.PriorityThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class ExecutorsHolder {
    /**
     * Volatile, so the double-checked locking in the getters sees a fully built executor without
     * taking the lock on every call.
     */
    private volatile ExecutorService normal;
    private volatile ExecutorService background;
    private volatile ScheduledThreadPoolExecutor scheduled;

    public ExecutorService getNormal() {
        // A pool that has been shut down is replaced with a new one on the next call.
        if (normal == null || normal.isShutdown()) {
            synchronized (this) {
                if (normal == null || normal.isShutdown()) {
                    normal = Executors.newCachedThreadPool(new PriorityThreadFactory("IxnevioShared", Thread.NORM_PRIORITY));
                }
            }
        }
        return normal;
    }

    public ExecutorService getBackground() {
        if (background == null || background.isShutdown()) {
            synchronized (this) {
                if (background == null || background.isShutdown()) {
                    background = Executors.newCachedThreadPool(new PriorityThreadFactory("IxnevioBackground", Thread.MIN_PRIORITY));
                }
            }
        }
        // If the background pool is shut down between its creation and this return, the normal
        // pool is handed out instead.
        return background.isShutdown() ? getNormal() : background;
    }

    public ScheduledThreadPoolExecutor getScheduled() {
        if (scheduled == null) {
            synchronized (this) {
                if (scheduled == null) {
                    // Core size 1, so scheduled tasks run one at a time on a single
                    // minimum-priority thread.
                    scheduled = new ScheduledThreadPoolExecutor(1, new PriorityThreadFactory("IxnevioScheduled", Thread.MIN_PRIORITY));
                }
            }
        }
        return scheduled;
    }
}
