/*
 * Holds the result of a channel live-stream lookup and later replays it to a Listener. A null list
 * becomes onError, an empty list onChannelOffline, and otherwise the first video goes to
 * onVideoLoaded.
 */
package com.ixnevio.azubutv.screens.channel.manager.player.videoloader.notifications;

import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.LoadingTarget;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.VideoLoadManager;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.listeners.Listener;

import java.util.ArrayList;

public class ChannelVideoLoadingNotification extends PendingNotification{

    private ArrayList<VideoDTO> result;

    public ChannelVideoLoadingNotification(ArrayList<VideoDTO> result, LoadingTarget loadingTarget) {
        super(loadingTarget);
        this.result = result;
    }

    @Override
    public void notify(Listener listener) {
        boolean latestRequestedGlobal = VideoLoadManager.isLatestRequestedGlobal(loadingTarget);
        // Null means the request produced nothing; onError gets a null video because there is no
        // earlier video to fall back on.
        if (result == null) {
            listener.onError(null, latestRequestedGlobal);
        } else if (result.size() == 0 || result.get(0) == null) {
            listener.onChannelOffline();
        } else {
            listener.onVideoLoaded(result.get(0), latestRequestedGlobal);
        }

    }
}
