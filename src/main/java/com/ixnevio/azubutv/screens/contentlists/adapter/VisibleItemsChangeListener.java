/*
 * Turns RecyclerView scroll positions into observed ranges. Subclasses receive
 * onVisibleItemsChanged only when the first or last visible position moves. The static helpers
 * read the visible positions from a LinearLayoutManager and hand them to an ObservableAdapter as
 * ranges.
 */
package com.ixnevio.azubutv.screens.contentlists.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixnevio.azubutv.comm.backend.cache.observed.ObservedRanges;

public abstract class VisibleItemsChangeListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    /**
     * Both fields start at 0, so a first scroll where positions 0 to 0 are visible produces no
     * callback.
     */
    private int firstVisibleOld;
    private int lastVisibleOld;

    public VisibleItemsChangeListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();

        // A scroll that keeps the same visible set, such as a few pixels, fires nothing.
        if (firstVisible != firstVisibleOld || lastVisible != lastVisibleOld) {
            firstVisibleOld = firstVisible;
            lastVisibleOld = lastVisible;
            onVisibleItemsChanged(firstVisible, lastVisible);
        }
    }

    protected abstract void onVisibleItemsChanged(int firstVisible, int lastVisible);

    @Deprecated
    public static void passObservableDataToAdapter(ObservableAdapter subAdapter, LinearLayoutManager layoutManager, int listPreloadingCount) {
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();

        passObservableDataToAdapter(subAdapter, listPreloadingCount, firstVisible, lastVisible);
    }

    @Deprecated
    public static void passObservableDataToAdapter(ObservableAdapter subAdapter, int listPreloadingCount, int firstVisible, int lastVisible) {
        // Example: visible positions 20 to 25 with a count of 14 give a weight-1 range of 20 to 25
        // and a weight-0.25 range of 6 to 39. Near the top the start goes negative, for example
        // -10 when the first visible position is 4.
        int preloadingRangeStart = firstVisible - listPreloadingCount;
        int preloadingRangeEnd = lastVisible + listPreloadingCount;

        subAdapter.setObserved(
                new ObservedRanges().
                        add(firstVisible, lastVisible, 1f).
                        add(preloadingRangeStart, preloadingRangeEnd, 0.25f));
    }

    public static void passObservableDataToAdapter(ObservableAdapter subAdapter, LinearLayoutManager layoutManager) {
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();

        VisibleItemsChangeListener.passObservableDataToAdapter(subAdapter, firstVisible, lastVisible);
    }

    /**
     * Only the visible range is sent, at weight 1; any preloading is left to the adapter, as
     * ListAdapter.setObserved does.
     */
    public static void passObservableDataToAdapter(ObservableAdapter subAdapter, int firstVisible, int lastVisible) {
        subAdapter.setObserved(
                new ObservedRanges().
                        add(firstVisible, lastVisible, 1f));
    }
}
