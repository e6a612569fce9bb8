/*
 * Root of the paged data caches that sit in front of the backend requesters. Each list is built on
 * first access from the matching requester and kept in a holder: general, category-wide, live and
 * carousel lists use strong holders and stay once built. The three search lists use weak holders
 * and live only while a caller keeps them. Category and channel caches sit in weak map holders
 * keyed per category or channel name. Every leaf cache comes from createDefaultPaged, which fixes
 * page size, cold memory size and refresh interval.
 */
package com.ixnevio.azubutv.comm.backend.front.cache;

import com.ixnevio.azubutv.comm.backend.cache.disk.DiskCacheStub;
import com.ixnevio.azubutv.comm.backend.cache.paged.DataPage;
import com.ixnevio.azubutv.comm.backend.cache.paged.ObservablePagedDataCache;
import com.ixnevio.azubutv.comm.backend.front.Backend;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.Holder;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.MapHolder;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.StrongHolder;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.WeakHolder;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.WeakMapHolder;
import com.ixnevio.azubutv.comm.backend.front.cache.specific.ChannelSpecificCache;
import com.ixnevio.azubutv.comm.backend.requester.Requester;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.VideoDTO;

public class ApiDataCache {
    /**
     * Default page size; only the category list overrides it with CATEGORIES_PAGE_SIZE.
     */
    public static final int DEFAULT_PAGE_SIZE = 20;
    public static final int DEFAULT_COLD_MEMORY_CACHE_SIZE = 40;
    /**
     * 60 * 1000, that is 60000, passed to every paged cache as its refresh interval.
     */
    public static final int DEFAULT_REFRESH_INTERVAL = 60 * 1000;
    public static final int CATEGORIES_PAGE_SIZE = 40;

    private final Backend backend;
    /**
     * Inside these create methods "this" is the anonymous holder, not ApiDataCache, so the holder
     * becomes the new cache's parent.
     */
    private Holder<FilteredListCaches<ChannelDTO>> channelLists = new StrongHolder<FilteredListCaches<ChannelDTO>>() {
        @Override
        protected FilteredListCaches<ChannelDTO> create() {
            return new FilteredChannelListCachesImpl<ChannelDTO>(this, backend, backend.getRequesters().getPaged().getChannelLists());
        }
    };
    private Holder<SortedListCaches<VideoDTO>> videoLists = new StrongHolder<SortedListCaches<VideoDTO>>() {
        @Override
        protected SortedListCaches<VideoDTO> create() {
            // The video lists are built from getVideoLists called with null.
            return new SortedListCachesImpl<VideoDTO>(this, backend, backend.getRequesters().getPaged().getVideoLists(null));
        }
    };
    /**
     * The only list built with a page size of 40 instead of the default 20.
     */
    private Holder<ObservablePagedDataCache<CategoryDTO>> categoryList = new StrongHolder<ObservablePagedDataCache<CategoryDTO>>(){
        @Override
        protected ObservablePagedDataCache<CategoryDTO> create() {
            return createDefaultPaged(backend.getRequesters().getPaged().getCategory(), CATEGORIES_PAGE_SIZE);
        }
    };
    private Holder<ObservablePagedDataCache<CategoryDTO>> categoryTopList = new StrongHolder<ObservablePagedDataCache<CategoryDTO>>(){
        @Override
        protected ObservablePagedDataCache<CategoryDTO> create() {
            return createDefaultPaged(backend.getRequesters().getPaged().getCategoryTop());
        }
    };
    /**
     * Weak holder: if no caller keeps the search cache, it can be collected, and the next
     * getSearchChannel returns a new, empty one.
     */
    private Holder<ObservablePagedDataCache<ChannelDTO>> channelSearchList = new WeakHolder<ObservablePagedDataCache<ChannelDTO>>(){
        @Override
        protected ObservablePagedDataCache<ChannelDTO> create() {
            return createDefaultPaged(backend.getRequesters().getPaged().getChannelSearch());
        }
    };
    private Holder<ObservablePagedDataCache<ChannelDTO>> videoSearchList = new WeakHolder<ObservablePagedDataCache<ChannelDTO>>(){
        @Override
        protected ObservablePagedDataCache<ChannelDTO> create() {
            return createDefaultPaged(backend.getRequesters().getPaged().getVideoSearch());
        }
    };
    private Holder<ObservablePagedDataCache<CategoryDTO>> categorySearchList = new WeakHolder<ObservablePagedDataCache<CategoryDTO>>(){
        @Override
        protected ObservablePagedDataCache<CategoryDTO> create() {
            return createDefaultPaged(backend.getRequesters().getPaged().getCategorySearch());
        }
    };
    private Holder<ObservablePagedDataCache<ChannelDTO>> whosBroadcastingList = new StrongHolder<ObservablePagedDataCache<ChannelDTO>>() {
        @Override
        protected ObservablePagedDataCache<ChannelDTO> create() {
            return createDefaultPaged(backend.getRequesters().getPaged().getWhosBroadcasting());
        }
    };
    private Holder<ObservablePagedDataCache<ChannelDTO>> homeCarouselList = new StrongHolder<ObservablePagedDataCache<ChannelDTO>>() {
        @Override
        protected ObservablePagedDataCache<ChannelDTO> create() {
            return createDefaultPaged(backend.getRequesters().getPaged().getHomeCarousel());
        }
    };
    /**
     * Per-category caches are held weakly and keyed through WeakMapHolder's identifier rule, so
     * they last only while a caller references them.
     */
    private MapHolder<CategoryDTO, CategoryCaches> categories = new WeakMapHolder<CategoryDTO, CategoryCaches>() {
        @Override
        protected CategoryCaches create(CategoryDTO key) {
            return new CategoryCaches(this, backend, key);
        }
    };
    /**
     * Per-channel caches are keyed by channel name; equal name strings share one cache while it
     * stays alive.
     */
    private MapHolder<String, ChannelSpecificCache> channels = new WeakMapHolder<String, ChannelSpecificCache>() {
        @Override
        protected ChannelSpecificCache create(String channelName) {
            return new ChannelSpecificCache(this, backend, channelName);
        }
    };

