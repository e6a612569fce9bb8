/*
 * Displays video search results. A paged data source from the presenter is wrapped in a
 * ListAdapter and placed in the endless list section, which the base class adds whenever the
 * adapter is rebuilt. Item clicks are forwarded to the OnItemClickListener given through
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

public class SearchVideoViewNew extends SearchViewNewBase {

    private PagedDataSourceConnector<? extends VideoListItemModel> listService;
    private OnItemClickListener listener;

    public SearchVideoViewNew(
            Context context,
            SearchLayoutHelper layoutHelper,
            EventBus eventBus,
            Bundle savedInstanceState) {

        super(context, layoutHelper, eventBus, savedInstanceState);
    }

    /**
     * Every call rebuilds the whole compound adapter, then asks the new compound adapter to update
     * its observed ranges.
     */
    public void setListService(
            PagedDataSourceConnector<? extends VideoListItemModel> listService) {
        this.listService = listService;

        resetContent();
        compoundAdapter.updateObservedRanges();
    }

    private void resetContent() {
        // recreateAdapter has to run first, because it creates channelList, which is still null
        // after construction.
        recreateAdapter();
        ListAdapter<VideoListItemModel> adapter = createContentAdapter();
        if (adapter != null) {
            adapter.attach();
        }
        channelList.setContentAdapter(adapter);
    }

    @Nullable
    private ListAdapter<VideoListItemModel> createContentAdapter() {
        // With no source set yet, channelList receives a null content adapter.
        if (listService == null) {
            return null;
        } else {
            ListItemViewCreators.SearchChannelListVideo v =
                    new ListItemViewCreators.SearchChannelListVideo(layoutHelper,
                            itemClickListener);
            return new ListAdapter<VideoListItemModel>(v, listService);
        }
    }

    private ItemClickListener<VideoListItemModel> itemClickListener =
            new ItemClickListener<VideoListItemModel>() {
        @Override
        public void onItemClick(VideoListItemModel item) {
            listener.onVideoItemClicked(item);
        }
    };

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onVideoItemClicked(VideoListItemModel item);
    }

}
