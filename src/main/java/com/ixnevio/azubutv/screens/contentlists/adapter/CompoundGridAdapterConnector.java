/*
 * A grid version of the list connector. create() installs a vertical MyGridLayoutManager, builds
 * the connector and registers it on the EventBus. The constructor reads that manager back and
 * installs a GridSpanSizeLookupConnector, so span sizes come from this connector's adapter. The
 * RecyclerView must already hold a GridLayoutManager before construction, or the cast fails.
 */
package com.ixnevio.azubutv.screens.contentlists.adapter;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.MyGridLayoutManager;
import android.support.v7.widget.RecyclerView;

import de.greenrobot.event.EventBus;

public class CompoundGridAdapterConnector extends CompoundListAdapterConnector {

    private final GridLayoutManager layoutManager;

    protected CompoundGridAdapterConnector(final RecyclerView recyclerView, final Bundle savedInstanceState) {
        super(recyclerView, savedInstanceState);

        layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridSpanSizeLookupConnector(layoutManager, this));
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * An unchanged span count is skipped to avoid an extra layout pass; a new count is followed by
     * requestLayout so the grid is redrawn.
     */
    public void setSpanCount(final int spanCount) {
        if (spanCount != layoutManager.getSpanCount()) {
            layoutManager.setSpanCount(spanCount);
            layoutManager.requestLayout();
        }
    }

    public static CompoundGridAdapterConnector create(RecyclerView recyclerView, int spanCount, EventBus eventBus, final Bundle savedInstanceState) {
        recyclerView.setLayoutManager(new MyGridLayoutManager(recyclerView.getContext(), spanCount, GridLayoutManager.VERTICAL, false));
        CompoundGridAdapterConnector connector = new CompoundGridAdapterConnector(recyclerView, savedInstanceState);
        // Registers only after the constructor has finished, so events always reach a fully set-up
        // connector.
        eventBus.register(connector);
        return connector;
    }

}
