/*
 * Serializable snapshot of the channel screen: the channel, broadcaster, channel name, playback
 * info and the video to load first. One constructor copies live values for saving; the other takes
 * only the channel and video from the arguments manager and leaves the rest null.
 */
package com.ixnevio.azubutv.screens.channel.manager.init;

import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.UserDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackInfo;

import java.io.Serializable;

/**
 * Composite object which stands for both initial and current states.
 * Is used to persist current state and recover it later.
 */
public class ChannelScreenState implements Serializable {

    public static final String TAG = ChannelScreenState.class.getSimpleName();

    private ChannelDTO channel;
    private UserDTO broadcaster;
    private String channelName;

    /**
     * Null means there is no playback to restore, and the initializers then start loading instead.
     */
    private PlaybackInfo playbackInfo;

    /* Indicates which video to load first*/
    private VideoDTO pendingVideo;


    /* Current state */
    public ChannelScreenState(ChannelDTO channel, UserDTO broadcaster, String channelName, PlaybackInfo playbackInfo, VideoDTO pendingVideo) {
        this.channel = channel;
        this.broadcaster = broadcaster;
        this.channelName = channelName;

        this.playbackInfo = playbackInfo;

        this.pendingVideo = pendingVideo;
    }

    /* Initial state from the arguments */
    public ChannelScreenState(ChannelScreenArgumentsManager argumentsManager) {
        // Broadcaster, channel name and playback info stay null here, so getActiveVideo returns
        // null and getVideo falls back to the pending video.
        this.channel = argumentsManager.getChannel();
        this.pendingVideo = argumentsManager.getVideo();
    }

    public ChannelDTO getChannel() {
        return channel;
    }

    public UserDTO getBroadcaster() {
        return broadcaster;
    }

    public String getChannelName() {
        return channelName;
    }

    public PlaybackInfo getPlaybackInfo() {
        return playbackInfo;
    }

    public void setPlaybackInfo(final PlaybackInfo playbackInfo) {
        this.playbackInfo = playbackInfo;
    }

    public VideoDTO getPendingVideo() {
        return pendingVideo;
    }

    public VideoDTO getActiveVideo() {
        return playbackInfo != null ? playbackInfo.getVideo() : null;
    }

    /**
     * Prefers the playing video over the pending one. With playback holding video A and pending
     * video B, A is returned; with no playback, B is returned; with neither, the result is null.
     */
    public VideoDTO getVideo() {
        VideoDTO activeVideo = getActiveVideo();

        if (activeVideo != null)
            return activeVideo;

        VideoDTO pendingVideo = getPendingVideo();
        if (pendingVideo != null)
            return pendingVideo;
        else
            return null;
    }

    /**
     * Does nothing when there is no playback.
     */
    public void adjustSettingsAfterBackground() {
        if (playbackInfo != null)
            playbackInfo.adjustSettingsAfterBackground();
    }
}
