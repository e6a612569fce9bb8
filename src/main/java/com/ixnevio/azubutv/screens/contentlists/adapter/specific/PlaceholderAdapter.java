/*
 * Supplies one empty Space item that spans the full grid row, with its minimum width and height
 * taken from the fields. The setters notify the registered listener only when a value really
 * changes, which lets the parent rebind. onBindViewHolder then reapplies the current size to the
 * reused view.
 */
package com.ixnevio.azubutv.screens.contentlists.adapter.specific;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.MaxSpanItemsSubAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.SimpleSubAdapter;
import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.SubAdapter;

/**
 * Adapter of one placeholder view with dynamically settable dimensions.
 */

public class PlaceholderAdapter extends SimpleSubAdapter implements MaxSpanItemsSubAdapter {

    private int height;
    private int width;
    /**
     * Overrides the base no-op registration. It stays null until setOnContentChangeListener is
     * called, so the setters check it first.
     */
    private SubAdapter.Listener listener;

    /**
     * The width argument is not stored. Width stays 0 until setWidth is called.
     */
    public PlaceholderAdapter(final @Deprecated int width, final int height) {
        this.height = height;
    }

    public void setWidth(final int width) {
        if (this.width != width) {
            this.width = width;
            if (listener != null) {
                listener.onDataSetChanged();
            }
        }
    }

    public void setHeight(final int height) {
        if (this.height != height) {
            this.height = height;
            if (listener != null) {
                listener.onDataSetChanged();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View space = new Space(parent.getContext());
        setDimensions(space);
        return new ViewHolder(space);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The holder may have been created with older sizes, so the current height and width are
        // applied again on every bind.
        setDimensions(holder.itemView);
    }

    private void setDimensions(final View space) {
        space.setMinimumHeight(height);
        space.setMinimumWidth(width);
    }

    @Override
    public void setOnContentChangeListener(final SubAdapter.Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isMaxSpan(final int position) {
        // The only item fills the whole row at any position.
        return true;
    }
}
