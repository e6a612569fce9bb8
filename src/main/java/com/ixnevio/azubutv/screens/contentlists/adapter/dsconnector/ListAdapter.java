/*
 * Adapts a PagedDataSourceConnector into a sub-adapter with a single view type. The item count
 * shown to the list is a cached copy, capped at maxCount. checkCountChange refreshes it on attach
 * and on each DataChangedEvent from the connector's bus, and reports it to the content-change
 * listener only when it moves. Binding hands each view its index and a shared ListItemNotifier
 * instead of data. onStart invalidates and attaches, onStop detaches, and onDestroy detaches and
 * releases the clear-blocking registration made in the constructor.
 */
package com.ixnevio.azubutv.screens.contentlists.adapter.dsconnector;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevio.azubutv.comm.backend.cache.PagedDataSourceConnector;
import com.ixnevio.azubutv.comm.backend.cache.observed.ObservedRanges;
import com.ixnevio.azubutv.comm.backend.events.DataChangedEvent;
import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.SubAdapter;
import com.ixnevio.azubutv.screens.contentlists.item.ListItemView;
import com.ixnevio.azubutv.screens.contentlists.item.ListItemViewCreator;
import com.ixnevio.azubutv.utils.Tools;

import java.util.Set;
import java.util.TreeSet;

public class ListAdapter<T> implements PagedDataSourceAdapter<ListAdapter.ViewHolder<T>> {
    private final int viewType;
    private final ListItemViewCreator<T> viewCreator;
    /**
     * Holds a single listener; a later setOnContentChangeListener replaces it, and while it is
     * null, count changes go unreported.
     */
    private SubAdapter.Listener listener;
    private final ListItemNotifier<? extends T> listItemNotifier;
    private PagedDataSourceConnector<? extends T> dataService;
    /**
     * Stays 0 until the first attach, so the list shows no items before then.
     */
    private int cachedCount;
    private Integer cachedTotal;
    /**
     * Added to every observed range set in setObserved; the default matches
     * CompoundListAdapterConnector.LIST_PRELOADING_COUNT.
     */
    private int preloadingCount = 14;
    private int maxCount = Integer.MAX_VALUE;
    
    public ListAdapter(ListItemViewCreator<T> viewCreator, PagedDataSourceConnector<? extends T> dataService) {
        this.viewCreator = viewCreator;
        this.viewType = viewCreator.getTypeId();
        this.dataService = dataService;
        this.listItemNotifier = new ListItemNotifier<>(dataService);
        // Paired with removeClearBlocking in onDestroy.
        dataService.setClearBlocking(this);
    }

    @Override
    public void setOnContentChangeListener(SubAdapter.Listener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        ListItemView<T> listItemView = viewCreator.create(parent.getContext());
        return new ViewHolder<>(listItemView);
    }

    @Override
    public Set<Integer> getViewTypes() {
        Set<Integer> types = new TreeSet<>();
        types.add(viewType);
        return types;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public void onBindViewHolder(ViewHolder<T> holder, int index) {
        // No item is read here. The view receives only its position and the notifier, which
        // exposes get(index) and re-posts data changes.
        holder.view.setIndex(index);
        holder.view.registerWith(listItemNotifier);
    }

    @Override
    public void onViewRecycled(ViewHolder<T> holder) {
        holder.view.recycle();
    }

    @Override
    public int getItemCount() {
       // Never queries the data service directly, so the list sees the count only as of the last
       // checkCountChange.
       return cachedCount;
    }

    @Override
    public Integer getTotal() {
        return cachedTotal;
    }

    public void attach() {
        // Registering before the count is read means a change arriving right after the read still
        // produces an event.
        // The view attaches a new adapter and the screen's start attaches it again.
        if (!dataService.getEventBus().isRegistered(this)) {
            dataService.getEventBus().register(this);
        }
        checkCountChange();
        listItemNotifier.onStart();
    }

    public void detach() {
        dataService.getEventBus().unregister(this);
        // Unregistering stops count updates, and clearObserved withdraws the ranges this adapter
        // set in setObserved.
        dataService.clearObserved(this);
    }

    @Override
    public void onStart() {
        // Invalidation comes before attach, so the count read in attach follows the invalidate
        // call.
        dataService.invalidate(1f);
        attach();
    }

    @Override
    public void onStop() {
        detach();
    }

    @Override
    public void onDestroy() {
        detach();
        dataService.removeClearBlocking(this);
    }

    @Override
    public void setObserved(ObservedRanges ranges) {
        // Widens the ranges passed in before they reach the data service, with maxCount given as
        // the limit.
        ranges.addListPreloading(preloadingCount, maxCount);
        dataService.setObserved(this, ranges);
    }

    /**
     * The connector's bus calls this once attach has registered the object. The count is refreshed
     * before the event is forwarded to the item views' notifier.
     */
    public void onEvent(DataChangedEvent event) {
        checkCountChange();
        listItemNotifier.onEvent(event);
    }

    private void checkCountChange() {
        int countNew = dataService.getCountSequential();
        Integer totalNew = dataService.getTotal();
        // Example: a maxCount of 50 with 80 items loaded and a total of 120 caches 50 and 50. A
        // null total stays null.
        if (countNew > maxCount) {
            countNew = maxCount;
        }
        if(totalNew != null && totalNew > maxCount){
            totalNew = maxCount;
        }

        // A change in either field triggers one onItemCountChanged; an unchanged pair calls
        // nothing.
        boolean countDifferent = cachedCount != countNew || !Tools.equalsNullEnabled(cachedTotal, totalNew);

        if(countDifferent) {
            cachedCount = countNew;
            cachedTotal = totalNew;

            if(listener != null) {
                listener.onItemCountChanged();
            }
        }
    }

    /**
     * Takes effect at the next checkCountChange or setObserved; the cached count is not recomputed
     * here.
     */
    public void setMaxCount(int maxCount){
        this.maxCount = maxCount;
    }

    public void setPreloadingCount(int preloadingCount){
        this.preloadingCount = preloadingCount;
    }

    public static class ViewHolder<T> extends RecyclerView.ViewHolder {
        ListItemView<T> view;

        public ViewHolder(ListItemView<T> itemView) {
            super((View) itemView);
            this.view = itemView;
        }
    }
}
