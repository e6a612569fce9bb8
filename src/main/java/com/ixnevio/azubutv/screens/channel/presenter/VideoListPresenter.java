/*
 * Connects the channel's video list view to the channel's sorted video lists. The constructor
 * first wires a sort listener and an item click listener. It then picks the initial sort type,
 * fetches the lists from the current channel service and gives the view the data source for that
 * sort. Choosing a sort stores it in preferences and rebinds the view. Clicking a video posts a
 * selection event and may switch off audio-only mode. The onEvent handlers refetch the lists when
 * the channel service changes and detach the data source on destroy or screen stop.
 */
package com.ixnevio.azubutv.screens.channel.presenter;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.events.lifecycle.OnDestroyEvent;
import com.ixnevio.azubutv.comm.backend.cache.PagedDataSourceConnector;
import com.ixnevio.azubutv.comm.backend.front.services.channel.ChannelService;
import com.ixnevio.azubutv.comm.backend.front.services.list.template.SortedListsService;
import com.ixnevio.azubutv.comm.backend.list.ContentType;
import com.ixnevio.azubutv.comm.backend.list.SortType;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.dto.VideoListItemModel;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.PrefManager;
import com.ixnevio.azubutv.screens.channel.audio_only.events.AudioOnlyStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.ChannelServiceChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.lifecycle.OnChannelScreenStopEvent;
import com.ixnevio.azubutv.screens.channel.event.videoobject.VideoSelectedByUserEvent;
import com.ixnevio.azubutv.screens.channel.manager.ChannelServiceConnector;
import com.ixnevio.azubutv.screens.channel.view.VideoListView;
import com.ixnevio.azubutv.screens.game.SortSelectionListener;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

public class VideoListPresenter {

    private static final String TAG = VideoListPresenter.class.getSimpleName();

    private static final SortType DEFAULT_SORT_TYPE = SortType.RECENT;
    private final VideoListView view;
    private final ChannelServiceConnector channelServiceConnector;
    private final EventBus eventBus;

    private SortedListsService<VideoDTO> videoListsService;
    /**
     * Read from resources when the presenter is built, so the Container singleton must already
     * hold a context. The same list fills the dropdown and is used to check a stored sort type.
     */
    private List<String> sortDropdownItems =
            Arrays.asList(Container.getInstance().getContext().getResources().getStringArray(R.array.channel_video_sort_types));
    private SortType sortType;
    private final PrefManager prefManager = Container.getInstance().getPrefManager();

    public VideoListPresenter(VideoListView view, ChannelServiceConnector channelServiceConnector, final EventBus eventBus) {
        this.view = view;
        this.channelServiceConnector = channelServiceConnector;
        this.eventBus = eventBus;

        view.setSortSelectionChangeListener(new SortSelectionListener() {
            @Override
            public void onItemSelected(SortType selection) {
                // Set before resetSort so that getBy looks up the newly chosen list. The
                // videoListsService already fetched is reused, not fetched again.
                sortType = selection;
                //save selection
                prefManager.putSortUserSelection(ContentType.VIDEOS, selection);
                resetSort();
            }
        });
        view.setOnItemClickListener(new VideoListView.OnItemClickListener() {
            @Override
            public void onChannelItemClicked(VideoDTO videoDTO) {
                if (videoDTO != null) {
                    // Posted before the audio-only check, so subscribers get the selection before
                    // any AudioOnlyStateChangedEvent.
                    eventBus.post(new VideoSelectedByUserEvent(videoDTO));
                    // If audio-only is on and the chosen video is not audio-enabled, the
                    // preference is turned off and the change is announced. Otherwise audio-only
                    // is left as it is.
                    if(Container.getInstance().getPrefManager().isAudiOnlyApplied() && !videoDTO.isAudioEnable()) {
                        Container.getInstance().getPrefManager().setAudiOnly(false);
                        eventBus.post(new AudioOnlyStateChangedEvent());
                    }
                } else {
                    Log.wtf(TAG, new NullPointerException("VideoDTO is null!"));
                }
            }
        });

        // Must run before resetVideoListsService. That method calls resetSort, which needs
        // sortType set, or getBy would receive null.
        initSortingOptions(view);
        resetVideoListsService();
    }

    private void initSortingOptions(VideoListView view) {
        view.setSortDropdownItems(sortDropdownItems);

        SortType storedSortType = prefManager.getSortTypeUserSelection(ContentType.VIDEOS);
        // A stored choice is used only if it exists and is among the dropdown items. With nothing
        // saved, the list starts on RECENT.
        if (storedSortType != null && storedSortType.containsIn(sortDropdownItems)) {
            sortType = storedSortType;
        } else {
            sortType = DEFAULT_SORT_TYPE;
        }
    }

    public void onEvent(ChannelServiceChangedEvent event) {
        resetVideoListsService();
    }

    private void resetVideoListsService() {
        //reset first
        videoListsService = null;

        ChannelService channelService = channelServiceConnector.getChannelService();
        if (channelService != null) {
            videoListsService = channelService.getVideoLists();
        }

        resetSort();
    }

    private void resetSort() {
        // With no lists service this passes null, but the sort type is still pushed to the view.
        view.setVideoListService(getSortedListService());
        view.setSortType(sortType);
    }

    private PagedDataSourceConnector<? extends VideoListItemModel> getSortedListService() {
        PagedDataSourceConnector<? extends VideoListItemModel> sortedListService = null;
        if (videoListsService != null) {
            sortedListService = videoListsService.getBy(sortType);
        }
        return sortedListService;
    }

    public void onEvent(OnDestroyEvent event) {
        // Same teardown as on screen stop. Until a ChannelServiceChangedEvent fetches the lists
        // again, a later sort change also gives the view a null source.
        videoListsService = null;
        view.setVideoListService(null);
    }

    public void onEvent(OnChannelScreenStopEvent event) {
        videoListsService = null;
        view.setVideoListService(null);
    }

}
