package com.ixnevio.azubutv.screens.contentlists.item;

import com.ixnevio.azubutv.screens.contentlists.adapter.dsconnector.ListItemNotifier;

/**
 * View representing data of one item in list and these data can be changed.
 */
public interface ListItemView<T> extends Recyclable {

    /**
     * Set new index (counting the sibling items) when reused by adapter
     *
     * @param index index to set
     */
    void setIndex(int index);

    /**
     * Register the view by some listener to get the new item from.
     *
     * @param notifier notifies this view of new data provided
     */
    void registerWith(ListItemNotifier<? extends T> notifier);

}
