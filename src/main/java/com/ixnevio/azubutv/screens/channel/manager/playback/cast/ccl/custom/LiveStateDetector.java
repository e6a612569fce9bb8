/*
 * Decides whether remote playback still counts as live by totalling the time the player spends
 * paused on the current content; playback is live while that total stays under 15 seconds.
 * Metadata events reset the total when the content id changes, and status events open, close or
 * reset pause intervals. A CastPlaybackLiveStateChangedEvent is posted only when the flag flips;
 * it carries no data, so listeners read isLive.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.custom;

import android.os.SystemClock;

import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.VideoCastManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.CastRemoteMediaPlayerMetadataUpdatedEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.CastRemoteMediaPlayerStatusUpdatedEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.additional.CastPlaybackLiveStateChangedEvent;
import com.ixnevio.azubutv.utils.Tools;
import com.google.android.gms.cast.MediaInfo;

import de.greenrobot.event.EventBus;

public class LiveStateDetector {
    private static final long LIVE_WINDOW = 15000;

    private final VideoCastManager castManager;
    private final EventBus eventBus;
    private String url;
    private long timeInPauseState;
    /**
     * Zero means no pause is open.
     */
    private long pauseStartTime;
    /**
     * Starts false, so the first reset sets it true and posts an event.
     */
    private boolean live;


    public LiveStateDetector(VideoCastManager videoCastManager, EventBus eventBus) {
        this.castManager = videoCastManager;
        this.eventBus = eventBus;
    }

    public boolean isLive() {
        return live;
    }

    public void onEvent(CastRemoteMediaPlayerMetadataUpdatedEvent event) {
        MediaInfo mediaInfo = castManager.getRemoteMediaInformationSafe();
        String newUrl = mediaInfo == null ? null : mediaInfo.getContentId();

        // A switch to or from no media, where the id is null, also counts as a change.
        if (!Tools.equalsNullEnabled(url, newUrl)) {
            url = newUrl;
            resetLiveState();
        }
    }

    public void onEvent(CastRemoteMediaPlayerStatusUpdatedEvent event) {
        switch (castManager.getPlaybackStatusEnum()) {
            case PLAYER_STATE_UNKNOWN:
                resetLiveState();
                break;
            case PLAYER_STATE_IDLE:
                resetLiveState();
                break;
            case PLAYER_STATE_PLAYING:
                // Example: a pause opened at 100000 ms and closed at 120000 ms adds 20000, which
                // reaches the 15000 window, so live turns false. Two 8000 ms pauses sum to 16000
                // with the same result.
                if (pauseStartTime != 0) {
                    timeInPauseState += SystemClock.elapsedRealtime() - pauseStartTime;
                    pauseStartTime = 0;
                    recalcLiveState();
                }
                break;
            case PLAYER_STATE_PAUSED:
                // Only the first paused status sets the start, so repeated paused updates don't
                // move it, and live can't change until playing resumes. Buffering matches no case
                // and leaves state untouched.
                if (pauseStartTime == 0) {
                    pauseStartTime = SystemClock.elapsedRealtime();
                }
        }
    }

    private void resetLiveState() {
        timeInPauseState = 0;
        pauseStartTime = 0;
        recalcLiveState();
    }

    private void recalcLiveState() {
        boolean liveOld = live;
        boolean liveNew = calcLive();

        if (liveNew != liveOld) {
            live = liveNew;
            eventBus.post(new CastPlaybackLiveStateChangedEvent());
        }
    }

    private boolean calcLive() {
        return timeInPauseState < LIVE_WINDOW;
    }
}
