/*
 * Coordinates loading the video to play on the channel screen. It holds one current LoadingTask,
 * which starts as an idle Dummy, and on each request it stops that task and replaces it with a new
 * one. A finished fetch either leads to a further step (a partial video is updated, or a channel's
 * first video is resolved) or becomes a PendingNotification. That notification reaches the
 * listener only while the screen is started; otherwise it waits for the next start event. Progress
 * bar show and hide requests go out over the event bus as loads begin and end, and each request's
 * target is recorded in preferences.
 */
package com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy;

import android.os.Bundle;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.events.lifecycle.OnDestroyEvent;
import com.ixnevio.azubutv.dto.LinkDTO;
import com.ixnevio.azubutv.dto.ProtocolType;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.screens.channel.event.lifecycle.OnChannelScreenStartEvent;
import com.ixnevio.azubutv.screens.channel.event.lifecycle.OnChannelScreenStopEvent;
import com.ixnevio.azubutv.screens.channel.event.progress.ProgressBarRequestHideEvent;
import com.ixnevio.azubutv.screens.channel.event.progress.ProgressBarRequestShowEvent;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy.listeners.Interceptor;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy.listeners.Listener;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy.notifications.ChannelVideoLoadingNotification;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy.notifications.PendingNotification;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy.notifications.VideoLoadingNotification;
import com.ixnevio.azubutv.screens.channel.utils.VideoUtils;
import com.brightcove.player.media.Catalog;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.media.VideoListener;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class VideoLoadManager {

    private static final String TAG = VideoLoadManager.class.getSimpleName();
    private final EventBus      eventBus;
    private Listener            listener;
    private boolean             started;
    /**
     * Starts as a Dummy, which stands for no load running, so stop and isLoading can be called
     * before any request is made.
     */
    private LoadingTask         loadingTask     = new LoadingTask.Dummy();
    /**
     * Holds a finished result until tryNotifyListener can deliver it. It is cleared on delivery,
     * so each result goes out once.
     */
    private PendingNotification pendingNotification;
    private Interceptor         interceptor;
    /**
     * The task that was current when the screen stopped. The start handler restarts it only if no
     * other request has replaced it in the meantime.
     */
    private LoadingTask         stoppedTask;

    public VideoLoadManager(EventBus eventBus, Listener listener, Bundle savedInstanceState) {
        this.eventBus = eventBus;
        this.listener = listener;

        if(savedInstanceState != null) {
            // Rebuilds and restarts whichever task onSaveInstanceState saved, and shows the
            // progress bar again unless the manager was idle.
            loadingTask = LoadingTask.getFromBundle(savedInstanceState, this);
            loadingTask.start();
            if(!(loadingTask instanceof LoadingTask.Dummy)) {
                loadStarted();
            }
            // A result that had not been delivered before saving is restored here and goes out on
            // the next start event.
            pendingNotification = (PendingNotification) savedInstanceState.getSerializable(PendingNotification.TAG);
        }
    }

    public void loadVideo(VideoDTO video) {
        LoadingTarget loadingTarget = new LoadingTarget(video);
        // The target is recorded before loading starts, so isLatestRequestedGlobal can later tell
        // whether a result belongs to the newest request.
        ApplicationTv.getInstance().getPrefManager().putLastLoadingTarget(loadingTarget);
        updateVideoIfNeeded(video, loadingTarget);

    }

    public void loadVideo(String channelName) {
        LoadingTarget loadingTarget = new LoadingTarget(channelName);
        ApplicationTv.getInstance().getPrefManager().putLastLoadingTarget(loadingTarget);
        loadChannelVideo(channelName, loadingTarget);
    }

    /**
     * Unlike loadVideo, this always runs the update task, even when the video is already complete.
     */
    public void forceLoadVideo(VideoDTO video) {
        LoadingTarget loadingTarget = new LoadingTarget(video);
        ApplicationTv.getInstance().getPrefManager().putLastLoadingTarget(loadingTarget);
        updateVideo(video, loadingTarget);

    }

    private void updateVideoIfNeeded(VideoDTO video, LoadingTarget loadingTarget) {
        // A complete video skips the update task and goes straight to the catalog lookup in
        // videoUpdateFinished, with the same object passed as both the new and the old video.
        if(VideoUtils.isPartial(video)) {
            updateVideo(video, loadingTarget);
        } else {
            videoUpdateFinished(video, video, loadingTarget);
        }
    }

    private void updateVideo(VideoDTO video, LoadingTarget loadingTarget) {
        // The previous task is stopped before it is replaced, so only the newest request's loader
        // is left running.
        loadingTask.stop();
        loadingTask = new VideoUpdateTask(video, loadingTarget, this);
        loadingTask.start();
        loadStarted();
    }

    private void loadChannelVideo(String channelName, LoadingTarget loadingTarget) {
        loadingTask.stop();
        loadingTask = new ChannelVideoLoadingTask(channelName, loadingTarget, this);
        loadingTask.start();
        loadStarted();
    }

    public boolean isLoading() {
        return loadingTask.isLoading();
    }

    /**
     * True while a finished result is waiting for delivery, for example because the screen is
     * stopped.
     */
    public boolean isLoaded() {
        return pendingNotification != null;
    }

    /**
     * First undoes any earlier interceptor by restoring the listener it wrapped. It then installs
     * a Proxy that routes results through the new interceptor. When the proxy's
     * onResultMethodInvoked hook runs, the interceptor's saved listener is put back, so
     * interception covers a single result. Passing null only removes the current interceptor.
     */
    public void interceptResult(Interceptor interceptor) {
        if(this.interceptor != null) {
            listener = this.interceptor.listener;
            this.interceptor = null;
        }
        if(interceptor != null) {
            this.interceptor = interceptor;
            this.interceptor.listener = listener;
            listener = new Listener.Proxy(this.interceptor) {
                @Override
                protected void onResultMethodInvoked() {
                    VideoLoadManager.this.listener = VideoLoadManager.this.interceptor.listener;
                }
            };
        }
    }

    void loadStarted() {
        eventBus.post(new ProgressBarRequestShowEvent());
    }

    void loadStopped() {
        eventBus.post(new ProgressBarRequestHideEvent());
    }

    void videoUpdateFinished(final VideoDTO video, final VideoDTO oldVideo, final LoadingTarget loadingTarget) {

        // The reference id comes from the updated video and falls back to the old one when the
        // update is null or has no id. It keys the Brightcove catalog lookup below.
        String referenceId = null;
        if(video != null) {
            referenceId = video.getReferenceId();
        }

        if(referenceId == null && oldVideo != null) {
            referenceId = oldVideo.getReferenceId();
        }

        // Catalog requests are authenticated with the access token taken from the app's string
        // resources.
        String accessToken = ApplicationTv.getInstance().getString(R.string.brightcove_access_token);

        Catalog mediaCatalogue = new Catalog(accessToken);

        mediaCatalogue.findVideoByReferenceID(referenceId, new VideoListener() {
            @Override
            public void onVideo(Video bcovVideo) {

                if(video != null) {
                    video.setBcovProperties(bcovVideo.getProperties());
                }

                // Only a video with no links gets one: the first MP4 source is added as an HTTP
                // link with a fixed bitrate and category, whatever the source's actual quality.
                if(video != null && video.getUrls().isEmpty()){

                    SourceCollection videoSources = bcovVideo.getSourceCollections().get(DeliveryType.MP4);

                    if(videoSources != null && !videoSources.getSources().isEmpty()){
                        Source source = videoSources.getSources().iterator().next();
                        LinkDTO videoLink = new LinkDTO();
                        videoLink.setUrl(source.getUrl());
                        videoLink.setBitrate(2230000);
                        videoLink.setBitrateCategory("720p");
                        videoLink.setProtocol(ProtocolType.HTTP);

                        video.getUrls().add(videoLink);
                    }
                }

                // The order matters. Progress is hidden and the task is reset to a Dummy before
                // the notification is stored, so isLoading is already false when the listener
                // hears of the result.
                loadStopped();
                loadingTask = new LoadingTask.Dummy();
                pendingNotification = new VideoLoadingNotification(video, oldVideo, loadingTarget);
                tryNotifyListener();
            }

            @Override
            public void onError(String errorMessage) {
                // A catalog failure is reported as a failed channel load with a null list,
                // whichever kind of target was requested.
                channelVideoLoadFinished(null, loadingTarget);
            }
        });

    }

    void channelVideoLoadFinished(ArrayList<VideoDTO> result, LoadingTarget loadingTarget) {
        // Progress is hidden even when the first video still needs an update; in that case
        // updateVideo shows it again.
        loadStopped();

        if(result == null) {
            loadingTask = new LoadingTask.Dummy();
            pendingNotification = new ChannelVideoLoadingNotification(null, loadingTarget);
            tryNotifyListener();
        } else if(result.size() == 0 || result.get(0) == null) {
            loadingTask = new LoadingTask.Dummy();
            pendingNotification = new ChannelVideoLoadingNotification(result, loadingTarget);
            tryNotifyListener();
        } else {
            // Only the first video is used. For example, with a list of three videos, element 0
            // continues to the update step and the other two are dropped.
            updateVideoIfNeeded(result.get(0), loadingTarget);
        }

    }

    private void tryNotifyListener() {
        // Delivery needs both a pending result and a started screen; otherwise the result stays
        // queued.
        if(pendingNotification == null || !isNotificationsAllowed()) {
            return;
        }
        // The field is cleared before the call, so a re-entrant call from the listener cannot
        // deliver the same result twice.
        PendingNotification notification = pendingNotification;
        pendingNotification = null;
        notification.notify(listener);
    }

    private boolean isNotificationsAllowed() {
        return started;
    }

    public void onEvent(OnChannelScreenStartEvent event) {
        started = true;
        // A task stopped along with the screen is rebuilt from its own saved state and restarted,
        // but only if it is still current. A request made while the screen was stopped has already
        // replaced it and is left alone.
        if(stoppedTask != null && stoppedTask == loadingTask) {
            Bundle state = new Bundle();
            loadingTask.putIntoBundle(state);
            loadingTask = LoadingTask.getFromBundle(state, this);
            loadingTask.start();
        }
        stoppedTask = null;
        tryNotifyListener();
    }

    public void onEvent(OnChannelScreenStopEvent event) {
        started = false;
        // With the task stopped, no result arrives while the screen is stopped. A result already
        // pending waits for the next start, where the stopped task starts again.
        loadingTask.stop();
        stoppedTask = loadingTask;
    }

    public void onEvent(OnDestroyEvent event) {
        // Stops the running load on destroy. Unlike the screen-stop handler, it keeps no task to
        // restart later.
        loadingTask.stop();
    }

    @Deprecated
    public void onSaveInstanceState(Bundle outState) {
        // Saves the undelivered result and the current task in the layout that the constructor
        // reads back.
        outState.putSerializable(PendingNotification.TAG, pendingNotification);
        loadingTask.putIntoBundle(outState);
    }

    public static boolean isLatestRequestedGlobal(LoadingTarget loadingTarget) {
        // Compares with the target stored in preferences by the most recent loadVideo or
        // forceLoadVideo call, which is app-wide rather than per manager.
        LoadingTarget lastLoadingTarget = ApplicationTv.getInstance().getPrefManager().getLastLoadingTarget();
        return loadingTarget.equals(lastLoadingTarget);
    }

}
