/*
 * A scroll listener that forwards the first and last visible positions from the layout manager to
 * an ObservableAdapter each time the visible range changes. It uses the
 * passObservableDataToAdapter method it inherits. The preloading count passed to the constructor
 * replaces the default of 14.
 */
package com.ixnevio.azubutv.screens.contentlists;

import android.support.v7.widget.LinearLayoutManager;

import com.ixnevio.azubutv.screens.contentlists.adapter.ObservableAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.VisibleItemsChangeListener;

public class ObservedRangesNotifier extends VisibleItemsChangeListener {

    private int listPreloadingCount = 14;
    private final ObservableAdapter observableAdapter;

    public ObservedRangesNotifier(final LinearLayoutManager layoutManager, final ObservableAdapter observableAdapter, int listPreloadingCount) {
        super(layoutManager);

        this.listPreloadingCount = listPreloadingCount;
        this.observableAdapter = observableAdapter;
    }

    @Override
    protected void onVisibleItemsChanged(final int firstVisible, final int lastVisible) {
        passObservableDataToAdapter(observableAdapter, firstVisible, lastVisible);
    }
}
