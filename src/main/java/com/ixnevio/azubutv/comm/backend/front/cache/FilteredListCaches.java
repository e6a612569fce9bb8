/*
 * Lookup of sorted list caches by channel filter type.
 */
package com.ixnevio.azubutv.comm.backend.front.cache;

import com.ixnevio.azubutv.comm.backend.list.ChannelFilterType;

public interface FilteredListCaches<T> {
    public SortedListCaches<T> getFiltered(ChannelFilterType filterType);
}
