/*
 * Callback that receives the SelectableItem chosen in a SpinnerView.
 */
package com.ixnevio.azubutv.screens.contentlists.sort;

import com.ixnevio.azubutv.comm.backend.list.SelectableItem;

public interface SelectionListener {
    public void onItemSelected(SelectableItem selectableItem);
}
