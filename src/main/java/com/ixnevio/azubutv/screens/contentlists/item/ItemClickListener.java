package com.ixnevio.azubutv.screens.contentlists.item;

/**
 * Simple interface for list items to click-to-select feature.
 */
public interface ItemClickListener<T> {
    /**
     * Receives the data item behind the clicked entry, not the view.
     */
    void onItemClick(T item);
}
