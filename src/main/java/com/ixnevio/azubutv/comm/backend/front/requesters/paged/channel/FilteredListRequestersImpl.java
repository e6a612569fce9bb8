/*
 * Builds and holds one ChannelListRequestersTemplate per ChannelFilterType, all sharing the
 * backend and optional category given at construction. A caller goes from filter type, to sort
 * type, to Requester.
 */
package com.ixnevio.azubutv.comm.backend.front.requesters.paged.channel;

import com.ixnevio.azubutv.comm.backend.front.Backend;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.EnumHolder;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.WeakEnumHolder;
import com.ixnevio.azubutv.comm.backend.front.requesters.paged.SortedListRequesters;
import com.ixnevio.azubutv.comm.backend.list.ChannelFilterType;
import com.ixnevio.azubutv.dto.CategoryDTO;

public class FilteredListRequestersImpl implements FilteredListRequesters {
    private final Object parent;
    private final Backend backend;
    private final CategoryDTO category;
    /**
     * Keyed by filter type. The category may be null, as it is for the unscoped channel lists that
     * PagedRequesters creates.
     */
    private EnumHolder<ChannelFilterType, SortedListRequesters> filteredListRequesters = new WeakEnumHolder<ChannelFilterType, SortedListRequesters>() {
        @Override
        protected SortedListRequesters create(ChannelFilterType key) {
            return new ChannelListRequestersTemplate(this, backend, key, category);
        }
    };

    public FilteredListRequestersImpl(Object parent, Backend backend, CategoryDTO category) {
        this.parent = parent;
        this.backend = backend;
        this.category = category;
    }

    @Override
    public SortedListRequesters getFiltered(ChannelFilterType filterType) {
        return filteredListRequesters.get(filterType);
    }
}
