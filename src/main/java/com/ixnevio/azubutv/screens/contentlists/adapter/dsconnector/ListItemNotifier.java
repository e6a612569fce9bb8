/*
 * Gives item views a per-adapter source of items and change events. Reads pass straight through to
 * the PagedDataSourceConnector. Events come from ListAdapter, which forwards each DataChangedEvent
 * through onEvent and calls onStart on attach, and they are re-posted on this object's own
 * EventBus.
 */
package com.ixnevio.azubutv.screens.contentlists.adapter.dsconnector;

import android.support.annotation.Nullable;

import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.comm.backend.cache.PagedDataSourceConnector;
import com.ixnevio.azubutv.comm.backend.cache.SequencedDataSource;
import com.ixnevio.azubutv.comm.backend.events.DataChangedEvent;
import com.ixnevio.azubutv.global.EventBusCreator;

import de.greenrobot.event.EventBus;

public class ListItemNotifier<T> implements EventEmitter, SequencedDataSource<T> {
    /**
     * Separate from the connector's bus, so item views receive events only through this notifier.
     */
    private EventBus eventBus = EventBusCreator.createDefault();
    private final PagedDataSourceConnector<? extends T> api;

    public ListItemNotifier(PagedDataSourceConnector<? extends T> api) {
        this.api = api;
    }

    @Nullable
    @Override
    public T get(int index) {
        return api.get(index);
    }

    @Override
    public Integer getMaxIndexSequential() {
        return api.getMaxIndexSequential();
    }

    @Override
    public Integer getMaxIndex() {
        return api.getMaxIndex();
    }

    @Override
    public int getCountSequential() {
        return api.getCountSequential();
    }

    @Override
    public Integer getTotal() {
        return api.getTotal();
    }

    public void onStart(){
        // Posts an empty change event so that item views refresh after a start even when the data
        // did not change.
        eventBus.post(new DataChangedEvent());
    }

    public void onEvent(DataChangedEvent event){
        eventBus.post(event);
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }
}
