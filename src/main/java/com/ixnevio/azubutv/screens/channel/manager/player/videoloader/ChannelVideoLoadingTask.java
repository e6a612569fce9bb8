/*
 * Loading task that fetches a channel's video list in the background and hands the result,
 * together with its loading target, to VideoLoadManager.channelVideoLoadFinished. The channel is
 * saved to and restored from a Bundle so the task can be rebuilt and restarted after state
 * restoration.
 */
package com.ixnevio.azubutv.screens.channel.manager.player.videoloader;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.loaders.ChannelVideoLoader;

import java.util.ArrayList;

class ChannelVideoLoadingTask extends LoadingTask {
    private ChannelDTO channel;
    private Loader videoLoader;
    private VideoLoadManager loadManager;

    ChannelVideoLoadingTask(ChannelDTO channel, LoadingTarget loadingTarget, VideoLoadManager loadManager) {
        super(loadingTarget);
        this.channel = channel;
        this.loadManager = loadManager;
    }

    @Override
    public void start() {
        // Cancels any loader still running so at most one request per task is in flight.
        stop();
        videoLoader = new Loader(channel);
        videoLoader.execute();
    }

    @Override
    public void stop() {
        if (videoLoader != null) {
            videoLoader.cancel();
            videoLoader = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under "ChannelDTO", the same key the restoring constructor reads; the base class
        // adds the loading target.
        outState.putSerializable("ChannelDTO", channel);
        super.onSaveInstanceState(outState);
    }

    /**
     * Restoring constructor used by LoadingTask.getFromBundle; it does not start loading.
     */
    ChannelVideoLoadingTask(Bundle savedInstanceState, VideoLoadManager loadManager) {
        super(savedInstanceState);
        this.loadManager = loadManager;
        channel = (ChannelDTO) savedInstanceState.getSerializable("ChannelDTO");
    }

    private class Loader extends ChannelVideoLoader {
        protected Loader(final ChannelDTO channel) {
            super(channel);
        }

        @Override
        protected void onPostExecute(@Nullable ArrayList<VideoDTO> result) {
            loadManager.channelVideoLoadFinished(this.result, loadingTarget); // uses the result field inherited from the loader base class
        }
    }
}
