package com.ixnevio.azubutv.screens.contentlists.adapter.subadapter;

/**
 * Interface of subAdapters which are able to offer some of their items to be max span of grid.
 */
public interface MaxSpanItemsSubAdapter {

    /**
     * True when the item at position should fill an entire grid row.
     */
    boolean isMaxSpan(int position);

}
