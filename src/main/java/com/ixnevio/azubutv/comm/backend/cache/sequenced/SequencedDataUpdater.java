/*
 * Keeps observed elements fresh. It listens for ObservedElementsChanged on the registry's bus.
 * Each event requests every element the default update policy selects, then arms a single delayed
 * message for the smallest time-to-refresh among the observed elements. When that message fires,
 * the updater invalidates stored data at degree 1F, reloads, and arms the next message, so the
 * loop runs for as long as something is observed. refresh() reloads without touching the timer.
 */
package com.ixnevio.azubutv.comm.backend.cache.sequenced;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.ixnevio.azubutv.comm.backend.cache.observed.ObservedElement;
import com.ixnevio.azubutv.comm.backend.cache.sequenced.updatepolicy.DefaultSequencedDataUpdatePolicy;
import com.ixnevio.azubutv.comm.backend.cache.sequenced.updatepolicy.SequencedDataUpdatePolicy;
import com.ixnevio.azubutv.comm.backend.events.ObservedElementsChanged;
import com.ixnevio.azubutv.utils.Log;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Set;

public class SequencedDataUpdater<T> {

    public static final String TAG = SequencedDataUpdater.class.getSimpleName();
    private static boolean log = false;

    /**
     * Created with the no-argument Handler, so it runs on the looper of the thread that constructs
     * the updater.
     */
    private final MyHandler handler = new MyHandler(this);
    private final SequencedStorage<T> storage;
    private final ObservedDataRegistry observedDataRegistry;
    private final SequencedDataRetriever<T> dataRetriever;
    private int refreshInterval;

    /**
     * Constructor
     *
     * @param refreshInterval Refresh interval for data elements (in ms).
     */
    public SequencedDataUpdater(SequencedStorage<T> storage,
                                ObservedDataRegistry observedDataRegistry,
                                SequencedDataRetriever<T> dataRetriever,
                                int refreshInterval) {
        this.storage = storage;
        this.observedDataRegistry = observedDataRegistry;
        // Registering here means onEvent() runs for every change the registry posts, for the
        // updater's whole lifetime.
        observedDataRegistry.getEventBus().register(this);
        this.refreshInterval = refreshInterval;
        this.dataRetriever = dataRetriever;
    }

    @SuppressWarnings("unused")
    public void onEvent(ObservedElementsChanged event) {
        // Loading happens before rescheduling, and settingUpdateScheduler() replaces any earlier
        // timer with one based on the new observed set.
        refreshObservedElements();
        settingUpdateScheduler();
    }

    public void refresh() {
        // Used after invalidate() and clear(): it reloads immediately but leaves the pending timer
        // unchanged.
        refreshObservedElements();
    }

    private void refreshObservedElements() {
        if (log) {
            Log.d(TAG, "refreshObservedElements() " + Integer.valueOf(hashCode()));
        }

        Set<Integer> elementsToLoad = calcElementsToLoad();
        for (int elementToLoad : elementsToLoad) {
            // The stored update time is passed as minDate for the disk lookup and network request.
            long minDate = storage.getElementUpdateTime(elementToLoad);
            dataRetriever.requestElement(elementToLoad, minDate);
        }
    }

    private Set<Integer> calcElementsToLoad() {
        Collection<ObservedElement> observedElements = observedDataRegistry.getObservedElements();
        // A new policy is built per call, with the same interval the retrier uses.
        SequencedDataUpdatePolicy updatePolicy = new DefaultSequencedDataUpdatePolicy(refreshInterval);
        Set<Integer> elementsToLoad = updatePolicy.chooseElementsToUpdate(storage, observedElements);
        return elementsToLoad;
    }

    private void settingUpdateScheduler() {
        // Clearing the old message first keeps at most one scheduled update.
        handler.removeMessages(MyHandler.INVALIDATE_USER_OBSERVED_AND_REFRESH);

        Collection<ObservedElement> observedElements = observedDataRegistry.getObservedElements();
        if (!observedElements.isEmpty()) {
            if (log) {
                Log.d(TAG, "Scheduling update... " + Integer.valueOf(hashCode()));
            }

            Integer minTimeToNextRefresh = getMinTimeToNextRefresh(storage, observedElements, refreshInterval);
            // The result is null when no observed element passes the index filter, and then no
            // timer is armed.
            if (minTimeToNextRefresh != null) {
                handler.sendEmptyMessageDelayed(MyHandler.INVALIDATE_USER_OBSERVED_AND_REFRESH, minTimeToNextRefresh);
            }
        } else {
            if (log) {
                Log.d(TAG, "Will not schedule update " + Integer.valueOf(hashCode()));
            }
            handler.removeMessages(MyHandler.INVALIDATE_USER_OBSERVED_AND_REFRESH);
        }
    }

    @Nullable
    private static Integer getMinTimeToNextRefresh(SequencedStorage storage,
                                                   Collection<ObservedElement> observedDataElements,
                                                   int refreshInterval) {
        Integer minTimeToRefresh = null;

        for (ObservedElement observedElement : observedDataElements) {
            // An element counts when the total is unknown, its index lies below the total, or its
            // index is 0. With a total of 10, indexes 0 to 9 count and 10 does not; with a total
            // of 0, only index 0 counts.
            if (storage.getTotal() == null || observedElement.index <= storage.getTotal() - 1 || observedElement.index == 0) {
                DataElement storedElement = storage.getDataElement(observedElement.index);
                int timeToRefresh = getElementTimeToNextRefresh(storedElement, observedElement, refreshInterval);
                if (minTimeToRefresh == null) {
                    minTimeToRefresh = timeToRefresh;
                } else {
                    // The soonest refresh wins, because one timer serves all observed elements.
                    minTimeToRefresh = Math.min(minTimeToRefresh, timeToRefresh);
                }
            }
        }
        return minTimeToRefresh;
    }

    private static int getElementTimeToNextRefresh(@Nullable DataElement storedElement, ObservedElement observedElement, int refreshInterval) {
        // An element not in storage waits one full interval. A stored one waits its remaining
        // lifetime, or a full interval once it has already expired.
        return storedElement == null ? observedElement.calcRefreshInterval(refreshInterval) : storedElement.getTimeToNextRefresh(observedElement, refreshInterval);
    }

    private void invalidate(float invalidationDegree) {
        storage.invalidate(invalidationDegree);
    }

    private static class MyHandler extends Handler {
        public static final int INVALIDATE_USER_OBSERVED_AND_REFRESH = 1;
        /**
         * A weak owner reference, so a pending delayed message does not keep the updater alive.
         */
        private final WeakReference<SequencedDataUpdater> ownerWeak;

        private MyHandler(SequencedDataUpdater owner) {
            ownerWeak = new WeakReference<>(owner);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            SequencedDataUpdater owner = ownerWeak.get();
            if (owner != null) {
                switch (msg.what) {
                    case INVALIDATE_USER_OBSERVED_AND_REFRESH:
                        if (log) {
                            Log.d(TAG, "Run scheduled update " + hashCode());
                        }
                        // Through DataElement.invalidate(), degree 1F sets thresholds to at most
                        // 0.9999, so observers with actuality 1 or more see the elements as
                        // expired and the policy selects them for reloading.
                        owner.invalidate(1F);
                        owner.refreshObservedElements();
                        owner.settingUpdateScheduler();
                        break;
                }
            }
        }
    }
}
