/*
 * Holds the per-channel caches for one channel name. Its sorted video lists are built on first
 * access from the paged video-list requesters for that channel and kept in a WeakHolder, which
 * calls the overridden create method when it needs a value.
 */
package com.ixnevio.azubutv.comm.backend.front.cache.specific;

import android.text.format.DateUtils;

import com.ixnevio.azubutv.comm.backend.front.Backend;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.Holder;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.WeakHolder;
import com.ixnevio.azubutv.comm.backend.front.cache.SortedListCaches;
import com.ixnevio.azubutv.comm.backend.front.cache.SortedListCachesImpl;
import com.ixnevio.azubutv.dto.VideoDTO;

public class ChannelSpecificCache {
    /**
     * 60 × 60000 ms = 3600000 ms, cast from long to int.
     */
    public static final int REFRESH_INTERVAL = (int) (60 * DateUtils.MINUTE_IN_MILLIS);
    private final Object parent;
    private final Backend backend;
    private final String channelName;

    private Holder<SortedListCaches<VideoDTO>> videoLists = new WeakHolder<SortedListCaches<VideoDTO>>() {
        @Override
        protected SortedListCaches<VideoDTO> create() {
            // The requesters are fetched through backend.getRequesters().getPaged() each time the
            // holder creates a value, so the lists are tied to the channelName given at
            // construction.
            return new SortedListCachesImpl<>(this, backend, backend.getRequesters().getPaged().getVideoLists(channelName));
        }
    };

    public ChannelSpecificCache(Object parent, Backend backend, String channelName) {
        this.parent = parent;
        this.backend = backend;
        this.channelName = channelName;
    }

    public SortedListCaches<VideoDTO> getVideoLists() {
        return videoLists.get();
    }
}