    public ApiDataCache(Backend backend) {
        this.backend = backend;
    }

    public FilteredListCaches<ChannelDTO> getChannelLists() {
        return channelLists.get();
    }

    public SortedListCaches<VideoDTO> getVideoLists() {
        return videoLists.get();
    }

    public ObservablePagedDataCache<CategoryDTO> getCategory() {
        return categoryList.get();
    }

    public ObservablePagedDataCache<CategoryDTO> getTopCategory() {
        return categoryTopList.get();
    }

    public ObservablePagedDataCache<CategoryDTO> getSearchCategory() {
        return categorySearchList.get();
    }

    public ObservablePagedDataCache<ChannelDTO> getSearchChannel() {
        return channelSearchList.get();
    }

    public ObservablePagedDataCache<ChannelDTO> getSearchVideo() {
        return videoSearchList.get();
    }

    public ObservablePagedDataCache<ChannelDTO> getWhosBroadcasting() {
        return whosBroadcastingList.get();
    }

    public ObservablePagedDataCache<ChannelDTO> getCarouselHome() {
        return homeCarouselList.get();
    }

    public CategoryCaches getCategory(CategoryDTO category) {
        return categories.get(category);
    }

    public ChannelSpecificCache getChannelByName(String channelName) {
        return channels.get(channelName);
    }

    /**
     * Shared factory used by this class and by SortedListCachesImpl, so all default lists get the
     * same settings.
     */
    public static <T> ObservablePagedDataCache<T> createDefaultPaged(Requester requester) {
        return createDefaultPaged(requester, DEFAULT_PAGE_SIZE);
    }

    private static <T> ObservablePagedDataCache<T> createDefaultPaged(Requester requester, int pageSize) {
        // Every cache gets a DiskCacheStub as its disk cache, plus DEFAULT_COLD_MEMORY_CACHE_SIZE
        // of 40 and DEFAULT_REFRESH_INTERVAL.
        return new ObservablePagedDataCache<T>(requester, new DiskCacheStub<DataPage<T>>(), pageSize, DEFAULT_COLD_MEMORY_CACHE_SIZE, DEFAULT_REFRESH_INTERVAL);
    }
}
