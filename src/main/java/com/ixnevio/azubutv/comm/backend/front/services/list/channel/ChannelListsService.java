/*
 * Holds the channel-list entry points of the backend front: a content-list chooser and paged
 * connectors for the who's-broadcasting, home-carousel and channel-search caches. Each entry point
 * is a WeakHolder, and its create() override builds the object from the inherited backend and
 * filteredListCaches fields. Callers reach them through the getters, which call get() on the
 * matching holder.
 */
package com.ixnevio.azubutv.comm.backend.front.services.list.channel;

import com.ixnevio.azubutv.comm.backend.cache.PagedDataSourceConnector;
import com.ixnevio.azubutv.comm.backend.front.Backend;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.WeakHolder;
import com.ixnevio.azubutv.comm.backend.front.cache.FilteredListCaches;
import com.ixnevio.azubutv.comm.backend.front.services.list.channel.chooser.ContentListChooser;
import com.ixnevio.azubutv.comm.backend.front.services.list.template.FilteredListsServiceImpl;
import com.ixnevio.azubutv.comm.backend.front.services.list.template.PagedServiceTemplate;
import com.ixnevio.azubutv.comm.backend.list.SortType;
import com.ixnevio.azubutv.dto.ChannelDTO;

public class ChannelListsService extends FilteredListsServiceImpl<ChannelDTO> {
    public static final String TAG = ChannelListsService.class.getSimpleName();

    /**
     * Public, static and not final; ContentListChooser reads it to pick which sorted cache of each
     * filter type it inspects, so changing it changes the caches the chooser watches.
     */
    public static SortType DEFAULT_SORT_TYPE = SortType.VIEWS;

    private WeakHolder<ContentListChooser> listChooser = new WeakHolder<ContentListChooser>() {
        @Override
        protected ContentListChooser create() {
            // Inside the anonymous holder, this is the holder itself, so the holder is passed as
            // the chooser's parent; the null category makes the chooser use the top-level
            // channel-list preference and skip the availability check for all channels.
            return new ContentListChooser(this, backend, filteredListCaches, /*category*/ null);
        }
    };

    private WeakHolder<PagedDataSourceConnector<ChannelDTO>> whosBroadcasting = new WeakHolder<PagedDataSourceConnector<ChannelDTO>>() {
        @Override
        protected PagedDataSourceConnector<ChannelDTO> create() {
            // The three connectors share PagedServiceTemplate and differ only in which cache of
            // backend.getCache() they wrap; as above, the parent passed is the holder.
            return new PagedServiceTemplate<>(this, backend, backend.getCache().getWhosBroadcasting());
        }
    };

    private WeakHolder<PagedDataSourceConnector<ChannelDTO>> carousel = new WeakHolder<PagedDataSourceConnector<ChannelDTO>>() {
        @Override
        protected PagedDataSourceConnector<ChannelDTO> create() {
            return new PagedServiceTemplate<>(this, backend, backend.getCache().getCarouselHome());
        }
    };

    private WeakHolder<PagedDataSourceConnector<ChannelDTO>> search = new WeakHolder<PagedDataSourceConnector<ChannelDTO>>() {
        @Override
        protected PagedDataSourceConnector<ChannelDTO> create() {
            return new PagedServiceTemplate<>(this, backend, backend.getCache().getSearchChannel());
        }
    };

    public ChannelListsService(Object parent, Backend backend, FilteredListCaches<ChannelDTO> filteredListCaches) {
        super(parent, backend, filteredListCaches);
    }

    public ContentListChooser getListChooser() {
        return listChooser.get();
    }

    public PagedDataSourceConnector<ChannelDTO> getWhosBroadcasting() {
        return whosBroadcasting.get();
    }

    public PagedDataSourceConnector<ChannelDTO> getHomeCarousel() {
        return carousel.get();
    }

    public PagedDataSourceConnector<ChannelDTO> getChannelSearch() {
        return search.get();
    }


}
