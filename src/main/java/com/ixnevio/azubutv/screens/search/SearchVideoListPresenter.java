/*
 * Presents the video search list. On reset it clears the backend's shared paged video search
 * source and hands it to its SearchVideoViewNew, which rebuilds its adapter around that source.
 * Click listeners set here are passed straight through to the view.
 */
package com.ixnevio.azubutv.screens.search;

import com.ixnevio.azubutv.comm.backend.cache.PagedDataSourceConnector;
import com.ixnevio.azubutv.dto.VideoListItemModel;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.navigation.NavigationController;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

public class SearchVideoListPresenter extends SearchListPresenterBase {

    private static final String TAG = SearchVideoListPresenter.class.getSimpleName();
    private SearchVideoViewNew.OnItemClickListener listener;

    public SearchVideoListPresenter(SearchVideoViewNew view, EventBus eventBus,
                                    NavigationController navigationController) {
        super(view, eventBus, navigationController);
    }

    @Override
    protected void resetListContent() {
        Log.d(TAG, "SearchVideoList resetListContent");

        PagedDataSourceConnector<? extends VideoListItemModel> listService = getSearchListService();
        // Clearing first drops the previous key's results, so the view starts from an empty
        // source.
        listService.clear();
        ((SearchVideoViewNew) view).setListService(getSearchListService());
    }

    @SuppressWarnings("unchecked")
    private PagedDataSourceConnector<? extends VideoListItemModel> getSearchListService() {
        return Container.getInstance().getBackend().getServices().getSearchVideoList();
    }

    public void setListener(SearchVideoViewNew.OnItemClickListener listener) {
        this.listener = listener;
        ((SearchVideoViewNew) view).setListener(listener);
    }


}
