/*
 * Lookup of a paged data cache by sort type for one list.
 */
package com.ixnevio.azubutv.comm.backend.front.cache;

import com.ixnevio.azubutv.comm.backend.cache.paged.ObservablePagedDataCache;
import com.ixnevio.azubutv.comm.backend.list.SortType;

public interface SortedListCaches<T> {
    public ObservablePagedDataCache<T> getBy(SortType sortType);
}
