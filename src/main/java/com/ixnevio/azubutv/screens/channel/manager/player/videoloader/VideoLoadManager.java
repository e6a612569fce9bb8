/*
 * Runs one video load at a time and delivers its result to a listener only while the screen is
 * started. Each video or channel request records its target in preferences, stops the current
 * task, starts a new one and shows a progress bar. When a task finishes it calls back here: the
 * progress bar is hidden, the task is replaced by Dummy and the result is kept as a pending
 * notification. A result that arrives while stopped is delivered on the next OnStartEvent. Both
 * the task and the pending notification survive through the saved-state Bundle.
 */
package com.ixnevio.azubutv.screens.channel.manager.player.videoloader;

import android.os.Bundle;

import com.ixnevio.azubutv.base.events.lifecycle.OnDestroyEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStartEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStopEvent;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.screens.channel.event.progress.ProgressBarRequestHideEvent;
import com.ixnevio.azubutv.screens.channel.event.progress.ProgressBarRequestShowEvent;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.listeners.Interceptor;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.listeners.Listener;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.notifications.ChannelVideoLoadingNotification;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.notifications.PendingNotification;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.notifications.VideoLoadingNotification;
import com.ixnevio.azubutv.screens.channel.utils.VideoUtils;
import com.ixnevio.azubutv.utils.ClassNameUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class VideoLoadManager {
    private static final String TAG = ClassNameUtils.getCurrentClassName();

    private final EventBus eventBus;
    private Interceptor interceptor;
    /**
     * Never null: Dummy stands in whenever no load is running.
     */
    private LoadingTask loadingTask = new LoadingTask.Dummy();
    /**
     * Holds the last finished result until it can be delivered; cleared on delivery.
     */
    private PendingNotification pendingNotification;
    private boolean started;
    private Listener listener;

    public VideoLoadManager(EventBus eventBus, Listener listener, Bundle savedInstanceState) {
        this.eventBus = eventBus;
        this.listener = listener;

        // On restore the task is restarted from scratch; Dummy's start does nothing, and the
        // progress bar is shown only for a real task.
        if (savedInstanceState != null) {
            LoadingTask restoredTask = LoadingTask.getFromBundle(savedInstanceState, this);
            if (restoredTask != null) {
                loadingTask = restoredTask;
            }
            loadingTask.start();
            if (!(loadingTask instanceof LoadingTask.Dummy)) {
                loadStarted();
            }
            pendingNotification = (PendingNotification) savedInstanceState.getSerializable(PendingNotification.TAG);
        }
    }

    public void loadVideo(VideoDTO video) {
        LoadingTarget loadingTarget = new LoadingTarget(video);
        ApplicationTv.getInstance().getPrefManager().putLastLoadingTarget(loadingTarget);
        // A complete video finishes at once without a network load; only partial videos are
        // fetched.
        updateVideoIfNeeded(video, loadingTarget);
    }

    public void loadVideo(ChannelDTO channel) {
        LoadingTarget loadingTarget = new LoadingTarget(channel);
        ApplicationTv.getInstance().getPrefManager().putLastLoadingTarget(loadingTarget);
        loadChannelVideo(channel, loadingTarget);
    }

    /**
     * Always refetches, even when the video is already complete.
     */
    public void forceLoadVideo(VideoDTO video) {
        LoadingTarget loadingTarget = new LoadingTarget(video);
        ApplicationTv.getInstance().getPrefManager().putLastLoadingTarget(loadingTarget);
        updateVideo(video, loadingTarget);
    }

    private void updateVideoIfNeeded(VideoDTO video, LoadingTarget loadingTarget) {
        if (VideoUtils.isPartial(video)) {
            updateVideo(video, loadingTarget);
        } else {
            // Stops any running load so that its late result cannot overwrite this one.
            loadingTask.stop();
            // The same video is passed as both result and source.
            videoUpdateFinished(video, video, loadingTarget);
        }
    }

    private void updateVideo(VideoDTO video, LoadingTarget loadingTarget) {
        loadingTask.stop();
        loadingTask = new VideoUpdateTask(video, loadingTarget, this);
        loadingTask.start();
        loadStarted();
    }

    private void loadChannelVideo(ChannelDTO channel, LoadingTarget loadingTarget) {
        loadingTask.stop();
        loadingTask = new ChannelVideoLoadingTask(channel, loadingTarget, this);
        loadingTask.start();
        loadStarted();
    }

    public boolean isLoading() {
        return loadingTask.isLoading();
    }

    public boolean isLoaded() {
        return pendingNotification != null;
    }

    /**
     * Only one interceptor is active at a time: any earlier one is removed first by restoring the
     * listener it had saved. A new interceptor saves the current listener and is reached through a
     * Listener.Proxy. When the proxy's onResultMethodInvoked hook runs, the saved listener is put
     * back, detaching the interceptor. Passing null just removes the current interceptor.
     */
    public void interceptResult(Interceptor newInterceptor) {
        if (interceptor != null) {
            listener = interceptor.listener;
            interceptor = null;
        }
        if (newInterceptor != null) {
            interceptor = newInterceptor;
            interceptor.listener = listener;
            listener = new Listener.Proxy(interceptor) {
                @Override
                protected void onResultMethodInvoked() {
                    VideoLoadManager.this.listener = VideoLoadManager.this.interceptor.listener;
                }
            };
        }
    }

    // Common callbacks
    void loadStarted() {
        eventBus.post(new ProgressBarRequestShowEvent());
    }

    void loadStopped() {
        eventBus.post(new ProgressBarRequestHideEvent());
    }

    void videoUpdateFinished(VideoDTO video, VideoDTO sourceVideo, LoadingTarget loadingTarget) {
        loadStopped();
        this.loadingTask = new LoadingTask.Dummy();
        this.pendingNotification = new VideoLoadingNotification(video, sourceVideo, loadingTarget);
        tryNotifyListener();
    }

    /**
     * A null list, an empty list or one with a null first entry is delivered as a channel result.
     * Otherwise the first video goes through updateVideoIfNeeded, so a partial video triggers a
     * follow-up VideoUpdateTask for the same target.
     */
    void channelVideoLoadFinished(ArrayList<VideoDTO> videos, LoadingTarget loadingTarget) {
        loadStopped();
        if (videos == null) {
            loadingTask = new LoadingTask.Dummy();
            pendingNotification = new ChannelVideoLoadingNotification(null, loadingTarget);
            tryNotifyListener();
        } else if (videos.size() == 0 || videos.get(0) == null) {
            loadingTask = new LoadingTask.Dummy();
            pendingNotification = new ChannelVideoLoadingNotification(videos, loadingTarget);
            tryNotifyListener();
        } else {
            updateVideoIfNeeded(videos.get(0), loadingTarget);
        }
    }
    // //Common callbacks

    private void tryNotifyListener() {
        if (pendingNotification == null || !isNotificationsAllowed()) {
            return;
        }

        // The field is cleared before notifying so that a listener which triggers another load or
        // start event cannot receive the same notification twice.
        PendingNotification notification = pendingNotification;
        pendingNotification = null;
        notification.notify(listener);
    }


    private boolean isNotificationsAllowed() {
        return started;
    }

    /**
     * Delivers any result that finished while the screen was stopped.
     */
    public void onEvent(OnStartEvent event) {
        started = true;
        tryNotifyListener();
    }

    public void onEvent(OnStopEvent event) {
        started = false;
    }

    public void onEvent(OnDestroyEvent event) {
        // Only the task is stopped; a pending notification is kept.
        this.loadingTask.stop();
    }

    @Deprecated
    public void onSaveInstanceState(Bundle outState) {
        // Saves the undelivered result and the current task; a Dummy task is saved too and comes
        // back as Dummy.
        outState.putSerializable(PendingNotification.TAG, pendingNotification);
        loadingTask.putIntoBundle(outState);
    }

    /**
     * True only when the given target equals the last one stored by loadVideo or forceLoadVideo; a
     * result whose target differs belongs to an older request.
     */
    public static boolean isLatestRequestedGlobal(LoadingTarget loadingTarget) {
        LoadingTarget lastLoadingTarget = ApplicationTv.getInstance().getPrefManager().getLastLoadingTarget();
        return loadingTarget.equals(lastLoadingTarget);
    }
}
