/*
 * Holds the channel screen's state: the channel, broadcaster, channel name, playback info and a
 * pending video. It is built either with all values at once or from an arguments manager that
 * supplies only the channel and the video. Playback info can be set later. getVideo then prefers
 * the video being played and falls back to the pending one.
 */
package com.ixnevio.azubutv.screens.channel.manager.init;

import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.UserDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackInfo;

public class ChannelScreenViewState {

    public static final String TAG = ChannelScreenState.class.getSimpleName();
    private ChannelDTO channel;
    private UserDTO broadcaster;
    private String channelName;
    private PlaybackInfo playbackInfo;
    private VideoDTO pendingVideo;

    public ChannelScreenViewState(ChannelDTO channel, UserDTO broadcaster, String channelName, PlaybackInfo playbackInfo, VideoDTO pendingVideo) {
        this.channel = channel;
        this.broadcaster = broadcaster;
        this.channelName = channelName;
        this.playbackInfo = playbackInfo;
        this.pendingVideo = pendingVideo;
    }

    /**
     * Only the channel and pending video come from the arguments, so the broadcaster, channel name
     * and playback info stay null and their getters return null.
     */
    public ChannelScreenViewState(ChannelScreenViewArgumentsManager argumentsManager) {
        channel = argumentsManager.getChannel();
        pendingVideo = argumentsManager.getVideo();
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

    public void setPlaybackInfo(PlaybackInfo playbackInfo) {
        this.playbackInfo = playbackInfo;
    }

    public VideoDTO getPendingVideo() {
        return pendingVideo;
    }

    /**
     * Null until playback info is set, and null while it holds no video.
     */
    public VideoDTO getActiveVideo() {
        VideoDTO activeVideo = playbackInfo != null ? playbackInfo.getVideo() : null;
        return activeVideo;
    }

    /**
     * Returns the active video from playback info if there is one, otherwise the pending video.
     * For example, with no playback info and a pending video V, the result is V. With both
     * missing, the result is null.
     */
    public VideoDTO getVideo() {
        VideoDTO actualVideo = null;
        VideoDTO activeVideo = getActiveVideo();
        if (actualVideo == null) {
            actualVideo = activeVideo;
        }
        if (actualVideo == null) {
            VideoDTO pendingVideo = getPendingVideo();
            if (pendingVideo != null) {
                actualVideo = pendingVideo;
            }
        }
        return actualVideo;
    }

    /**
     * Forwards to the playback info, and does nothing before playback info is set.
     */
    public void adjustSettingsAfterBackground() {
        if (playbackInfo != null) {
            playbackInfo.adjustSettingsAfterBackground();
        }
    }

}
