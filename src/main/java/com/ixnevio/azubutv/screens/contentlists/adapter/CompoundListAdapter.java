/*
 * Merges an ordered list of sub-adapters into one RecyclerView data source. Global positions form
 * consecutive blocks, one per sub-adapter in list order. View types map back to the sub-adapter
 * that declared them, so sub-adapters need distinct view-type ids. Each add, remove, non-empty
 * clear or sub-adapter content change rebuilds both mappings and then notifies the single outer
 * listener. Observed ranges and lifecycle calls go only to sub-adapters that implement
 * PagedDataSourceSubAdapter.
 */
package com.ixnevio.azubutv.screens.contentlists.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.ixnevio.azubutv.comm.backend.cache.observed.ObservedRanges;
import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.MaxSpanItemsSubAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.MultispanItemsSubAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.SubAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class CompoundListAdapter<T extends SubAdapter> implements PagedDataSourceSubAdapter, MaxSpanItemsSubAdapter, MultispanItemsSubAdapter {

    public static final String TAG = CompoundListAdapter.class.getSimpleName();
    private static final boolean log = false;

    /**
     * List order sets the position blocks: the first sub-adapter owns the lowest positions.
     */
    protected ArrayList<T> subAdapters = new ArrayList<>();
    /**
     * Maps each sub-adapter's starting global position to that sub-adapter; rebuilt by
     * resetPositionsToAdapterMapping.
     */
    protected SparseArray<T> subAdaptersSparse = new SparseArray<>();

    private SubAdapter.Listener listener;

    private SparseArray<T> viewTypeToAdapters = new SparseArray<>();

    /**
     * Installed on every added sub-adapter, so any change in a child rebuilds the mappings.
     */
    private SubAdapter.Listener myListener = new SubAdapter.Listener() {
        @Override
        public void onAnythingChanged() {
            reset();
        }
    };

    @Override
    public void setOnContentChangeListener(final SubAdapter.Listener listener) {
        this.listener = listener;
    }

    /**
     * A sub-adapter that is already present is ignored. Inserting at the front shifts every other
     * block, which is why reset runs.
     */
    public void addFirst(final T subAdapter) {
        if (!subAdapters.contains(subAdapter)) {
            subAdapters.add(0, subAdapter);
            subAdapter.setOnContentChangeListener(myListener);
            reset();
        }
    }

    public void addLast(final T subAdapter) {
        if (!subAdapters.contains(subAdapter)) {
            subAdapters.add(subAdapter);
            subAdapter.setOnContentChangeListener(myListener);
            reset();
        }
    }

    /**
     * Detaches this adapter's listener so a removed sub-adapter can no longer trigger resets.
     */
    public void remove(final T subAdapter) {
        boolean removed = this.subAdapters.remove(subAdapter);
        if (removed) {
            subAdapter.setOnContentChangeListener(null);
            reset();
        }
    }

    /**
     * Clearing an empty adapter does nothing and sends no notification.
     */
    public void clear() {
        if (!subAdapters.isEmpty()) {
            for (T adapter : subAdapters) {
                adapter.setOnContentChangeListener(null);
            }
            subAdapters.clear();
            reset();
        }
    }

    /**
     * The mappings are rebuilt before the listener runs, so a layout triggered by onDataSetChanged
     * sees consistent positions.
     */
    private void reset() {
        resetViewTypeToAdapterMapping();
        resetPositionsToAdapterMapping();
        if (this.listener != null) {
            listener.onDataSetChanged();
        }
    }

    /**
     * If two sub-adapters declare the same view type, the later one in the list wins.
     */
    private void resetViewTypeToAdapterMapping() {
        viewTypeToAdapters.clear();
        for (final T subAdapter : this.subAdapters) {
            Set<Integer> viewTypes = subAdapter.getViewTypes();
            for (Integer type : viewTypes) {
                viewTypeToAdapters.put(type, subAdapter);
            }
        }
    }

    /**
     * Offsets come from item counts at call time. Example: counts 1, 10, 0, 5 give 0 to A, 1 to B,
     * 11 to C, and then 11 is overwritten by D, so a sub-adapter with zero items drops out of the
     * map.
     */
    public void resetPositionsToAdapterMapping() {
        subAdaptersSparse.clear();
        int position = 0;
        for (final T subAdapter : this.subAdapters) {
            subAdaptersSparse.put(position, subAdapter);
            position += subAdapter.getItemCount();
        }
    }

    @Override
    public Set<Integer> getViewTypes() {
        return getViewTypesRecursive();
    }

    /**
     * TreeSet removes duplicate types and returns them sorted.
     */
    private Set<Integer> getViewTypesRecursive() {
        Set<Integer> viewTypes = new TreeSet<>();
        for (T subAdapter : this.subAdapters) {
            Set<Integer> result = subAdapter.getViewTypes();
            viewTypes.addAll(result);
        }
        return viewTypes;
    }

    @Override
    public int getItemViewType(final int position) {
        final T subAdapter = getAdapterForPosition(position);
        int positionInSubAdapter = calcPositionInSubAdapter(position);
        return subAdapter.getItemViewType(positionInSubAdapter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Throws NullPointerException if no sub-adapter declared this view type.
        T subAdapter = getAdapterForViewType(viewType);
        RecyclerView.ViewHolder holder = subAdapter.onCreateViewHolder(parent, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final T subAdapter = getAdapterForPosition(position);
        int positionInSubAdapter = calcPositionInSubAdapter(position);
        subAdapter.onBindViewHolder(holder, positionInSubAdapter);
    }

    @Override
    public void onViewRecycled(final RecyclerView.ViewHolder holder) {
        int viewType = holder.getItemViewType();
        final T subAdapter = getAdapterForViewType(viewType);
        // No sub-adapter may be registered for this view type any more
        if (subAdapter != null) {
            subAdapter.onViewRecycled(holder);
        }
    }

    //=== DATA RELATED METHODS =========================================================================================

    @Override
    public int getItemCount() {
        // Sums the current counts rather than the stored offsets, so it stays correct even if the
        // mapping has not been rebuilt.
        int result = 0;
        for (T subAdapter : this.subAdapters) {
            result += subAdapter.getItemCount();
        }
        return result;
    }

    @Override
    public boolean isMaxSpan(final int position) {
        // Sub-adapters that do not implement MaxSpanItemsSubAdapter never span the full width.
        T adapter = getAdapterForPosition(position);
        boolean result = false;
        if (adapter instanceof MaxSpanItemsSubAdapter) {
            MaxSpanItemsSubAdapter maxSpanItemsSubAdapter = (MaxSpanItemsSubAdapter) adapter;
            int positionInSubAdapter = calcPositionInSubAdapter(position);
            result = maxSpanItemsSubAdapter.isMaxSpan(positionInSubAdapter);
        }
        return result;
    }

    @Override
    public int getSpanSize(final int position) {
        T adapter = getAdapterForPosition(position);
        // Items default to one span unless their sub-adapter implements MultispanItemsSubAdapter.
        int result = 1;
        if (adapter instanceof MultispanItemsSubAdapter) {
            MultispanItemsSubAdapter multispanItemsSubAdapter = (MultispanItemsSubAdapter) adapter;
            int positionInSubAdapter = calcPositionInSubAdapter(position);
            result = multispanItemsSubAdapter.getSpanSize(positionInSubAdapter);
        }
        return result;
    }

    /**
     * Scans the offsets in key order and checks each block from start to start + count − 1.
     * Example: with counts 1, 10, 5, position 11 lands in the third block (11..15). A position
     * past the end throws.
     */
    protected T getAdapterForPosition(final int position) {

        for(int positionIndex = 0; positionIndex < subAdaptersSparse.size(); ++positionIndex){

          final int subAdapterPosition = subAdaptersSparse.keyAt(positionIndex);

          final T adapter = subAdaptersSparse.get(subAdapterPosition);
          final int subAdapterEnd = adapter.getItemCount() + subAdapterPosition - 1;

          if(position >= subAdapterPosition && position <= subAdapterEnd){
            return adapter;
          }
        }

        throw new RuntimeException("Can't get adapter for item position. Something wrong with adapters count.");
    }

    /**
     * Walks the current counts in list order. Example: with counts 1, 10, 5, position 7 passes the
     * first total (1), stops at 11 and returns 7 − 1 = 6.
     */
    protected int calcPositionInSubAdapter(int position) {
        int count = 0;
        for (T subAdapter : this.subAdapters) {
            count += subAdapter.getItemCount();
            if (position < count) {
                int previousAdaptersCount = count - subAdapter.getItemCount();
                return position - previousAdaptersCount;
            }
        }

        throw new RuntimeException("Can't calc item position in SubAdapter. Something wrong with adapters count.");
    }

    /**
     * Returns null when no sub-adapter registered the type; onViewRecycled checks for this case.
     */
    private T getAdapterForViewType(final int viewType) {
        return viewTypeToAdapters.get(viewType);
    }

    //=== ADAPTER LIFE CYCLE ===========================================================================================

    @Override
    public void setObserved(final ObservedRanges observed) {
        // Builds a new filtered list on each call, so other sub-adapters never receive observed
        // ranges.
        for (PagedDataSourceSubAdapter pagedAdapter : getExtendedSubAdapters()) {
            pagedAdapter.setObserved(observed);
        }
    }

    @Override
    public void onStart() {
        for (PagedDataSourceSubAdapter pagedAdapter : getExtendedSubAdapters()) {
            pagedAdapter.onStart();
        }
    }

    @Override
    public void onStop() {
        for (PagedDataSourceSubAdapter pagedAdapter : getExtendedSubAdapters()) {
            pagedAdapter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (PagedDataSourceSubAdapter pagedAdapter : getExtendedSubAdapters()) {
            pagedAdapter.onDestroy();
        }
    }

    private List<PagedDataSourceSubAdapter> getExtendedSubAdapters() {
        final List<PagedDataSourceSubAdapter> extendedSubAdapters = new LinkedList<>();
        for (final T subAdapter : this.subAdapters) {
            if (subAdapter instanceof PagedDataSourceSubAdapter) {
                extendedSubAdapters.add((PagedDataSourceSubAdapter) subAdapter);
            }
        }
        return extendedSubAdapters;
    }

}
