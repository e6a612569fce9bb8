/*
 * Contract that maps a channel filter type to a service of sorted list connectors.
 */
package com.ixnevio.azubutv.comm.backend.front.services.list.template;

import com.ixnevio.azubutv.comm.backend.list.ChannelFilterType;

public interface FilteredListsService<T> {
    SortedListsService<T> getFiltered(ChannelFilterType type);
}
