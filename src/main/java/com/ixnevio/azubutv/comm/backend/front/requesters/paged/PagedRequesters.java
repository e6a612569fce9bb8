/*
 * Central factory for paged requesters, reached through Requesters.getPaged(). Each getter
 * delegates to a holder whose create method builds its requester on demand. Fixed lists and
 * searches are plain DefaultRequester instances over a RequestExecutorFactories factory. The
 * unscoped channel and video lists are a FilteredListRequestersImpl and a
 * VideoListRequestersTemplate. Map holders build one CategoryRequesters per category and one
 * video-list set per channel name. The unscoped holders pass null for both category and channel,
 * which is what sets them apart from the scoped ones.
 */
package com.ixnevio.azubutv.comm.backend.front.requesters.paged;

import com.ixnevio.azubutv.comm.backend.front.Backend;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.Holder;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.MapHolder;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.WeakHolder;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.WeakMapHolder;
import com.ixnevio.azubutv.comm.backend.front.requesters.Requesters;
import com.ixnevio.azubutv.comm.backend.front.requesters.paged.channel.FilteredListRequesters;
import com.ixnevio.azubutv.comm.backend.front.requesters.paged.channel.FilteredListRequestersImpl;
import com.ixnevio.azubutv.comm.backend.front.requesters.paged.video.VideoListRequestersTemplate;
import com.ixnevio.azubutv.comm.backend.requester.DefaultRequester;
import com.ixnevio.azubutv.comm.backend.requester.Requester;
import com.ixnevio.azubutv.comm.backend.requester.exec.RequestExecutorFactories;
import com.ixnevio.azubutv.dto.CategoryDTO;

public class PagedRequesters {
    private final Backend backend;
    private final Requesters requesters;

    private Holder<FilteredListRequesters> channelLists = new WeakHolder<FilteredListRequesters>() {
        @Override
        protected FilteredListRequesters create() {
            // Null category, in contrast to CategoryRequesters, which passes its own category to
            // this same constructor.
            return new FilteredListRequestersImpl(this, backend, null);
        }
    };
    private Holder<SortedListRequesters> videoLists = new WeakHolder<SortedListRequesters>() {
        @Override
        protected SortedListRequesters create() {
            // Both category and channel name are null here. The category-scoped and channel-scoped
            // variants each fill exactly one of the two.
            return new VideoListRequestersTemplate(this, backend, null, null);
        }
    };

    /**
     * Each fixed requester from here to whosBroadcasting wraps one executor factory and takes no
     * constructor parameters beyond it, so one instance per holder serves every caller while it is
     * held.
     */
    private Holder<Requester> categoryAll = new WeakHolder<Requester>() {
        @Override
        protected Requester create() {
            return new DefaultRequester(RequestExecutorFactories.getCategoryList());
        }
    };
    private Holder<Requester> categoryTop = new WeakHolder<Requester>() {
        @Override
        protected Requester create() {
            return new DefaultRequester(RequestExecutorFactories.getCategoryListTop());
        }
    };
    private Holder<Requester> categorySearch = new WeakHolder<Requester>() {
        @Override
        protected Requester create() {
            return new DefaultRequester(RequestExecutorFactories.getCategorySearch());
        }
    };
    private Holder<Requester> channelSearch = new WeakHolder<Requester>() {
        @Override
        protected Requester create() {
            return new DefaultRequester(RequestExecutorFactories.getChannelSearch());
        }
    };
    private Holder<Requester> videoSearch = new WeakHolder<Requester>() {
        @Override
        protected Requester create() {
            return new DefaultRequester(RequestExecutorFactories.getVideoSearch());
        }
    };
    private Holder<Requester> homeCarousel = new WeakHolder<Requester>() {
        @Override
        protected Requester create() {
            return new DefaultRequester(RequestExecutorFactories.getChannelListCarousel());
        }
    };
    private Holder<Requester> whosBroadcasting = new WeakHolder<Requester>() {
        @Override
        protected Requester create() {
            return new DefaultRequester(RequestExecutorFactories.getChannelListWhosBroadcasting());
        }
    };
    /**
     * Keyed by the CategoryDTO itself. Which DTOs share an entry depends on how the holder
     * compares keys.
     */
    private MapHolder<CategoryDTO, CategoryRequesters> categories = new WeakMapHolder<CategoryDTO, CategoryRequesters>() {
        @Override
        protected CategoryRequesters create(CategoryDTO key) {
            return new CategoryRequesters(this, backend, key);
        }
    };
    private MapHolder<String, SortedListRequesters> channelVideoLists = new WeakMapHolder<String, SortedListRequesters>() {
        @Override
        protected SortedListRequesters create(String key) {
            // The key becomes the channel-name argument with a null category, giving the
            // per-channel video lists that ChannelSpecificCache asks for.
            return new VideoListRequestersTemplate(this, backend, null, key);
        }
    };

    public PagedRequesters(Backend backend, Requesters requesters) {
        this.backend = backend;
        this.requesters = requesters;
    }

    public FilteredListRequesters getChannelLists() {
        return channelLists.get();
    }

    public SortedListRequesters getVideoLists() {
        return videoLists.get();
    }

    /**
     * Unlike the no-argument overload, this returns the video lists of one channel, created on
     * first request for that name.
     */
    public SortedListRequesters getVideoLists(String channelName) {
        return channelVideoLists.get(channelName);
    }

    /**
     * Overloaded with getCategory(): this one returns the requester group for a single category,
     * while the other returns the requester for the category list itself.
     */
    public CategoryRequesters getCategory(CategoryDTO category) {
        return categories.get(category);
    }

    public Requester getCategory() {
        return categoryAll.get();
    }

    public Requester getCategoryTop() {
        return categoryTop.get();
    }

    public Requester getCategorySearch() {
        return categorySearch.get();
    }

    public Requester getChannelSearch() {
        return channelSearch.get();
    }

    public Requester getVideoSearch() {
        return videoSearch.get();
    }

    public Requester getHomeCarousel() {
        return homeCarousel.get();
    }

    public Requester getWhosBroadcasting() {
        return whosBroadcasting.get();
    }
}
