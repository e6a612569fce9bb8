/*
 * Periodically shrinks the storage to the cold size once no data user is blocking clears and no
 * element is observed. Blockers are held weakly. While any blocker exists, an aliveness check
 * repeats every five minutes and any pending shrink is cancelled. When the last blocker is removed
 * or found collected, a shrink is scheduled five minutes later and then repeats every five
 * minutes. Nothing is scheduled at construction, so shrinking starts only after a blocker has come
 * and gone.
 */
package com.ixnevio.azubutv.comm.backend.cache.sequenced;

import android.os.Handler;
import android.os.Message;

import com.ixnevio.azubutv.comm.backend.cache.CacheClearPreventer;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class SequencedDataCacheCleaner implements CacheClearPreventer {

    /**
     * 5*60*1000 ms is five minutes; the shrink timeout below uses the same value.
     */
    private static final long BLOCKERS_CHECK_INTERVAL = 5*60*1000;
    private static final long CACHE_SHRINK_TIMEOUT = 5*60*1000;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the cleaner.
     */
    private final Handler handler = new MyHandler(this);
    private final Set<Object> blockers = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

    private final SequencedStorage storage;
    private final ObservedDataRegistry observedDataRegistry;
    private int memoryCacheSizeCold;

    public SequencedDataCacheCleaner(SequencedStorage storage, ObservedDataRegistry observedDataRegistry, int memoryCacheSizeCold) {
        this.storage = storage;
        this.observedDataRegistry = observedDataRegistry;
        this.memoryCacheSizeCold = memoryCacheSizeCold;
    }

    @Override
    public void setClearBlocking(Object dataUser) {
        blockers.add(dataUser);
        // A new blocker cancels a pending shrink and restarts the aliveness timer, so storage is
        // never shrunk while it is in use.
        unscheduleCacheShrinker();
        scheduleBlockersAlivenessCheck();
    }

    @Override
    public void removeClearBlocking(Object dataUser) {
        blockers.remove(dataUser);
        // Only the removal of the last blocker switches the cleaner from checking to shrinking.
        if (blockers.isEmpty()) {
            unscheduleBlockersAlivenessCheck();
            scheduleCacheShrinker();
        }
    }

    private void scheduleBlockersAlivenessCheck() {
        // Removing any earlier message first keeps exactly one aliveness check pending.
        unscheduleBlockersAlivenessCheck();
        handler.sendEmptyMessageDelayed(MyHandler.BLOCKERS_ALIVENESS_CHECK, BLOCKERS_CHECK_INTERVAL);
    }

    private void unscheduleBlockersAlivenessCheck() {
        handler.removeMessages(MyHandler.BLOCKERS_ALIVENESS_CHECK);
    }

    // Blockers are weakly held, so they may vanish without calling removeClearBlocking()
    private void checkBlockersAliveness() {
        if (blockers.isEmpty()) {
            // If every blocker has been collected, shrinking starts and the aliveness loop ends
            // here.
            scheduleCacheShrinker();
        } else {
            scheduleBlockersAlivenessCheck();
        }
    }

    private void scheduleCacheShrinker() {
        unscheduleCacheShrinker();
        handler.sendEmptyMessageDelayed(MyHandler.CACHE_SHRINK, CACHE_SHRINK_TIMEOUT);
    }

    private void unscheduleCacheShrinker() {
        handler.removeMessages(MyHandler.CACHE_SHRINK);
    }

    private void runCacheShrinker() {
        tryToShrinkMemoryCache();
        // Rescheduling makes shrinking repeat every five minutes until setClearBlocking() cancels
        // it.
        scheduleCacheShrinker();
    }

    private void tryToShrinkMemoryCache() {
        // Any observed element, from any client, postpones the shrink to the next round.
        if (observedDataRegistry.getObservedElements().isEmpty()) {
            storage.shrinkToSize(memoryCacheSizeCold);
        }
    }

    /**
     * Static with a weak owner reference, so queued delayed messages do not keep the cleaner
     * alive; messages arriving after it is collected are dropped.
     */
    private static class MyHandler extends Handler {

        public static final int BLOCKERS_ALIVENESS_CHECK = 1;
        public static final int CACHE_SHRINK = 2;

        private final WeakReference<SequencedDataCacheCleaner> ownerWeak;

        private MyHandler(SequencedDataCacheCleaner owner) {
            ownerWeak = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            SequencedDataCacheCleaner owner = ownerWeak.get();
            if (owner != null) {
                switch (msg.what) {
                    case BLOCKERS_ALIVENESS_CHECK:
                        owner.checkBlockersAliveness();
                        break;
                    case CACHE_SHRINK:
                        owner.runCacheShrinker();
                        break;
                }
            }
        }
    }
}
