/*
 * Contract for picking the sorted-list requester set that matches one channel filter type. The
 * returned set is then queried by sort order.
 */
package com.ixnevio.azubutv.comm.backend.front.requesters.paged.channel;

import com.ixnevio.azubutv.comm.backend.front.requesters.paged.SortedListRequesters;
import com.ixnevio.azubutv.comm.backend.list.ChannelFilterType;

public interface FilteredListRequesters {

    public SortedListRequesters getFiltered(ChannelFilterType type);
}
