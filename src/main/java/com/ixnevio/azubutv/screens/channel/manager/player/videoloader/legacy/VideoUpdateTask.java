/*
 * Fetches fuller data for a video in the background, then passes the fetched video, the video it
 * started from and the task's target to VideoLoadManager.videoUpdateFinished. Along with the base
 * target, it saves the starting video under "VideoDTO" so the bundle constructor can rebuild the
 * task after restore.
 */
package com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy.loaders.VideoLoader;

class VideoUpdateTask extends LoadingTask {

    private Loader          videoLoader;
    private VideoDTO        oldVideo;
    private VideoLoadManager loadManager;


    VideoUpdateTask(VideoDTO videoToUpdate, LoadingTarget loadingTarget, VideoLoadManager loadManager) {
        super(loadingTarget);
        oldVideo = videoToUpdate;
        this.loadManager = loadManager;
    }

    @Override
    public void start() {
        // Cancels any running loader first, so calling start again restarts the fetch instead of
        // running two at once.
        stop();
        videoLoader = new Loader(oldVideo);
        videoLoader.execute();
    }

    @Override
    public void stop() {
        if(videoLoader != null) {
            videoLoader.cancel();
            videoLoader = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("VideoDTO", oldVideo);
        super.onSaveInstanceState(outState);
    }

    VideoUpdateTask(Bundle savedInstanceState, VideoLoadManager loadManager) {
        super(savedInstanceState);
        this.loadManager = loadManager;
        oldVideo = (VideoDTO) savedInstanceState.getSerializable("VideoDTO");
    }

    private class Loader extends VideoLoader {

        public Loader(VideoDTO videoToUpdate) {
            super(videoToUpdate);
        }

        @Override
        protected void onPostExecute(@Nullable VideoDTO videoDTO) {
            // The original video is passed along so the manager can fall back to its reference id
            // when the fetched one has none.
            loadManager.videoUpdateFinished(result, oldVideo, loadingTarget);
        }
    }
}
