/*
 * Wraps one prebuilt view in a single holder made at construction. onCreateViewHolder hands back
 * that same holder on every call, so the view serves as the base class's single item.
 */
package com.ixnevio.azubutv.screens.contentlists.adapter.subadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sub Adapter for per one dumb view content.
 */
public class OneViewSubAdapter extends SimpleSubAdapter {

    private final View view;
    private ViewHolder viewHolder;

    public OneViewSubAdapter(final View view) {
        super();
        this.view = view;
        viewHolder = new ViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewHolder;
    }
}
