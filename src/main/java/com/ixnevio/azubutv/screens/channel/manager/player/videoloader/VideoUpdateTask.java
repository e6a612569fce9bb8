/*
 * Loading task that fetches fresh details for one video and reports them through
 * VideoLoadManager.videoUpdateFinished, along with the original video and its loading target. The
 * original video is saved to and restored from a Bundle so the task can be rebuilt after state
 * restoration.
 */
package com.ixnevio.azubutv.screens.channel.manager.player.videoloader;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.loaders.VideoLoader;

class VideoUpdateTask extends LoadingTask {
    private VideoDTO oldVideo;
    private Loader videoLoader;
    private VideoLoadManager loadManager;

    VideoUpdateTask(VideoDTO videoToUpdate, LoadingTarget loadingTarget, VideoLoadManager loadManager) {
        super(loadingTarget);
        this.oldVideo = videoToUpdate;
        this.loadManager = loadManager;
    }

    @Override
    public void start() {
        // Cancels any earlier loader first so a restart never leaves two requests running.
        stop();
        videoLoader = new Loader(oldVideo);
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
        // Stored under "VideoDTO", the key the restoring constructor reads.
        outState.putSerializable("VideoDTO", oldVideo);
        super.onSaveInstanceState(outState);
    }

    /**
     * Restoring constructor used by LoadingTask.getFromBundle; the manager starts it afterwards.
     */
    VideoUpdateTask(Bundle savedInstanceState, VideoLoadManager loadManager) {
        super(savedInstanceState);
        this.loadManager = loadManager;
        this.oldVideo = (VideoDTO) savedInstanceState.getSerializable("VideoDTO");
    }

    private class Loader extends VideoLoader {
        public Loader(VideoDTO videoToUpdate) {
            super(videoToUpdate);
        }

        @Override
        protected void onPostExecute(@Nullable VideoDTO result) {
            loadManager.videoUpdateFinished(this.result, oldVideo, loadingTarget); // uses the result field inherited from the loader base class
        }
    }
}
