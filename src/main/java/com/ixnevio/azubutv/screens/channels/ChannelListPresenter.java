/*
 * Decides which channel list is shown, from a filter type and a sort type, and hands the view a
 * paged data source for that pair. The filter comes from the fragment arguments on a fresh start;
 * otherwise it is chosen from the list chooser's active state. The sort always comes from the
 * preferences. Selections in the two dropdowns are saved to the preferences and rebuild the list.
 * The fragment registers this object on the event bus. Start and stop events register and
 * unregister it with the list chooser, and a FilteringChangedEvent recomputes the dropdown items,
 * the filter and the list.
 */
package com.ixnevio.azubutv.screens.channels;

import android.content.res.Resources;
import android.os.Bundle;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.events.lifecycle.OnStartEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStopEvent;
import com.ixnevio.azubutv.comm.backend.cache.PagedDataSourceConnector;
import com.ixnevio.azubutv.comm.backend.front.services.list.channel.chooser.ContentListChooser;
import com.ixnevio.azubutv.comm.backend.front.services.list.channel.chooser.event.FilteringChangedEvent;
import com.ixnevio.azubutv.comm.backend.list.ChannelFilterType;
import com.ixnevio.azubutv.comm.backend.list.ContentFilterType;
import com.ixnevio.azubutv.comm.backend.list.ContentType;
import com.ixnevio.azubutv.comm.backend.list.SortType;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.VideoListItemModel;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.PrefManager;
import com.ixnevio.azubutv.navigation.NavigationController;
import com.ixnevio.azubutv.screens.game.FilterSelectionListener;
import com.ixnevio.azubutv.screens.game.SortSelectionListener;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

public class ChannelListPresenter {

    private final static String TAG = ChannelListPresenter.class.getSimpleName();

    private final ChannelListView view;
    private final EventBus eventBus;
    private final NavigationController navigationController;
    private final List<String> filterDropdownAnonymous;
    private final List<String> filterDropdownLogged;
    private final ContentListChooser listChooser;
    private SortType sortType;
    private ChannelFilterType filterType;
    public final PrefManager prefManager;

    public ChannelListPresenter(ChannelListView view, EventBus eventBus, final NavigationController navigationController, Bundle arguments, Bundle savedInstanceState) {
        prefManager = Container.getInstance().getPrefManager();

        Resources resources = Container.getInstance().getContext().getResources();
        // Both dropdown lists are read once; resetFilterDropdownItems picks one according to
        // whether the user is anonymous.
        filterDropdownAnonymous = Arrays.asList(resources.getStringArray(R.array.channel_list_filter_types_anonymous));
        filterDropdownLogged = Arrays.asList(resources.getStringArray(R.array.channel_list_filter_types_logged));

        this.view = view;
        this.eventBus = eventBus;
        this.navigationController = navigationController;
        // The item is cast to ChannelDTO, so every item reaching this listener must be a channel.
        view.setOnItemClickListener(new ChannelListView.OnItemClickListener() {
            @Override
            public void onChannelItemClicked(VideoListItemModel videoItem) {
                navigationController.navigateToChannel((ChannelDTO) videoItem);
            }
        });
        view.setFilterSelectionChangeListener(new FilterSelectionListener() {
            @Override
            public void onItemSelected(ContentFilterType selection) {
                // The chosen filter is stored as the user's preference and the list is rebuilt
                // with the current sort.
                filterType = ChannelFilterType.from(selection);
                prefManager.putChannelListFilterUserSelection(filterType);
                resetListContent();
            }
        });
        view.setSortSelectionChangeListener(new SortSelectionListener() {
            @Override
            public void onItemSelected(SortType selection) {
                sortType = selection;
                prefManager.putSortUserSelection(ContentType.CHANNELS, sortType);
                resetListContent();
            }
        });

        // The sort is read from the preferences even when restoring, so it never depends on
        // arguments or saved state.
        sortType = prefManager.getSortType(ContentType.CHANNELS);

        // A filter in the arguments is honoured only on a fresh creation. After a restore,
        // filterType stays null here and is chosen from the list chooser below.
        if (savedInstanceState == null && arguments != null) {
            filterType = (ChannelFilterType) arguments.getSerializable(ChannelFilterType.TAG);
        }

        listChooser = Container.getInstance().getBackend().getServices().getChannelLists().getListChooser();
        // With no filter given, the chooser is reset before its active state is read to pick one.
        if (filterType == null) {
            listChooser.reset();
            resetFilterType();
        }

        resetFilterDropdownItems();
        resetListContent();
    }

    /**
     * Retries the automatic choice if it left filterType null, then registers with the chooser;
     * the matching unregister happens on stop.
     */
    public void onEvent(OnStartEvent event) {
        if (filterType == null) {
            resetFilterType();
            resetListContent();
        }
        listChooser.register(this);
    }

    public void onEvent(OnStopEvent event) {
        listChooser.unregister(this);
    }

    /**
     * A filtering change replaces any filter that came from the arguments or the user, and the
     * dropdown items are rebuilt from the current anonymous state.
     */
    public void onEvent(FilteringChangedEvent event) {
        Log.d(TAG, "onEvent(FilteringChangedEvent)");
        resetFilterDropdownItems();
        resetFilterType();
        resetListContent();
    }

    private void resetFilterType() {
        filterType = getAutomaticallyChosenListType();
    }

    private ChannelFilterType getAutomaticallyChosenListType() {
        ChannelFilterType filterType = null;
        // Any state other than these three leaves the result null, which makes
        // getSortedListService return null, so the view shows no list content.
        switch(listChooser.getActiveListState()) {
            case CHANNELS_FOLLOWING:
                filterType = ChannelFilterType.FOLLOWING;
                break;
            case CHANNELS_LIVE:
                filterType = ChannelFilterType.LIVE;
                break;
            case CHANNELS_ALL:
                filterType = ChannelFilterType.ALL;
                break;
        }
        return filterType;
    }

    private void resetFilterDropdownItems() {
        boolean isAnonymous = Container.getInstance().getBackend().getAuthManager().isAnonymous();
        view.setListTypeDropdownItems(getFilterItems(isAnonymous));
    }

    private void resetListContent() {
        Log.d(TAG, "Channel resetListContent(), filterType = " + filterType + " sortType = "+ sortType);
        // The dropdown selections are updated first, then a new list service replaces the old one
        // in the view.
        view.setListType(filterType);
        view.setSortType(sortType);
        view.setListService(getSortedListService());
    }

    private PagedDataSourceConnector<? extends VideoListItemModel> getSortedListService() {
        // Returns null when either type is missing, which clears the list adapter in the view;
        // otherwise the backend's channel lists are filtered, then sorted.
        return filterType == null || sortType == null ? null :
                Container.getInstance()
                        .getBackend()
                        .getServices()
                        .getChannelLists()
                        .getFiltered(filterType)
                        .getBy(sortType);
    }

    private List<String> getFilterItems(boolean anonymousUser) {
        return anonymousUser ? filterDropdownAnonymous : filterDropdownLogged;
    }
}
