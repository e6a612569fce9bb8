/*
 * Callback that receives the sort type picked in a sort dropdown.
 */
package com.ixnevio.azubutv.screens.game;

import com.ixnevio.azubutv.comm.backend.list.SortType;

public interface SortSelectionListener {
    public void onItemSelected(SortType value);
}
