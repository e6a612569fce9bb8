/*
 * Combines sub-adapters into a paged-data-source sub-adapter. setObserved walks every position of
 * every observed range, from start up to but not including end, and looks up the sub-adapter that
 * owns each one. The lifecycle callbacks do nothing.
 */
package com.ixnevio.azubutv.screens.contentlists.adapter;

import com.ixnevio.azubutv.comm.backend.cache.observed.ObservedRange;
import com.ixnevio.azubutv.comm.backend.cache.observed.ObservedRanges;
import com.ixnevio.azubutv.screens.contentlists.adapter.subadapter.SubAdapter;

public class CompoundPagedDataSourceListAdapter<T> extends CompoundListAdapter implements PagedDataSourceSubAdapter {
    @Override
    public void setObserved(ObservedRanges ranges) {
        for (ObservedRange range : ranges.getRanges()) {
            for (int i = range.start; i < range.end; i++) {
                SubAdapter adapter = getAdapterForPosition(i);
                int lastIndex = adapter.getItemCount() - 1;
            }
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }
}
