/*
 * Periodically re-fetches the video on the channel screen by its id and writes the fresh copy back
 * into the metadata manager, but only while that video is a VOD. Metadata change events switch
 * polling on when a VOD appears and off when the video is gone or of another type. isRunning
 * records that switch, so stop and start lifecycle events resume only polling that was on. The
 * videoRequesterTask field keeps at most one request pending, and only a non-null result is
 * stored.
 */
package com.ixnevio.azubutv.screens.channel.manager.player.infoloader;

import android.os.Handler;
import android.support.annotation.Nullable;

import com.ixnevio.azubutv.base.events.lifecycle.OnStartEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStopEvent;
import com.ixnevio.azubutv.comm.RequestTask;
import com.ixnevio.azubutv.comm.VideoByIdAPI;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.dto.VideoType;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.event.metadata.ChannelScreenMetadataChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;

import java.util.concurrent.TimeUnit;

public class VideoModelRequester {
    private static final String TAG = ChannelInfoModelRequester.class.getSimpleName();
    /**
     * Last fetched result, null after a failed fetch.
     */
    private VideoDTO updatedVideo;

    protected VideoRequesterTask videoRequesterTask;

    private final Container container = Container.getInstance();
    /**
     * Three minutes, 180000 ms, between requests.
     */
    private int delayTime = (int) TimeUnit.MINUTES.toMillis(3);
    private Handler handler = new Handler();

    private Runnable runnablePeriodicRequest = new Runnable() {
        @Override
        public void run() {
            doWork();
            handler.postDelayed(runnablePeriodicRequest, delayTime);
        }
    };

    /**
     * Set when polling is switched on; a lifecycle stop removes pending ticks but leaves this
     * true, so the next start resumes.
     */
    private boolean isRunning = false;
    private ChannelScreenMetadataManager channelScreenMetadataManager;

    public VideoModelRequester(ChannelScreenMetadataManager channelScreenMetadataManager) {
        this.channelScreenMetadataManager = channelScreenMetadataManager;
    }

    /**
     * Uses the id of whatever video the manager holds now, and does nothing when there is none or
     * a request is still pending.
     */
    private void doWork() {
        VideoDTO video = channelScreenMetadataManager.getVideo();
        if (video != null) {
            int id = video.getId();
            if (videoRequesterTask == null) {
                videoRequesterTask = new VideoRequesterTask(new VideoByIdAPI());
                videoRequesterTask.setVideoId(id);
                videoRequesterTask.execute();
            }
        }
    }

    /**
     * Resumes with an immediate request only if polling was on before the stop; otherwise it waits
     * for a metadata change.
     */
    public void onEvent(OnStartEvent onStartEvent) {
        if (isRunning) {
            doWork();
            startUpdate();
        }
    }

    public void onEvent(OnStopEvent onStopEvent) {
        stopUpdate();
    }

    public void onEvent(ChannelScreenMetadataChangedEvent event) {
        resetRequester();
    }

    /**
     * A VOD starts polling if it is off, with no immediate request, so the first fetch comes one
     * interval later; a null or non-VOD video stops it if it is on.
     */
    private void resetRequester() {
        VideoDTO video = channelScreenMetadataManager.getVideo();
        if(video != null && video.getType().equals(VideoType.VOD)) {
            if (!isRunning) {
                startUpdate();
            }
        } else if (isRunning) {
            stopUpdate();
            isRunning = false;
        }
    }

    private void startUpdate() {
        if (handler != null) {
            handler.postDelayed(runnablePeriodicRequest, delayTime);
            isRunning = true;
        }
    }

    /**
     * Removes only pending ticks; isRunning and a request in flight are left as they are.
     */
    private void stopUpdate() {
        if (handler != null) {
            handler.removeCallbacks(runnablePeriodicRequest);
        }
    }

    /**
     * Later ticks and events read the video from the manager set here.
     */
    public void setChannelScreenMetadataManager(ChannelScreenMetadataManager channelScreenMetadataManager) {
        this.channelScreenMetadataManager = channelScreenMetadataManager;
    }

    private class VideoRequesterTask extends RequestTask<VideoByIdAPI, VideoDTO> {
        /**
         * Set before execute, so each request keeps the id it was started with.
         */
        private int videoId;

        public VideoRequesterTask(VideoByIdAPI videoByIdAPI) {
            super(videoByIdAPI);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected VideoDTO doInBackground() {
            VideoDTO result = api.getVideoById(videoId);
            return result;
        }

        @Override
        protected void onPostExecute(@Nullable VideoDTO result) {
            // A failed fetch gives null and leaves the manager's video, and so the polling, as it
            // was.
            updatedVideo = result;
            videoRequesterTask = null;
            if (result != null) {
                channelScreenMetadataManager.setVideo(updatedVideo);
            }
        }

        public void setVideoId(int videoId) {
            this.videoId = videoId;
        }
    }
}
