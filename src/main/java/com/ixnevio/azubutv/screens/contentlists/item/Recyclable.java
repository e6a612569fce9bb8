package com.ixnevio.azubutv.screens.contentlists.item;

/**
 * View which is able to update before reuse.
 */

public interface Recyclable {

    /**
     * Called when the View is to be reused with other data.
     */
    void recycle();

}
