package com.ixnevio.azubutv.screens.channel.manager.playback.local.akamai;

import android.os.SystemClock;

import com.ixnevio.azubutv.screens.channel.manager.playback.rendition.legacy.VideoSelector;
import com.ixnevio.azubutv.utils.Log;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.view.BrightcoveExoPlayerTextureVideoView;

import de.greenrobot.event.EventBus;

/**
 * Media analytics for the local player: one session per video, from onNewVideo() until the next
 * video or clear(). It measures the time spent playing from the player's play and pause events
 * and logs each session when it ends.
 */
public class AkamaiAnalyticsContainer {

    private static final String TAG = AkamaiAnalyticsContainer.class.getSimpleName();

    private VideoSelector video;
    private long playStartedAt = -1;
    private long playedMillis;
    private int pauseCount;

    public AkamaiAnalyticsContainer(BrightcoveExoPlayerTextureVideoView videoView, EventBus eventBus) {
        EventEmitter eventEmitter = videoView.getEventEmitter();
        eventEmitter.on("didPlay", new EventListener() {
            @Override
            public void processEvent(Event event) {
                if (video != null && playStartedAt < 0) {
                    playStartedAt = SystemClock.elapsedRealtime();
                }
            }
        });
        eventEmitter.on("didPause", new EventListener() {
            @Override
            public void processEvent(Event event) {
                if (playStartedAt >= 0) {
                    pauseCount++;
                }
                stopPlayClock();
            }
        });
        eventEmitter.on("completed", new EventListener() {
            @Override
            public void processEvent(Event event) {
                stopPlayClock();
            }
        });
    }

    /**
     * Ends the current session, if any, and starts one for the video.
     */
    public void onNewVideo(VideoSelector videoSelector) {
        clear();
        video = videoSelector;
        if (video != null) {
            Log.d(TAG, "Session start: id=" + video.getId() + ", type=" + video.getType()
                    + ", url=" + video.getVideoUrl());
        }
    }

    /**
     * Ends the current session, if any.
     */
    public void clear() {
        if (video != null) {
            stopPlayClock();
            Log.d(TAG, "Session end: id=" + video.getId() + ", played=" + playedMillis
                    + " ms, pauses=" + pauseCount);
        }
        video = null;
        playStartedAt = -1;
        playedMillis = 0;
        pauseCount = 0;
    }

    private void stopPlayClock() {
        if (playStartedAt >= 0) {
            playedMillis += SystemClock.elapsedRealtime() - playStartedAt;
            playStartedAt = -1;
        }
    }
}
