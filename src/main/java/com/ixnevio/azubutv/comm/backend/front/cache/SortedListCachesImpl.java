/*
 * Gives one paged data cache per sort type, each built on first request from the requester for
 * that sort. Created caches stay in a strong enum holder, so repeated getBy calls with the same
 * sort type return the same instance.
 */
package com.ixnevio.azubutv.comm.backend.front.cache;

import com.ixnevio.azubutv.comm.backend.cache.paged.ObservablePagedDataCache;
import com.ixnevio.azubutv.comm.backend.front.Backend;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.EnumHolder;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.StrongEnumHolder;
import com.ixnevio.azubutv.comm.backend.front.requesters.paged.SortedListRequesters;
import com.ixnevio.azubutv.comm.backend.list.SortType;

public class SortedListCachesImpl<T> implements SortedListCaches<T> {
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private final Object parent;
    private final Backend backend;
    private final SortedListRequesters requesters;

    /**
     * Each cache is created once and kept for the life of this object.
     */
    private EnumHolder<SortType, ObservablePagedDataCache<T>> holder = new StrongEnumHolder<SortType, ObservablePagedDataCache<T>>() {
        @Override
        protected ObservablePagedDataCache<T> create(SortType key) {
            // Uses ApiDataCache's defaults: page size 20, cold memory size 40 and a refresh
            // interval of 60000.
            return ApiDataCache.createDefaultPaged(requesters.getBy(key));
        }
    };

    /**
     * Parent and backend are only stored; requesters supplies every cache this class creates.
     */
    public SortedListCachesImpl(Object parent, Backend backend, SortedListRequesters requesters) {
        this.parent = parent;
        this.backend = backend;
        this.requesters = requesters;
    }

    @Override
    public ObservablePagedDataCache<T> getBy(SortType sortType) {
        return holder.get(sortType);
    }
}
