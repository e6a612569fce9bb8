/*
 * Sub-adapter backed by a paged data source that also reports a total item count, which may be
 * null.
 */
package com.ixnevio.azubutv.screens.contentlists.adapter.dsconnector;

import android.support.v7.widget.RecyclerView;

import com.ixnevio.azubutv.screens.contentlists.adapter.PagedDataSourceSubAdapter;

public interface PagedDataSourceAdapter<T extends RecyclerView.ViewHolder> extends PagedDataSourceSubAdapter<T> {
    /**
     * ListAdapter returns the total cached at its last count check, capped at its maxCount.
     */
    Integer getTotal();
}
