/*
 * Presents channel search results by clearing the app-wide channel search connector and handing it
 * to a SearchChannelViewNew, which builds its list adapter from it. Item clicks are routed to the
 * view through setListener.
 */
package com.ixnevio.azubutv.screens.search;

import com.ixnevio.azubutv.comm.backend.cache.PagedDataSourceConnector;
import com.ixnevio.azubutv.dto.VideoListItemModel;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.navigation.NavigationController;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

public class SearchChannelListPresenter extends SearchListPresenterBase {
    private static final String TAG = SearchChannelListPresenter.class.getSimpleName();

    private SearchChannelViewNew.OnItemClickListener listener;

    public SearchChannelListPresenter(SearchChannelViewNew view, EventBus eventBus, NavigationController navigationController) {
        super(view, eventBus, navigationController);
    }

    @Override
    protected void resetListContent() {
        Log.d(TAG, "SearchChannelList resetListContent");
        PagedDataSourceConnector<? extends VideoListItemModel> service = getSearchListService();
        // Clearing first drops earlier results, so the view's new adapter starts from an empty
        // connector.
        service.clear();
        ((SearchChannelViewNew) view).setListService(getSearchListService());
    }

    private PagedDataSourceConnector<? extends VideoListItemModel> getSearchListService() {
        return Container.getInstance().getBackend().getServices().
                getChannelLists().getChannelSearch();
    }

    /**
     * The cast holds because the constructor only accepts a SearchChannelViewNew.
     */
    public void setListener(SearchChannelViewNew.OnItemClickListener listener) {
        this.listener = listener;
        ((SearchChannelViewNew) view).setListener(listener);
    }
}
