package com.ixnevio.azubutv.screens.contentlists.adapter.subadapter;

/**
 * Interface of SubAdapters which are able to declare how many columns certain items should span.
 */
public interface MultispanItemsSubAdapter {

    /**
     * Number of grid columns the item at position should occupy.
     */
    int getSpanSize(int position);
}
