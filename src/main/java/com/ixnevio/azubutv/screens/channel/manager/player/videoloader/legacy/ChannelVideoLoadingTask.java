/*
 * Runs one background fetch of a channel's videos and passes the outcome, together with the task's
 * loading target, to VideoLoadManager.channelVideoLoadFinished. Along with the base target, the
 * task saves the channel name under the "ChannelDTO" key, and the bundle constructor reads it back
 * so LoadingTask.getFromBundle can rebuild an equivalent task after restore.
 */
package com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy.loaders.ChannelVideoLoader;

import java.util.ArrayList;

class ChannelVideoLoadingTask extends LoadingTask {

    private String          channelName;
    private VideoLoadManager loadManager;
    private Loader           videoLoader;

    ChannelVideoLoadingTask(String channelName, LoadingTarget loadingTarget, VideoLoadManager loadManager) {
        super(loadingTarget);
        this.channelName = channelName;
        this.loadManager = loadManager;
    }

    @Override
    public void start() {
        // Cancels any loader that is already running, so calling start again restarts the fetch
        // and does not leave two fetches reporting to the manager.
        stop();
        videoLoader = new Loader(channelName);
        videoLoader.execute();
    }

    @Override
    public void stop() {
        if(videoLoader!=null) {
            videoLoader.cancel();
            videoLoader = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The channel name is written before super adds the target, and both go into the same
        // bundle that LoadingTask.getFromBundle later hands back to the restoring constructor.
        outState.putSerializable("ChannelDTO", channelName);
        super.onSaveInstanceState(outState);
    }

    ChannelVideoLoadingTask(Bundle savedInstanceState, VideoLoadManager loadManager) {
        super(savedInstanceState);
        this.loadManager = loadManager;
        channelName = (String) savedInstanceState.getSerializable("ChannelDTO");
    }

    private class Loader extends ChannelVideoLoader {

        protected Loader(String channelName) {
            super(channelName);
        }

        @Override
        protected void onPostExecute(@Nullable ArrayList<VideoDTO> videoDTOs) {
            loadManager.channelVideoLoadFinished(result, loadingTarget);
        }
    }
}
