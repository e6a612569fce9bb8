// Stand-in for the Google Cast SDK's MediaStatus: a snapshot of the stand-in receiver's media
// session (player state, idle reason, position at the time of the snapshot, volume, commands).
package com.google.android.gms.cast;

import org.json.JSONObject;

/**
 * A read-only snapshot that only package code can construct. isMediaCommandSupported tests bits of
 * the command mask: a mask of 3 supports COMMAND_PAUSE and COMMAND_SEEK but not
 * COMMAND_SET_VOLUME. The package-private timestamp records when the position was taken, so
 * RemoteMediaPlayer can advance it.
 */
public final class MediaStatus {

    public static final int PLAYER_STATE_UNKNOWN = 0;
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;

    public static final int IDLE_REASON_NONE = 0;
    public static final int IDLE_REASON_FINISHED = 1;
    public static final int IDLE_REASON_CANCELED = 2;
    public static final int IDLE_REASON_INTERRUPTED = 3;
    public static final int IDLE_REASON_ERROR = 4;

    public static final long COMMAND_PAUSE = 1L;
    public static final long COMMAND_SEEK = 2L;
    public static final long COMMAND_SET_VOLUME = 4L;
    public static final long COMMAND_TOGGLE_MUTE = 8L;
    public static final long COMMAND_SKIP_FORWARD = 16L;
    public static final long COMMAND_SKIP_BACKWARD = 32L;

    private final long mediaSessionId;
    private final MediaInfo mediaInfo;
    private final int playerState;
    private final int idleReason;
    private final long streamPosition;
    private final double playbackRate;
    private final double streamVolume;
    private final boolean mute;
    private final long supportedMediaCommands;
    private final JSONObject customData;
    /** elapsedRealtime at which streamPosition was taken. */
    private final long timestamp;

    MediaStatus(long mediaSessionId, MediaInfo mediaInfo, int playerState, int idleReason,
                long streamPosition, double playbackRate, double streamVolume, boolean mute,
                long supportedMediaCommands, JSONObject customData, long timestamp) {
        this.mediaSessionId = mediaSessionId;
        this.mediaInfo = mediaInfo;
        this.playerState = playerState;
        this.idleReason = idleReason;
        this.streamPosition = streamPosition;
        this.playbackRate = playbackRate;
        this.streamVolume = streamVolume;
        this.mute = mute;
        this.supportedMediaCommands = supportedMediaCommands;
        this.customData = customData;
        this.timestamp = timestamp;
    }

    public long getMediaSessionId() {
        return mediaSessionId;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public int getPlayerState() {
        return playerState;
    }

    public int getIdleReason() {
        return idleReason;
    }

    /**
     * Milliseconds, as reported when the status was produced.
     */
    public long getStreamPosition() {
        return streamPosition;
    }

    public double getPlaybackRate() {
        return playbackRate;
    }

    public double getStreamVolume() {
        return streamVolume;
    }

    public boolean isMute() {
        return mute;
    }

    public boolean isMediaCommandSupported(long command) {
        return (supportedMediaCommands & command) != 0;
    }

    public JSONObject getCustomData() {
        return customData;
    }

    long getTimestamp() {
        return timestamp;
    }
}
