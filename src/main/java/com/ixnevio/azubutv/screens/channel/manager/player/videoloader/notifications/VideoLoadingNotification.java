/*
 * Holds the result of fetching one video again and replays it to a Listener. A null result becomes
 * onError carrying the fallback video, and any other result becomes onVideoLoaded.
 */
package com.ixnevio.azubutv.screens.channel.manager.player.videoloader.notifications;

import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.LoadingTarget;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.VideoLoadManager;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.listeners.Listener;

public class VideoLoadingNotification extends PendingNotification {

    /**
     * Fallback video given to onError, so the listener still receives a video when the fetch
     * returns nothing.
     */
    private VideoDTO oldVideo;
    private VideoDTO result;

    public VideoLoadingNotification(VideoDTO result, VideoDTO defaultReturnVideo,
                                    LoadingTarget loadingTarget) {
        super(loadingTarget);
        this.oldVideo = defaultReturnVideo;
        this.result = result;
    }

    @Override
    public void notify(Listener listener) {
        // Computed at delivery time, not at creation, so it shows whether this target is still the
        // latest request when the listener runs.
        boolean latestRequestedGlobal = VideoLoadManager.isLatestRequestedGlobal(loadingTarget);
        if(result == null){
            listener.onError(oldVideo, latestRequestedGlobal);
        } else {
            listener.onVideoLoaded(result, latestRequestedGlobal);
        }
    }
}
