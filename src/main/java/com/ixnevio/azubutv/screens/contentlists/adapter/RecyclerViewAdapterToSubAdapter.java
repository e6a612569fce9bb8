/*
 * Exposes a SubAdapter as a RecyclerView.Adapter. Each view-type, holder creation, binding,
 * recycling and count call is forwarded unchanged to the wrapped object.
 */
package com.ixnevio.azubutv.screens.contentlists.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.SubAdapter;

public class RecyclerViewAdapterToSubAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final SubAdapter<VH> real;

    public RecyclerViewAdapterToSubAdapter(SubAdapter<VH> real) {
        this.real = real;
        // Any content change reported by the sub-adapter triggers a full notifyDataSetChanged, so
        // the list rebinds every visible item rather than only the changed ones.
        this.real.setOnContentChangeListener(new SubAdapter.Listener() {
            @Override
            public void onAnythingChanged() {
                RecyclerViewAdapterToSubAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return real.getItemViewType(position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return real.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        real.onBindViewHolder(holder, position);
    }

    @Override
    public void onViewRecycled(VH holder) {
        real.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return real.getItemCount();
    }

}
