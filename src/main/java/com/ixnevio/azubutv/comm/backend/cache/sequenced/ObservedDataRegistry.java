/*
 * Collects, per client, the elements that client is observing, and posts ObservedElementsChanged
 * on its own bus whenever a client's set really changes. Clients are weak keys, so a collected
 * client drops out without any event being posted. getObservedElements() merges every client's
 * elements into one new list, which the updater, retrier and cleaner use to decide what to load,
 * retry or shrink.
 */
package com.ixnevio.azubutv.comm.backend.cache.sequenced;

import android.support.annotation.NonNull;

import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.comm.backend.cache.ObservableSequencedDataSource;
import com.ixnevio.azubutv.comm.backend.cache.observed.ObservedElement;
import com.ixnevio.azubutv.comm.backend.events.ObservedElementsChanged;
import com.ixnevio.azubutv.global.EventBusCreator;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.LinkedList;
import java.util.WeakHashMap;

public class ObservedDataRegistry implements EventEmitter, ObservableSequencedDataSource {

    private static final String TAG = ObservedDataRegistry.class.getSimpleName();
    private static boolean log = false;

    private final EventBus eventBus = EventBusCreator.createDefault();
    /**
     * Weak keys mean a forgotten clearObserved() does not pin the client; such a silent removal is
     * only noticed the next time the merged list is read.
     */
    private final WeakHashMap<Object, Collection<ObservedElement>> observers = new WeakHashMap<>();

    @Override
    public void setObserved(Object client, Collection<ObservedElement> elements) {
        Collection<ObservedElement> oldElements = observers.get(client);
        // The equality check suppresses events when a client re-sends the same set. The caller's
        // collection is stored as given, not copied.
        if (!elements.equals(oldElements)) {
            observers.put(client, elements);
            notifyListeners();
        }
    }

    @Override
    public void clearObserved(Object client) {
        Collection<ObservedElement> observedElements = observers.remove(client);
        // Removing an unknown client, or one that observed nothing, changes nothing in the merged
        // view, so no event is posted.
        if (observedElements != null && !observedElements.isEmpty()) {
            notifyListeners();
        }
    }

    @NonNull
    public Collection<ObservedElement> getObservedElements() {
        // The list is rebuilt on every call: it is empty when nobody observes, and it keeps
        // duplicates when two clients observe the same element.
        Collection<ObservedElement> observedElements = new LinkedList<>();

        for (Collection<ObservedElement> elements : observers.values()) {
            observedElements.addAll(elements);
        }

        return observedElements;
    }

    private void notifyListeners() {
        if (log) {
            Log.d(TAG, "Observed elements changed. Notifying.");
        }
        eventBus.post(new ObservedElementsChanged());
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }
}
