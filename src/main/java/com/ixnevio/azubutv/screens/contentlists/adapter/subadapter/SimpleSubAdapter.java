/*
 * Base for sub-adapters that show exactly one item with one view type. The id is drawn per
 * instance at construction and is reported by both getViewTypes and getItemViewType. Binding and
 * listener registration do nothing, and recycling calls recycle() only on views that implement
 * Recyclable.
 */
package com.ixnevio.azubutv.screens.contentlists.adapter.subadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnevio.azubutv.global.Constants;
import com.ixnevio.azubutv.screens.contentlists.item.Recyclable;

import java.util.Set;
import java.util.TreeSet;

/**
 * Base of Sub Adapter for dumb view content.
 */
public abstract class SimpleSubAdapter<VH extends RecyclerView.ViewHolder> implements SubAdapter<VH> {

    private final int viewType;

    public SimpleSubAdapter() {
        // The id is taken per instance, not per class, so two instances of the same subclass get
        // separate calls.
        this.viewType = Constants.createUniqueId();
    }

    @Override
    public Set<Integer> getViewTypes() {
        // A new set is built on each call, so a caller can change it without touching this
        // adapter.
        Set<Integer> s = new TreeSet<>();
        s.add(viewType);
        return s;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // No operation as we have no dynamic content
    }

    @Override
    public void onViewRecycled(VH holder) {
        if (holder.itemView instanceof Recyclable) {
            ((Recyclable) holder.itemView).recycle();
        }
    }

    @Override
    public int getItemCount() {
        // Always exactly one item, whatever the content.
        return 1;
    }

    @Override
    public void setOnContentChangeListener(final Listener listener) {
        // No operation as static content never changes
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
