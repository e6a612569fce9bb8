/*
 * Channel results tab that displays items from a paged data source connector. setListService
 * rebuilds the base's adapter, wraps the connector in a ListAdapter whose cells come from
 * SearchChannelListVideo, installs it on channelList, and then updates the compound adapter's
 * observed ranges. Item taps go through itemClickListener to the OnItemClickListener given by
 * setListener.
 */
package com.ixnevio.azubutv.screens.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixnevio.azubutv.comm.backend.cache.PagedDataSourceConnector;
import com.ixnevio.azubutv.dto.VideoListItemModel;
import com.ixnevio.azubutv.screens.contentlists.adapter.dsconnector.ListAdapter;
import com.ixnevio.azubutv.screens.contentlists.item.ItemClickListener;
import com.ixnevio.azubutv.screens.contentlists.item.ListItemViewCreators;

import de.greenrobot.event.EventBus;

/**
 * Channels Tab class for displaying result for search.
 */
public class SearchChannelViewNew extends SearchViewNewBase {
    private ItemClickListener<VideoListItemModel> itemClickListener = new ItemClickListener<VideoListItemModel>() {
        @Override
        public void onItemClick(VideoListItemModel item) {

            // Needs setListener to have been called before any item is tapped.
            listener.onChannelItemClicked(item);
        }
    };

    private PagedDataSourceConnector<? extends VideoListItemModel> listService;

    // gets video list item clicks
    public interface OnItemClickListener {
        void onChannelItemClicked(VideoListItemModel listItemModel);
    }

    private OnItemClickListener listener;

    public SearchChannelViewNew(Context context, SearchLayoutHelper layoutHelper, EventBus eventBus, Bundle savedInstanceState) {
        super(context, layoutHelper, eventBus, savedInstanceState);
    }

    public void setListService(PagedDataSourceConnector<? extends VideoListItemModel> listService) {
        // The order matters: the connector is stored first, the content adapter is rebuilt from
        // it, and only then are the observed ranges refreshed.
        this.listService = listService;
        resetContent();
        compoundAdapter.updateObservedRanges();
    }

    private void resetContent() {
        recreateAdapter();
        ListAdapter<VideoListItemModel> contentAdapter = createContentAdapter();
        // With no connector the adapter is null, nothing is attached and channelList receives null
        // as its content.
        if(contentAdapter != null) {
            contentAdapter.attach();
        }

        channelList.setContentAdapter(contentAdapter);
    }

    @Nullable
    private ListAdapter<VideoListItemModel> createContentAdapter() {
        ListAdapter<VideoListItemModel> adapter = null;
        if(listService == null) {
            adapter = null;
        } else {
            // Each adapter gets a fresh view creator sharing the layout helper and this view's
            // click handler.
            ListItemViewCreators.SearchChannelListVideo viewCreator =
                    new ListItemViewCreators.SearchChannelListVideo(layoutHelper, itemClickListener);
            adapter = new ListAdapter<>(viewCreator, listService);
        }
        return adapter;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
