/*
 * Gives one sorted list cache set per channel filter type, built lazily from the filtered
 * requesters and kept for the life of this object. The FOLLOWING filter gets a
 * ChannelListsFollowingSortedCache, and every other filter gets a generic SortedListCachesImpl.
 */
package com.ixnevio.azubutv.comm.backend.front.cache;

import com.ixnevio.azubutv.comm.backend.front.Backend;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.EnumHolder;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.StrongEnumHolder;
import com.ixnevio.azubutv.comm.backend.front.cache.specific.ChannelListsFollowingSortedCache;
import com.ixnevio.azubutv.comm.backend.front.requesters.paged.channel.FilteredListRequesters;
import com.ixnevio.azubutv.comm.backend.list.ChannelFilterType;

public class FilteredChannelListCachesImpl<T> implements FilteredListCaches<T> {
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private final Object parent;
    private final Backend backend;
    private final FilteredListRequesters requesters;

    /**
     * Strong enum holder: one sorted cache set per filter type, created once.
     */
    private EnumHolder<ChannelFilterType, SortedListCaches<T>> filteredListRequesters = new StrongEnumHolder<ChannelFilterType, SortedListCaches<T>>() {
        @Override
        protected SortedListCaches<T> create(ChannelFilterType key) {
            // Only FOLLOWING takes the special cache; the cast makes it fit the generic return
            // type, and both branches receive the requesters for that same key.
            return key == ChannelFilterType.FOLLOWING
                    ? (SortedListCaches<T>) new ChannelListsFollowingSortedCache(this, backend, requesters.getFiltered(key))
                    : new SortedListCachesImpl<T>(this, backend, requesters.getFiltered(key));
        }
    };

    public FilteredChannelListCachesImpl(Object parent, Backend backend, FilteredListRequesters requesters) {
        this.parent = parent;
        this.backend = backend;
        this.requesters = requesters;
    }

    @Override
    public SortedListCaches<T> getFiltered(ChannelFilterType filterType) {
        return filteredListRequesters.get(filterType);
    }
}
