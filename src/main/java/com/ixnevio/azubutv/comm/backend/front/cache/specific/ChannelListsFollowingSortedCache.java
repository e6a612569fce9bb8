/*
 * Keeps one observable paged cache of channels per sort order, built on first request from the
 * requester that the given SortedListRequesters returns for that order. Each cache pages 20 items,
 * holds 40 in cold memory and uses a 60-second refresh interval. The constructor subscribes this
 * object to the auth manager's event bus. When the access token changes, every cache created so
 * far is cleared, so lists fetched under the previous token are not served after the change.
 */
package com.ixnevio.azubutv.comm.backend.front.cache.specific;

import android.text.format.DateUtils;

import com.ixnevio.azubutv.comm.backend.cache.disk.DiskCacheStub;
import com.ixnevio.azubutv.comm.backend.cache.paged.ObservablePagedDataCache;
import com.ixnevio.azubutv.comm.backend.events.auth.AccessTokenChangedEvent;
import com.ixnevio.azubutv.comm.backend.front.Backend;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.EnumHolder;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.StrongEnumHolder;
import com.ixnevio.azubutv.comm.backend.front.cache.SortedListCaches;
import com.ixnevio.azubutv.comm.backend.front.requesters.paged.SortedListRequesters;
import com.ixnevio.azubutv.comm.backend.list.SortType;
import com.ixnevio.azubutv.comm.backend.requester.Requester;
import com.ixnevio.azubutv.dto.ChannelDTO;

public class ChannelListsFollowingSortedCache implements SortedListCaches<ChannelDTO> {
    public static final int DEFAULT_PAGE_SIZE = 20;
    /**
     * Two pages' worth of entries: 2 × 20 = 40.
     */
    public static final int DEFAULT_COLD_MEMORY_CACHE_SIZE = DEFAULT_PAGE_SIZE * 2;
    /**
     * 60 × 1000 ms = 60000 ms. The int cast is needed because DateUtils constants are long.
     */
    public static final int FOLLOWINGS_REFRESH_INTERVAL = (int) (60 * DateUtils.SECOND_IN_MILLIS);

    private final Object parent;
    private final Backend backend;

    /**
     * A StrongEnumHolder keyed by SortType. Its create method chains createRequester into
     * createCache, so each sort order gets its own cache around its own requester.
     */
    private EnumHolder<SortType, ObservablePagedDataCache<ChannelDTO>> holder = new StrongEnumHolder<SortType, ObservablePagedDataCache<ChannelDTO>>() {
        @Override
        protected ObservablePagedDataCache<ChannelDTO> create(SortType key) {
            return createCache(createRequester(key));
        }
    };
    private final SortedListRequesters requesters;

    public ChannelListsFollowingSortedCache(Object parent, Backend backend, SortedListRequesters requesters) {
        this.parent = parent;
        this.backend = backend;
        this.requesters = requesters;
        // Registration happens during construction and nothing in this class unregisters, so
        // token-change events arrive as soon as the object exists.
        backend.getAuthManager().getEventBus().register(this);
    }

    public void onEvent(AccessTokenChangedEvent event) {
        // getAllDontCreate visits only caches that already exist, so a token change never builds
        // empty caches for sort types nobody asked for.
        for (ObservablePagedDataCache<ChannelDTO> cache : holder.getAllDontCreate()) {
            cache.clear();
        }
    }

    @Override
    public ObservablePagedDataCache<ChannelDTO> getBy(SortType sortType) {
        return holder.get(sortType);
    }

    private ObservablePagedDataCache<ChannelDTO> createCache(Requester requester) {
        return new ObservablePagedDataCache<>(requester, new DiskCacheStub<>(), DEFAULT_PAGE_SIZE,
                DEFAULT_COLD_MEMORY_CACHE_SIZE, FOLLOWINGS_REFRESH_INTERVAL);
    }

    private Requester createRequester(SortType key) {
        return requesters.getBy(key);
    }

}
