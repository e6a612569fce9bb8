/*
 * Turns a channel live-stream result into exactly one listener call.
 */
package com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy.notifications;

import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy.LoadingTarget;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy.VideoLoadManager;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy.listeners.Listener;

import java.util.ArrayList;

public class ChannelVideoLoadingNotification extends PendingNotification {
    private ArrayList<VideoDTO> result;

    public ChannelVideoLoadingNotification(ArrayList<VideoDTO> result, LoadingTarget loadingTarget) {
        super(loadingTarget);
        this.result = result;
    }

    @Override
    public void notify(Listener listener) {
        // Asked of VideoLoadManager for the stored target at notify time, not when the result was
        // built, and passed on with the loaded and error outcomes.
        boolean isLatest = VideoLoadManager.isLatestRequestedGlobal(loadingTarget);
        // A null list means the request failed; an empty list or a null first entry means the
        // channel is offline; otherwise only the first entry is delivered.
        if (result == null) {
            listener.onError(null, isLatest);
        } else if (result.size() == 0 || result.get(0) == null) {
            listener.onChannelOffline();
        } else {
            listener.onVideoLoaded(result.get(0), isLatest);
        }
    }
}
