/*
 * Decides the grid span width of each position from whichever span capabilities the given
 * sub-adapter offers.
 */
package com.ixnevio.azubutv.screens.contentlists.adapter;

import android.support.v7.widget.GridLayoutManager;

import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.MaxSpanItemsSubAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.MultispanItemsSubAdapter;

public class GridSpanSizeLookupConnector extends GridLayoutManager.SpanSizeLookup {
    private final GridLayoutManager layoutManager;
    private MaxSpanItemsSubAdapter maxSpanItemsSubAdapter;
    private MultispanItemsSubAdapter multispanItemsSubAdapter;

    /**
     * subAdapter may implement either interface, both or neither; each field stays null when its
     * interface is missing.
     */
    public GridSpanSizeLookupConnector(GridLayoutManager layoutManager, Object subAdapter) {
        this.layoutManager = layoutManager;

        if (subAdapter instanceof MultispanItemsSubAdapter) {
            multispanItemsSubAdapter = (MultispanItemsSubAdapter) subAdapter;
        }
        if (subAdapter instanceof MaxSpanItemsSubAdapter) {
            maxSpanItemsSubAdapter = (MaxSpanItemsSubAdapter) subAdapter;
        }
    }

    @Override
    public int getSpanSize(int position) {
        // A max-span position takes the whole row, so with a span count of 3 it returns 3.
        // Otherwise the multispan adapter decides, and with neither interface every item takes 1
        // span.
        return maxSpanItemsSubAdapter != null && maxSpanItemsSubAdapter.isMaxSpan(position) ? layoutManager.getSpanCount() : tryGetSpanSizeFromAdapter(position);
    }

    private int tryGetSpanSizeFromAdapter(int position) {
        return multispanItemsSubAdapter != null ? multispanItemsSubAdapter.getSpanSize(position) : 1;
    }
}
