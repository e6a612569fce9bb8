/*
 * Debug logging helpers for cast playback. Each method does nothing unless Log.logD is set.
 * Otherwise it formats its argument through CastUtils and writes debug output under the caller's
 * tag. tryPrintCastState instead reads the application's cast manager and logs its playback status
 * and the remote player's media status.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast;

import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.VideoCastManager;
import com.ixnevio.azubutv.utils.Log;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;

public class CastLog {
    public static void castState(String tag, String message, int playerState) {
        if (Log.logD) {
            // The state text is appended directly after the message with no separator, so callers
            // must end the message with their own spacing.
            Log.d(tag, message + CastUtils.playerStateToString(playerState));
        }
    }

    public static void castStatus(String tag, MediaStatus mediaStatus) {
        if (Log.logD) {
            Log.d(tag, CastUtils.toString(mediaStatus));
        }
    }

    public static void mediaChannelResult(String tag, RemoteMediaPlayer.MediaChannelResult mediaChannelResult) {
        if (Log.logD) {
            Log.d(tag, CastUtils.toString(mediaChannelResult));
        }
    }

    public static void audioFocusChange(String tag, int focusChange) {
        if (Log.logD) {
            Log.d(tag, CastUtils.audioFocusChangeToString(focusChange));
        }
    }

    public static void audioFocusRequestResult(String tag, int requestResult) {
        if (Log.logD) {
            Log.d(tag, CastUtils.audioFocusRequestResultToString(requestResult));
        }
    }

    public static void tryPrintCastState(String tag) {
        if (Log.logD) {
            // Any exception from reading cast state is caught and logged, so this debug call
            // cannot break the code that calls it.
            try {
                printCastState(tag);
            } catch (Exception e) {
               Log.d(tag, "Failed to print Cast state.", e);
            }
        }
    }

    private static void printCastState(String tag) {
        VideoCastManager castManager = ApplicationTv.getInstance().getCastManager();
        Log.d(tag, "VCM.getPlaybackStatus(): " + CastUtils.playerStateToString(castManager.getPlaybackStatus()));

        // The remote media player is checked for null first. When it is null, a marker line is
        // logged instead of a media status.
        if (castManager.getRemoteMediaPlayer() != null) {
            MediaStatus mediaStatus = castManager.getRemoteMediaPlayer().getMediaStatus();
            Log.d(tag, CastUtils.toString(mediaStatus));
        } else {
            Log.d(tag, "RemoteMediaPlayer is null!");
        }
    }
}
