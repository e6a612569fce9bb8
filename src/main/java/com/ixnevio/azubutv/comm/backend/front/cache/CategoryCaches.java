/*
 * Groups the channel and video list caches for one category. Each group is built lazily from the
 * category-scoped requesters and then kept by a strong holder for the life of this object.
 * ApiDataCache creates these objects and holds them weakly.
 */
package com.ixnevio.azubutv.comm.backend.front.cache;

import com.ixnevio.azubutv.comm.backend.front.Backend;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.Holder;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.StrongHolder;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.VideoDTO;

public class CategoryCaches {
    /**
     * Stored only to hold the creator; nothing here reads it.
     */
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private final Object parent;
    private final Backend backend;
    private final CategoryDTO category;
    /**
     * Built on the first getChannelLists call; category is the value fixed in the constructor.
     */
    private Holder<FilteredListCaches<ChannelDTO>> channelLists = new StrongHolder<FilteredListCaches<ChannelDTO>>() {
        @Override
        protected FilteredListCaches<ChannelDTO> create() {
            return new FilteredChannelListCachesImpl<ChannelDTO>(
                    this,
                    backend,
                    backend.getRequesters().getPaged().getCategory(category).getChannelLists());
        }
    };
    /**
     * Same pattern as channelLists, but uses the category's video list requesters.
     */
    private Holder<SortedListCaches<VideoDTO>> videoLists = new StrongHolder<SortedListCaches<VideoDTO>>() {
        @Override
        protected SortedListCaches<VideoDTO> create() {
            return new SortedListCachesImpl<VideoDTO>(
                    this,
                    backend,
                    backend.getRequesters().getPaged().getCategory(category).getVideoLists());
        }
    };

    /**
     * The fields must all be set before a getter runs, since the holders' create methods read
     * backend and category.
     */
    public CategoryCaches(Object parent, Backend backend, CategoryDTO category) {
        this.parent = parent;
        this.backend = backend;
        this.category = category;
    }

    public FilteredListCaches<ChannelDTO> getChannelLists() {
        return channelLists.get();
    }

    public SortedListCaches<VideoDTO> getVideoLists() {
        return videoLists.get();
    }
}
