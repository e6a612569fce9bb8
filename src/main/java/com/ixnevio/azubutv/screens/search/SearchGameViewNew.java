/*
 * Shows game (category) search results in a list and forwards clicks on them. A call to
 * setListService installs a paged data source: the base view's adapter is rebuilt, a ListAdapter
 * is made that pairs that source with a SearchGameListVideo item view creator, and the compound
 * adapter then refreshes its observed ranges. Item clicks go through itemClickListener to the
 * OnItemClickListener given to setListener.
 */
package com.ixnevio.azubutv.screens.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixnevio.azubutv.comm.backend.cache.PagedDataSourceConnector;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.screens.contentlists.adapter.dsconnector.ListAdapter;
import com.ixnevio.azubutv.screens.contentlists.item.ItemClickListener;
import com.ixnevio.azubutv.screens.contentlists.item.ListItemViewCreators;

import de.greenrobot.event.EventBus;

public class SearchGameViewNew extends SearchViewNewBase {
    private PagedDataSourceConnector<? extends CategoryDTO> listService;
    private OnItemClickListener listener;
    /**
     * Passes each clicked category straight to listener, so setListener must be called before any
     * item can be clicked, because listener is used without a null check.
     */
    private ItemClickListener<CategoryDTO> itemClickListener = new ItemClickListener<CategoryDTO>() {
        @Override
        public void onItemClick(CategoryDTO item) {
            listener.onGameItemClicked(item);
        }
    };

    public interface OnItemClickListener {
        void onGameItemClicked(CategoryDTO game);
    }

    public SearchGameViewNew(Context ctx, SearchLayoutHelper lh, EventBus eventBus, Bundle state) {
        super(ctx, lh, eventBus, state);
    }

    /**
     * The new content adapter is installed first, so that updateObservedRanges sees the new source
     * and not the old one.
     */
    public void setListService(PagedDataSourceConnector<? extends CategoryDTO> listService) {
        this.listService = listService;
        resetContent();
        compoundAdapter.updateObservedRanges();
    }

    private void resetContent() {
        recreateAdapter();
        ListAdapter<CategoryDTO> contentAdapter = createContentAdapter();
        // A null adapter, when no list service is set, is not attached but is still handed to
        // channelList, which replaces any earlier content.
        if (contentAdapter != null) {
            contentAdapter.attach();
        }
        channelList.setContentAdapter(contentAdapter);

    }

    /**
     * Returns null while listService is null. Otherwise it returns a new, not yet attached adapter
     * bound to the current listService and layoutHelper.
     */
    @Nullable
    private ListAdapter<CategoryDTO> createContentAdapter() {
        ListAdapter<CategoryDTO> adapter = null;
        if (listService != null) {
            ListItemViewCreators.SearchGameListVideo viewCreator = new ListItemViewCreators.SearchGameListVideo(layoutHelper, itemClickListener);
            adapter = new ListAdapter<>(viewCreator, listService);
        }
        return adapter;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
