/*
 * Starts video loading for the channel screen and keeps its outcome. A user selection loads that
 * video, while a retry reloads the pending video or, with none, loads the channel by name.
 * VideoLoadManager does the loading and reports back through videoLoadListener, which turns each
 * outcome into a VideoLoadingResult. A started event is posted on the bus when loading begins and
 * a completed event when the listener reports, and receivers read the outcome through
 * getVideoLoadingResult.
 */
package com.ixnevio.azubutv.screens.channel.manager.player.videoloader;

import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.event.videoobject.VideoLoadingRetryRequestedByUserEvent;
import com.ixnevio.azubutv.screens.channel.event.videoobject.VideoSelectedByUserEvent;
import com.ixnevio.azubutv.screens.channel.event.videoobject.loading.VideoLoadingCompletedEvent;
import com.ixnevio.azubutv.screens.channel.event.videoobject.loading.VideoLoadingStartedEvent;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackInfo;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy.VideoLoadManager;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy.listeners.Listener;

import de.greenrobot.event.EventBus;

public class ChannelScreenVideoLoader {
    private final EventBus eventBus;
    private final VideoLoadManager videoLoadManager;
    private final ChannelScreenMetadataManager channelScreenMetadataManager;

    /**
     * Video chosen by the user that has not loaded yet; success or offline clears it, and an error
     * keeps it.
     */
    private VideoDTO pendingVideo;

    /**
     * Outcome of the last load; null while a load is under way or before any has ended.
     */
    private VideoLoadingResult videoLoadingResult;

    public ChannelScreenVideoLoader(EventBus eventBus, ChannelScreenMetadataManager channelScreenMetadataManager) {
        this.eventBus = eventBus;
        this.channelScreenMetadataManager = channelScreenMetadataManager;

        // Registering the manager on the same bus lets it receive events posted there.
        videoLoadManager = new VideoLoadManager(eventBus, videoLoadListener, null);
        eventBus.register(videoLoadManager);
    }

    /**
     * Instance field initializers run before the constructor body, so this listener is already set
     * when the constructor passes it to VideoLoadManager.
     */
    private final Listener videoLoadListener = new Listener() {
        @Override
        public void onVideoLoaded(VideoDTO video, boolean latestRequestedGlobal) {
            pendingVideo = null;

            PlaybackInfo playbackInfo = new PlaybackInfo(video);
            // Playback starts only when this load was the latest one requested, as reported in
            // latestRequestedGlobal.
            playbackInfo.setShouldStart(latestRequestedGlobal);

            videoLoadingResult = new VideoLoadingResult(
                    VideoLoadingResult.Status.SUCCESS,
                    playbackInfo
            );

            notifyLoadingCompleted();
        }

        @Override
        public void onChannelOffline() {
            pendingVideo = null;

            videoLoadingResult = new VideoLoadingResult(
                    VideoLoadingResult.Status.CHANNEL_OFFLINE,
                    null
            );

            notifyLoadingCompleted();
        }

        @Override
        public void onError(VideoDTO requestedVideo, boolean latestRequestedGlobal) {
            // pendingVideo is kept here, unlike in the other outcomes, so a retry asks for the
            // same video again.
            videoLoadingResult = new VideoLoadingResult(
                    VideoLoadingResult.Status.ERROR,
                    null
            );

            notifyLoadingCompleted();
        }
    };

    /**
     * Logs the play and stores the video as pending before loading, so a retry can reload it.
     */
    public void onEvent(VideoSelectedByUserEvent event) {
        final VideoDTO video = event.video;
        Container.getInstance().getAnalytics().logPlayVideo(video);

        pendingVideo = video;

        load(video);
    }

    public void onEvent(VideoLoadingRetryRequestedByUserEvent event) {
        tryLoading();
    }

    /**
     * The pending video takes precedence over the channel name; with neither there is nothing to
     * load and a RuntimeException is thrown.
     */
    public void tryLoading() {
        String channelName = channelScreenMetadataManager.getChannelName();

        if (pendingVideo != null) {
            load(pendingVideo);
        } else if (channelName != null) {
            load(channelName);
        } else {
            throw new RuntimeException("Lack of data. Can't proceed. This should not happen.");
        }
    }

    /**
     * The stale result is cleared and the started event posted after the request is handed to the
     * manager.
     */
    private void load(VideoDTO video) {
        videoLoadManager.loadVideo(video);
        videoLoadingResult = null;
        notifyLoadingStarted();
    }

    private void load(String channelName) {
        videoLoadManager.loadVideo(channelName);
        videoLoadingResult = null;
        notifyLoadingStarted();
    }

    private void notifyLoadingStarted() {
        eventBus.post(new VideoLoadingStartedEvent());
    }

    private void notifyLoadingCompleted() {
        eventBus.post(new VideoLoadingCompletedEvent());
    }

    public VideoLoadingResult getVideoLoadingResult() {
        return videoLoadingResult;
    }

    public void setPendingVideo(VideoDTO pendingVideo) {
        this.pendingVideo = pendingVideo;
    }

    public VideoDTO getPendingVideo() {
        return pendingVideo;
    }

    /**
     * Reflects the manager's own state, not whether videoLoadingResult is null.
     */
    public boolean isLoading() {
        return videoLoadManager.isLoading();
    }
}
