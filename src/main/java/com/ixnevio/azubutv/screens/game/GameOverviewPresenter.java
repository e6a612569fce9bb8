/*
 * Drives the game overview list for one category. It picks the active content filter and sort
 * order, then hands the view the matching paged data source from the backend's category services.
 * Dropdown picks are saved through PrefManager and reload the list. FilteringChangedEvent re-reads
 * login state and the list chooser's preferred list type. Start and stop events register and
 * unregister it with the chooser. A CategoryModelRequester refreshes the category every 60 seconds
 * for the view.
 */
package com.ixnevio.azubutv.screens.game;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.events.lifecycle.OnStartEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStopEvent;
import com.ixnevio.azubutv.comm.backend.cache.PagedDataSourceConnector;
import com.ixnevio.azubutv.comm.backend.front.services.list.channel.ChannelListsService;
import com.ixnevio.azubutv.comm.backend.front.services.list.channel.chooser.ContentListChooser;
import com.ixnevio.azubutv.comm.backend.front.services.list.channel.chooser.event.FilteringChangedEvent;
import com.ixnevio.azubutv.comm.backend.list.ChannelFilterType;
import com.ixnevio.azubutv.comm.backend.list.ContentFilterType;
import com.ixnevio.azubutv.comm.backend.list.ContentType;
import com.ixnevio.azubutv.comm.backend.list.SortType;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.dto.VideoListItemModel;
import com.ixnevio.azubutv.global.Constants;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.PrefManager;
import com.ixnevio.azubutv.navigation.NavigationController;
import com.ixnevio.azubutv.screens.game.updater.CategoryModelRequester;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GameOverviewPresenter {
    public static final String TAG = GameOverviewPresenter.class.getSimpleName();

    private final GameOverviewView view;
    private final EventBus eventBus;
    private final NavigationController navigationController;
    private CategoryDTO category;
    private final ContentListChooser listChooser;
    /**
     * Null when the list chooser reports no known list state; callers that need a value go through
     * getFilterTypeSafe.
     */
    private ContentFilterType filterType;
    private SortType sortType;
    private boolean anonymousUser;
    private final PrefManager prefManager = Container.getInstance().getPrefManager();

    private final List<String> filterDropdownAnonymous;
    private final List<String> filterDropdownLogged;
    private final List<String> sortDropdownChannel;
    private final List<String> sortDropdownVideo;

	/**
	 * 60 seconds, that is 60000 ms, between category model requests.
	 */
	public static final long CATEGORY_UPDATE_PERIOD = TimeUnit.SECONDS.toMillis(60);

	/**
	 * Fallback used wherever a non-null filter is needed while filterType is still null.
	 */
	public static final ContentFilterType DEFAULT_TEMP_FILTER_TYPE = ContentFilterType.CHANNELS_LIVE;

	private CategoryModelRequester categoryModelUpdater;

	/**
	 * Replaces the presenter's category with each refreshed model, so later data-source lookups
	 * and preference writes use it, and forwards it to the view.
	 */
	private CategoryModelRequester.CategoryListener categoryListener = new CategoryModelRequester.CategoryListener() {
        @Override
        public void update(CategoryDTO category) {
            GameOverviewPresenter.this.category = category;
	        GameOverviewPresenter.this.view.setModel(category);
        }
    };

    public GameOverviewPresenter(GameOverviewView view, EventBus eventBus, NavigationController navigationController, CategoryDTO category, Bundle savedInstanceState) {
        // initialize members
        Resources resources = Container.getInstance().getContext().getResources();
        // Dropdown labels are loaded once, and sort types are later matched against these strings
        // through containsIn.
        filterDropdownAnonymous = Arrays.asList(resources.getStringArray(R.array.game_overview_filter_types_anonymous));
        filterDropdownLogged = Arrays.asList(resources.getStringArray(R.array.game_overview_filter_types_logged));
        sortDropdownChannel = Arrays.asList(resources.getStringArray(R.array.game_overview_channel_sort_types));
        sortDropdownVideo = Arrays.asList(resources.getStringArray(R.array.game_overview_video_sort_types));

        this.view = view;
        this.eventBus = eventBus;
        this.navigationController = navigationController;
        this.category = category;

        // attach listeners
        view.setOnItemClickListener(new GameOverviewView.OnItemClickListener() {
            @Override
            public void onItemClicked(ChannelDTO channel) {
                navigationController.navigateToChannel(channel);
            }

            @Override
            public void onItemClicked(VideoDTO video) {
                navigationController.navigateToChannel(video);
            }
        });
        // A user's filter pick re-derives the sort type, remembers the filter for the active
        // category, and reloads the list.
        view.setFilterSelectionChangeListener(new FilterSelectionListener() {
            @Override
            public void onItemSelected(ContentFilterType selection) {
                setFilterType(selection);
                CategoryDTO activeCategory = GameOverviewPresenter.this.category;
                if (activeCategory != null) {
                    prefManager.putGameOverviewScreenFilterUserSelection(filterType, activeCategory);
                }
                resetListContent();
            }
        });
        view.setSortSelectionChangeListener(new SortSelectionListener() {
            @Override
            public void onItemSelected(SortType selection) {
                sortType = selection;
                // The sort choice is stored under the content type derived from the current
                // filter, falling back to CHANNELS_LIVE when none is set.
                prefManager.putSortUserSelection(ContentType.from(getFilterTypeSafe()), sortType);
                resetListContent();
            }
        });

        // Login state must be read before resetFilterDropdownItems, which picks the anonymous or
        // logged-in labels from it.
        resetUserLoginState();

        // initialize all elements
        listChooser = Container.getInstance().getBackend().getServices().getCategory(category).getListChooser();
        // The chooser is reset before resetFilterType asks it for its active list state.
        listChooser.reset();
        resetFilterType();
        resetFilterDropdownItems();
        resetListContent();
	    initCategoryUpdater();
    }

    public void onEvent(OnStartEvent event) {
        // If no filter could be chosen earlier, the chooser is asked again on each start.
        if (filterType == null) {
            resetFilterType();
        }
        // Registration lasts from start to stop, and onEvent(OnStopEvent) removes it.
        listChooser.register(this);
    }

    public void onEvent(OnStopEvent event) {
        listChooser.unregister(this);
    }

    /**
     * Rebuilds everything derived from the chooser: the login-dependent filter labels, the chosen
     * filter with its sort, and the list source. Any earlier dropdown choice is replaced.
     */
    public void onEvent(FilteringChangedEvent event) {
        resetUserLoginState();
        resetFilterDropdownItems();
        // listChooser chooses automatically most suitable list type
        resetFilterType();
        resetListContent();
    }

    /**
     * Pushes state to the view in a fixed order: the filter, the sort options for that filter, the
     * selected sort, then the data source.
     */
    private void resetListContent() {
        view.setContentFilterType(filterType);
        setSortDropdownItems(filterType);
        view.setSortType(sortType);
        view.setListService(getSortedListService());
    }

    private PagedDataSourceConnector<? extends VideoListItemModel> getSortedListService() {
        // A null source is returned while either selection is missing, for example when the
        // chooser reported no list type.
        if (filterType == null || sortType == null) {
            return null;
        }
        // Only VIDEOS_ALL uses the video lists. Every other filter is mapped to a
        // ChannelFilterType and served from the channel lists, both sorted by sortType.
        switch (filterType) {
            case VIDEOS_ALL:
                return Container.getInstance().getBackend().getServices().getCategory(category).getVideoLists().getBy(sortType);
            case CHANNELS_LIVE:
            case CHANNELS_ALL:
            case CHANNELS_FOLLOWING:
            default:
                return Container.getInstance().getBackend().getServices().getCategory(category).getChannelLists().getFiltered(ChannelFilterType.from(filterType)).getBy(sortType);
        }
    }

    private void resetUserLoginState() {
        anonymousUser = Container.getInstance().getBackend().getAuthManager().isAnonymous();
    }

    private void resetFilterDropdownItems() {
        view.setContentFilterDropdownItems(getFilterItems(anonymousUser));
    }

    private void resetFilterType() {
        setFilterType(getAutomaticallyChosenListType());
    }

    /**
     * Maps the chooser's active list state one to one onto a filter, and any other state yields
     * null.
     */
    private ContentFilterType getAutomaticallyChosenListType() {
        switch (listChooser.getActiveListState()) {
            case CHANNELS_LIVE:
                return ContentFilterType.CHANNELS_LIVE;
            case CHANNELS_ALL:
                return ContentFilterType.CHANNELS_ALL;
            case CHANNELS_FOLLOWING:
                return ContentFilterType.CHANNELS_FOLLOWING;
            case VIDEOS_ALL:
                return ContentFilterType.VIDEOS_ALL;
        }
        return null;
    }

    private void setFilterType(ContentFilterType filterType) {
        this.filterType = filterType;
        // Clearing the sort first forces setCorrespondingSortType to pick a stored or default sort
        // for the new filter rather than keep the old one.
        sortType = null;
        setCorrespondingSortType(getFilterTypeSafe());
    }

    /**
     * Keeps sortType if it is among the filter's sort labels. Otherwise it takes the stored
     * preference for the filter's content type when that is listed, else the default. For example,
     * switching to VIDEOS_ALL with a stored sort missing from sortDropdownVideo gives
     * Constants.DEFAULT_VIDEO_SORT_TYPE.
     */
    private void setCorrespondingSortType(@NonNull ContentFilterType filterType) {
        List<String> sortItems = getSortItemsForFilter(filterType);
        if (sortType == null || !sortType.containsIn(sortItems)) {
            SortType storedSortType = prefManager.getSortTypeUserSelection(ContentType.from(filterType));
            if (storedSortType != null && storedSortType.containsIn(sortItems)) {
                sortType = storedSortType;
            } else {
                sortType = getDefaultSortType(filterType);
            }
        }
    }

    @NonNull
    private ContentFilterType getFilterTypeSafe() {
        return filterType == null ? DEFAULT_TEMP_FILTER_TYPE : filterType;
    }

    private void setSortDropdownItems(@Nullable ContentFilterType filterType) {
        // Same fallback as getFilterTypeSafe, so a null filter shows the channel sort options.
        ContentFilterType type = filterType == null ? DEFAULT_TEMP_FILTER_TYPE : filterType;
        view.setSortDropdownItems(getSortItemsForFilter(type));
    }

    // getters for dropdown items

    private List<String> getFilterItems(boolean anonymousUser) {
        return anonymousUser ? filterDropdownAnonymous : filterDropdownLogged;
    }

    /**
     * VIDEOS_ALL gets the video sort labels, and every other filter gets the channel sort labels.
     */
    private List<String> getSortItemsForFilter(@NonNull ContentFilterType filterType) {
        switch (filterType) {
            case VIDEOS_ALL:
                return sortDropdownVideo;
            case CHANNELS_ALL:
            case CHANNELS_FOLLOWING:
            case CHANNELS_LIVE:
            default:
                return sortDropdownChannel;
        }
    }

    /**
     * Channel filters share ChannelListsService's default, and a null or unlisted filter yields
     * null.
     */
    private static SortType getDefaultSortType(ContentFilterType filterType) {
        if (filterType == null) {
            return null;
        }
        switch (filterType) {
            case CHANNELS_ALL:
            case CHANNELS_LIVE:
            case CHANNELS_FOLLOWING:
                return ChannelListsService.DEFAULT_SORT_TYPE;
            case VIDEOS_ALL:
                return Constants.DEFAULT_VIDEO_SORT_TYPE;
            default:
                return null;
        }
    }

	/**
	 * The requester starts from the category held at construction, is told to wait 60 seconds
	 * between requests, and is registered on the bus.
	 */
	private void initCategoryUpdater() {
		categoryModelUpdater = new CategoryModelRequester(category, categoryListener);
		categoryModelUpdater.setDelayTime(CATEGORY_UPDATE_PERIOD);
		eventBus.register(categoryModelUpdater);

	}

	/**
	 * Removes only the category requester from the bus; the chooser registration is dropped in
	 * onEvent(OnStopEvent).
	 */
	public void onDestroy() {
		eventBus.unregister(categoryModelUpdater);
	}
}
