/*
 * Connects the videos list view to navigation and to the backend's sorted video lists. The
 * constructor wires item clicks to open the item's channel, and sort changes to save the choice
 * and reload. It then loads once with the stored sort type. Each reload pushes the dropdown
 * labels, the current sort type and a connector for that sort to the view.
 */
package com.ixnevio.azubutv.screens.videos;

import android.os.Bundle;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.backend.cache.PagedDataSourceConnector;
import com.ixnevio.azubutv.comm.backend.list.ContentType;
import com.ixnevio.azubutv.comm.backend.list.SortType;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.dto.VideoListItemModel;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.PrefManager;
import com.ixnevio.azubutv.navigation.NavigationController;
import com.ixnevio.azubutv.screens.game.SortSelectionListener;
import com.ixnevio.azubutv.utils.Log;

import java.util.Arrays;
import java.util.List;

public class VideoListPresenter {
    private static final String TAG = VideoListPresenter.class.getSimpleName();

    /**
     * Read once when the presenter is built; the same list is passed to the view on every reload.
     */
    private final List<String> sortDropdownVideo = Arrays.asList(Container.getInstance().getContext().getResources().getStringArray(R.array.video_list_sort_types));

    public final PrefManager prefManager = Container.getInstance().getPrefManager();
    private final VideoListView view;
    private final NavigationController navigationController;
    private SortType sortType;

    public VideoListPresenter(final VideoListView view, final NavigationController navigationController, Bundle savedInstanceState) {
        this.view = view;
        this.navigationController = navigationController;
        //init click listener
        view.setOnItemClickListener(new VideoListView.OnItemClickListener() {
            @Override
            public void onChannelItemClicked(VideoListItemModel videoItem) {
                // Casts to VideoDTO, so every item the view reports must be one.
                navigationController.navigateToChannel((VideoDTO) videoItem);
            }
        });
        view.setSortSelectionChangeListener(new SortSelectionListener() {
            @Override
            public void onItemSelected(SortType selection) {
                // The field is set before resetListContent reads it, and it is saved so a later
                // presenter starts with this choice.
                sortType = selection;
                prefManager.putSortUserSelection(ContentType.VIDEOS, selection);
                resetListContent();
            }
        });

        //restore the stored sort selection
        sortType = prefManager.getSortType(ContentType.VIDEOS);

        resetListContent();
    }

    private void resetListContent() {
        Log.d(TAG, "Video resetListContent(), filterType = " + sortDropdownVideo + " sortType = "
                + sortType);

        view.setSortDropdownItems(sortDropdownVideo);
        view.setSortType(sortType);
        view.setListService(getSortedListService());

    }

    private PagedDataSourceConnector<? extends VideoListItemModel> getSortedListService() {
        // Looks up the connector for the current sortType on each call, so a reload after a sort
        // change uses the new sort.
        PagedDataSourceConnector<? extends VideoListItemModel> connector = Container.getInstance().getBackend().getServices().getVideoLists().getBy(sortType);
        return connector;
    }

}
