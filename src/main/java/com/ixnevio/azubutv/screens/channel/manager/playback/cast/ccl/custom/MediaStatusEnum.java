/*
 * Converts an integer player state into one of five enum constants, mapping 0 to 4 onto the
 * constants in declaration order.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.custom;

public enum MediaStatusEnum {
    PLAYER_STATE_UNKNOWN,
    PLAYER_STATE_IDLE,
    PLAYER_STATE_PLAYING,
    PLAYER_STATE_PAUSED,
    PLAYER_STATE_BUFFERING;

    public static MediaStatusEnum from(int playerState) {
        MediaStatusEnum mediaStatus = null;

        switch (playerState) {
            case 0:
                mediaStatus = MediaStatusEnum.PLAYER_STATE_UNKNOWN;
                break;
            case 1:
                mediaStatus = MediaStatusEnum.PLAYER_STATE_IDLE;
                break;
            case 2:
                mediaStatus = MediaStatusEnum.PLAYER_STATE_PLAYING;
                break;
            case 3:
                mediaStatus = MediaStatusEnum.PLAYER_STATE_PAUSED;
                break;
            case 4:
                mediaStatus = MediaStatusEnum.PLAYER_STATE_BUFFERING;
                break;
        }

        // Any value outside 0 to 4 leaves the result null instead of throwing.
        return mediaStatus;
    }
}
