/*
 * Serializable holder for the player screen's channel, current playback info and a video waiting
 * to be played. getVideo resolves which video the screen represents: the active playback's video
 * when there is one, otherwise the pending video. The pending video is cleared by
 * setPendingVideoProcessed once it has been handled.
 */
package com.ixnevio.azubutv.screens.channel.manager.player;

import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.screens.channel.manager.ChannelScreenArgumentsManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackInfo;

import java.io.Serializable;

public class PlayerState implements Serializable {
    public static final String TAG = PlayerState.class.getSimpleName();

    private ChannelDTO channel;
    private PlaybackInfo playbackInfo;
    private VideoDTO pendingVideo;

    public PlayerState(ChannelDTO channel, PlaybackInfo playbackInfo, VideoDTO pendingVideo) {
        this.channel = channel;
        this.playbackInfo = playbackInfo;
        this.pendingVideo = pendingVideo;
    }

    /**
     * Builds state from screen arguments; playbackInfo starts null, so getActiveVideo returns null
     * until setPlaybackInfo is called.
     */
    public PlayerState(ChannelScreenArgumentsManager argumentsManager) {
        channel = argumentsManager.getChannel();
        pendingVideo = argumentsManager.getVideo();
    }

    public ChannelDTO getChannel() {
        return channel;
    }

    public PlaybackInfo getPlaybackInfo() {
        return playbackInfo;
    }

    public void setPlaybackInfo(PlaybackInfo playbackInfo) {
        this.playbackInfo = playbackInfo;
    }

    public VideoDTO getPendingVideo() {
        return pendingVideo;
    }

    public void setPendingVideo(VideoDTO pendingVideo) {
        this.pendingVideo = pendingVideo;
    }

    public void setPendingVideoProcessed() {
        this.pendingVideo = null;
    }

    public VideoDTO getActiveVideo() {
        return this.playbackInfo != null ? playbackInfo.getVideo() : null;
    }

    /**
     * Returns the pending video only when there is no active video; when both are null it returns
     * null.
     */
    public VideoDTO getVideo() {
        VideoDTO activeVideo = getActiveVideo();
        if (activeVideo == null) {
            VideoDTO pendingVideo = getPendingVideo();
            if (pendingVideo != null) {
                return pendingVideo;
            }
        }
        return activeVideo;
    }

    /**
     * Delegates to the playback info; without one there is nothing to adjust.
     */
    public void adjustSettingsAfterBackground() {
        if (playbackInfo != null) {
            playbackInfo.adjustSettingsAfterBackground();
        }
    }
}
