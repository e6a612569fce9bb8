/*
 * Holds the outcome of one video load: a status and playback info, which the loader sets only for
 * SUCCESS and leaves null otherwise.
 */
package com.ixnevio.azubutv.screens.channel.manager.player.videoloader;

import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackInfo;

public class VideoLoadingResult {
    public static enum Status {
        SUCCESS, CHANNEL_OFFLINE, ERROR
    }

    final public Status status;
    final public PlaybackInfo playbackInfo;

    public VideoLoadingResult(Status status, PlaybackInfo playbackInfo) {
        this.status = status;
        this.playbackInfo = playbackInfo;
    }
}
