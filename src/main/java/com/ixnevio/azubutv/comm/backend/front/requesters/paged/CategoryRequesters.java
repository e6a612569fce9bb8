/*
 * Groups the requesters scoped to a single category: channel lists by filter type and video lists
 * by sort order. Each is built by its holder's create method and receives the category given at
 * construction. PagedRequesters creates these objects per category key.
 */
package com.ixnevio.azubutv.comm.backend.front.requesters.paged;

import com.ixnevio.azubutv.comm.backend.front.Backend;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.Holder;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.WeakHolder;
import com.ixnevio.azubutv.comm.backend.front.requesters.paged.channel.FilteredListRequesters;
import com.ixnevio.azubutv.comm.backend.front.requesters.paged.channel.FilteredListRequestersImpl;
import com.ixnevio.azubutv.comm.backend.front.requesters.paged.video.VideoListRequestersTemplate;
import com.ixnevio.azubutv.dto.CategoryDTO;

public class CategoryRequesters {
    private final Object parent;
    private final Backend backend;
    private final CategoryDTO category;

    private Holder<FilteredListRequesters> channelLists = new WeakHolder<FilteredListRequesters>() {
        @Override
        protected FilteredListRequesters create() {
            // The category is handed through so that every filtered channel list produced here
            // carries this category rather than the null used for unscoped lists.
            return new FilteredListRequestersImpl(this, backend, category);
        }
    };
    private Holder<SortedListRequesters> videoLists = new WeakHolder<SortedListRequesters>() {
        @Override
        protected SortedListRequesters create() {
            // The fourth argument, a channel name, is null, so these video lists are keyed by
            // category alone. PagedRequesters uses the same constructor with a channel name and a
            // null category instead.
            return new VideoListRequestersTemplate(this, backend, category, null);
        }
    };

    public CategoryRequesters(Object parent, Backend backend, CategoryDTO category) {
        this.parent = parent;
        this.backend = backend;
        this.category = category;
    }

    public FilteredListRequesters getChannelLists() {
        return channelLists.get();
    }

    public SortedListRequesters getVideoLists() {
        return videoLists.get();
    }
}
