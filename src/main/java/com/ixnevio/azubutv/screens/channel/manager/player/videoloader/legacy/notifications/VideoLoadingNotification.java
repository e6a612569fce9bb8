/*
 * Turns the result of refetching a single video into exactly one listener call; on failure the
 * listener gets the old video that was requested instead of a null.
 */
package com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy.notifications;

import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy.LoadingTarget;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy.VideoLoadManager;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy.listeners.Listener;

public class VideoLoadingNotification extends PendingNotification {
    private VideoDTO oldVideo;
    private VideoDTO result;

    public VideoLoadingNotification(VideoDTO result, VideoDTO oldVideo, LoadingTarget loadingTarget) {
        super(loadingTarget);
        this.oldVideo = oldVideo;
        this.result = result;
    }

    @Override
    public void notify(Listener listener) {
        // Read for the stored target at notify time.
        boolean isLatest = VideoLoadManager.isLatestRequestedGlobal(loadingTarget);

        // There is no offline case here: a null result is always reported as an error.
        if (result == null) {
            listener.onError(oldVideo, isLatest);
        } else {
            listener.onVideoLoaded(result, isLatest);
        }
    }

}
