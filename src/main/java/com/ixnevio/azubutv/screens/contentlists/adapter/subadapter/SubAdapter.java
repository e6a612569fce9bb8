package com.ixnevio.azubutv.screens.contentlists.adapter.subadapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.Set;

/**
 * Child Adapter ready to deal with only part of adapter content.
 */

public interface SubAdapter<VH extends RecyclerView.ViewHolder> {

    Set<Integer> getViewTypes();

    int getItemViewType(int position);

    VH onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(VH holder, int position);

    void onViewRecycled(VH holder);

    int getItemCount();

    void setOnContentChangeListener(Listener listener);

    /**
     * Every callback defaults to onAnythingChanged, so overriding only that method catches all
     * notifications. A subclass that overrides a specific callback skips onAnythingChanged unless
     * it calls super.
     */
    abstract class Listener {

        public void onDataSetChanged() {
            this.onAnythingChanged();
        }

        public void onItemInserted(int position) {
            this.onAnythingChanged();
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
            this.onAnythingChanged();
        }

        /**
         * Called when an item is changed in this adapter.
         *
         * @param position position of the changed item
         */
        public void onItemChanged(int position) {
            this.onAnythingChanged();
        }

        public void onItemMoved(int fromPosition, int toPosition) {
            this.onAnythingChanged();
        }

        /**
         * Called when a range of items is changed in this adapter.
         *
         * @param positionStart position of first item
         * @param itemCount     number of items
         */
        public void onItemRangeChanged(int positionStart, int itemCount) {
            this.onAnythingChanged();
        }

        /**
         * Called when a range of items is inserted in this adapter.
         *
         * @param positionStart position of first item
         * @param itemCount     number of items
         */
        public void onItemRangeInserted(int positionStart, int itemCount) {
            this.onAnythingChanged();
        }

        public void onItemRemoved(int position) {
            this.onAnythingChanged();
        }

        public void onItemCountChanged() {
            this.onAnythingChanged();
        }

        /**
         * All default callbacks end here. Leaving it empty makes unhandled notifications silent.
         */
        public void onAnythingChanged() {
            // No operation
        }

    }
}
