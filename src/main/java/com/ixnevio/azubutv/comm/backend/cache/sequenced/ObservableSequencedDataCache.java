/*
 * A facade that wires one shared storage and one observed-element registry into a retriever, an
 * updater and a cleaner. Reads go straight to the storage. Observation calls go to the registry,
 * whose change events the updater receives because it registers on the registry's bus in its
 * constructor. Clear-blocking calls go to the cleaner. invalidate() and clear() first change the
 * storage and then ask the updater to reload whatever the update policy now selects.
 */
package com.ixnevio.azubutv.comm.backend.cache.sequenced;

import android.support.annotation.Nullable;

import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.comm.backend.cache.Cache;
import com.ixnevio.azubutv.comm.backend.cache.CacheClearPreventer;
import com.ixnevio.azubutv.comm.backend.cache.ObservableSequencedDataSource;
import com.ixnevio.azubutv.comm.backend.cache.SequencedDataSource;
import com.ixnevio.azubutv.comm.backend.cache.disk.DiskCache;
import com.ixnevio.azubutv.comm.backend.cache.observed.ObservedElement;
import com.ixnevio.azubutv.comm.backend.requester.Requester;

import de.greenrobot.event.EventBus;

import java.util.Collection;

public class ObservableSequencedDataCache<T> implements EventEmitter, Cache, CacheClearPreventer, ObservableSequencedDataSource, SequencedDataSource<T> {

    private final SequencedStorage<T> storage;
    private final ObservedDataRegistry observedDataRegistry;
    private final SequencedDataRetriever<T> dataRetriever;
    private final SequencedDataUpdater<T> dataUpdater;
    private final SequencedDataCacheCleaner cacheCleaner;

    public ObservableSequencedDataCache(Requester loader,
                                        DiskCache<T> diskCache,
                                        int refreshInterval,
                                        int coldMemoryCacheSize) {
        // Storage and registry must exist first because the three helpers below all take them. The
        // retriever must exist before the updater, which calls it.
        storage = new SequencedStorage<>();
        observedDataRegistry = new ObservedDataRegistry();

        dataRetriever = new SequencedDataRetriever<>(storage, observedDataRegistry, refreshInterval, loader, diskCache);
        dataUpdater = new SequencedDataUpdater<>(storage, observedDataRegistry, dataRetriever, refreshInterval);
        cacheCleaner = new SequencedDataCacheCleaner(storage, observedDataRegistry, coldMemoryCacheSize);
    }

    @Override
    public T get(int index) {
        return storage.get(index);
    }

    @Nullable
    @Override
    public Integer getMaxIndex() {
        return storage.getMaxIndex();
    }

    @Nullable
    @Override
    public Integer getMaxIndexSequential() {
        return storage.getMaxIndexSequential();
    }

    @Override
    public int getCountSequential() {
        return storage.getCountSequential();
    }

    @Nullable
    @Override
    public Integer getTotal() {
        return storage.getTotal();
    }

    @Override
    public EventBus getEventBus() {
        // Clients get the storage's bus; the registry's bus stays internal and is only consumed by
        // the updater.
        return storage.getEventBus();
    }

    @Override
    public void setObserved(Object client, Collection<ObservedElement> dataIndexes) {
        observedDataRegistry.setObserved(client, dataIndexes);
    }

    @Override
    public void clearObserved(Object client) {
        observedDataRegistry.clearObserved(client);
    }

    @Override
    public void setClearBlocking(Object dataUser) {
        cacheCleaner.setClearBlocking(dataUser);
    }

    @Override
    public void removeClearBlocking(Object dataUser) {
        cacheCleaner.removeClearBlocking(dataUser);
    }

    @Override
    public void invalidate(float forActuality) {
        // Lowering validity alone would only take effect at the next scheduled refresh; refresh()
        // reloads the affected observed elements now, without rescheduling the timer.
        storage.invalidate(forActuality);
        dataUpdater.refresh();
    }

    @Override
    public void clear() {
        storage.clear();
        // Cancels the requester's pending network loads before the observed elements are requested
        // again into the emptied storage.
        dataRetriever.clear();
        dataUpdater.refresh();
    }

    /**
     * This time is what the updater passes to the retriever as minDate when it reloads an element.
     */
    public long getElementUpdateTime(int index) {
        return storage.getElementUpdateTime(index);
    }
}
