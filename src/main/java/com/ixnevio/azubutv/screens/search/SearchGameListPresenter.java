/*
 * Presents game category search results by clearing the app-wide category search connector and
 * giving it to a SearchGameViewNew to rebuild its list. The constructor accepts any
 * SearchViewNewBase, but resetListContent and setListener cast the view, so it must be a
 * SearchGameViewNew.
 */
package com.ixnevio.azubutv.screens.search;

import com.ixnevio.azubutv.comm.backend.cache.PagedDataSourceConnector;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.navigation.NavigationController;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

public class SearchGameListPresenter extends SearchListPresenterBase {

    private static final String TAG = SearchGameListPresenter.class.getSimpleName();

    private SearchGameViewNew.OnItemClickListener listener;

    public SearchGameListPresenter(SearchViewNewBase view, EventBus eventBus, NavigationController navigationController) {
        super(view, eventBus, navigationController);
    }

    @Override
    protected void resetListContent() {
        Log.d(TAG, "SearchGameList resetListContent");
        PagedDataSourceConnector<? extends CategoryDTO> service = getSearchListService();
        // Clearing before handing over means the view's new list starts empty.
        service.clear();
        ((SearchGameViewNew) view).setListService(service);
    }

    private PagedDataSourceConnector<? extends CategoryDTO> getSearchListService() {
        return Container.getInstance().getBackend().getServices().
                getCategoryLists().getCategorySearch();
    }

    public void setListener(SearchGameViewNew.OnItemClickListener listener) {
        this.listener = listener;
        ((SearchGameViewNew) view).setListener(listener);
    }
}
