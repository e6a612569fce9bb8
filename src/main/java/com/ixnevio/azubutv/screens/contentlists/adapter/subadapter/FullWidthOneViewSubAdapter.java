package com.ixnevio.azubutv.screens.contentlists.adapter.subadapter;

import android.view.View;

/**
 * Sub Adapter for per one dumb view content. And declares to span full width of its line on grid layout, if supports it.
 */
public class FullWidthOneViewSubAdapter extends OneViewSubAdapter implements MaxSpanItemsSubAdapter {

    public FullWidthOneViewSubAdapter(View view) {
        super(view);
    }

    /**
     * The single view always spans the whole row of a grid layout.
     */
    @Override
    public boolean isMaxSpan(int position) {
        return true;
    }
}
