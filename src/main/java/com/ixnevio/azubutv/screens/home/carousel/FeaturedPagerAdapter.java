/*
 * Wraps a paged data source for the carousel. It exposes an item count and a total, both capped at
 * maxCount, and tells one listener when the loaded count changes. The last known count is kept in
 * cachedCount and refreshed on attach and on each DataChangedEvent from the source's event bus.
 * onStart registers for events, onStop unregisters and clears the observed ranges, and onDestroy
 * also releases the clear blocking set up in the constructor.
 */
package com.ixnevio.azubutv.screens.home.carousel;

import com.ixnevio.azubutv.comm.backend.cache.PagedDataSourceConnector;
import com.ixnevio.azubutv.comm.backend.cache.observed.ObservedRanges;
import com.ixnevio.azubutv.comm.backend.events.DataChangedEvent;
import com.ixnevio.azubutv.screens.contentlists.adapter.ObservableAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.UiLifecycleListener;
import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.SubAdapter;
import com.ixnevio.azubutv.screens.contentlists.item.ListItemViewCreator;

public class FeaturedPagerAdapter<T> implements ObservableAdapter, UiLifecycleListener {

    private int cachedCount;
    private int preloadingCount = 14;
    private int maxCount = Integer.MAX_VALUE;
    private SubAdapter.Listener listener;
    private final ListItemViewCreator<T> viewCreator;
    private final PagedDataSourceConnector<? extends T> api;

    public FeaturedPagerAdapter(PagedDataSourceConnector<? extends T> api, ListItemViewCreator<T> viewCreator) {
        this.api = api;
        this.viewCreator = viewCreator;

        api.setClearBlocking(this);
    }

    public int getItemCount() {
        // Example: 12 items loaded with maxCount 5 gives 5, and 3 loaded gives 3.
        return cachedCount >= maxCount ? maxCount : cachedCount;
    }

    public Integer getTotal() {
        // A null total is returned unchanged; otherwise it is capped like the item count.
        Integer total = api.getTotal();
        if(total != null && total >= maxCount) {
            total = maxCount;
        }
        return total;
    }

    private void checkCountChange() {
        final int countNew = api.getCountSequential();
        // The listener hears only about real changes; an unchanged count returns without a call.
        final boolean changed = cachedCount != countNew;
        if (changed) {
            cachedCount = countNew;
            if(listener != null) {
                listener.onItemCountChanged();
            }
        }
    }

    public T getItem(int pos) {
        return api.get(pos);
    }

    // region UiLifecycleListener
    @Override
    public void onStart() {
        api.invalidate(1);
        attach();
    }

    @Override
    public void onStop() {
        detach();
    }
    // endregion

    // region UiLifecycleListener
    private void attach() {
        api.getEventBus().register(this);
        checkCountChange();
    }

    private void detach() {
        api.getEventBus().unregister(this);
        api.clearObserved(this);
    }

    @Override
    public void onDestroy() {
        detach();
        api.removeClearBlocking(this);
    }

    // endregion

    // region Events
    public void onEvent(DataChangedEvent event) {
        // The listener is called here even when the count is unchanged, so data changes that keep
        // the same count still reach it.
        checkCountChange();
        if(listener != null) {
            listener.onItemCountChanged();
        }
    }
    // endregion

    // region ObservableAdapter
    @Override
    public void setObserved(ObservedRanges ranges) {
        // Adds preloading around the requested ranges, bounded by maxCount, before registering
        // them with the source under this adapter.
        ranges.addListPreloading(preloadingCount, maxCount);
        api.setObserved(this, ranges);
    }

    public void setOnContentChangeListener(SubAdapter.Listener listener) {
        this.listener = listener;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
    // endregion
}
