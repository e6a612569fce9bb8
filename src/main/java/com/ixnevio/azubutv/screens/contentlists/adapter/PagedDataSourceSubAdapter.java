/*
 * Bundles observed-range input, the start, stop and destroy lifecycle, and the sub-adapter
 * contract into one type that paged data source adapters implement.
 */
package com.ixnevio.azubutv.screens.contentlists.adapter;

import android.support.v7.widget.RecyclerView;

import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.SubAdapter;

public interface PagedDataSourceSubAdapter<T extends RecyclerView.ViewHolder> extends ObservableAdapter, UiLifecycleListener, SubAdapter<T> {

}
