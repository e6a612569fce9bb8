/*
 * Declares the callback that receives the content filter a user picks.
 */
package com.ixnevio.azubutv.screens.game;

import com.ixnevio.azubutv.comm.backend.list.ContentFilterType;

public interface FilterSelectionListener {
    public void onItemSelected(ContentFilterType selection);
}
