/*
 * Video control bar that swaps the play and pause icons, maps the playback position onto the seek
 * bar when the duration is positive, and marks the live indicator as not live after 30 seconds of
 * continuous pause. A DidPauseEvent starts that timer on the shared handler and a DidPlayEvent
 * cancels it.
 */
package com.ixnevio.azubutv.widgets.playbackcontrol;

import android.content.Context;

import com.ixnevio.azubutv.screens.channel.event.playback.DidPauseEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.DidPlayEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.SeekAfterPauseTimeoutEvent;

import de.greenrobot.event.EventBus;

public class VideoPlaybackControlView extends PlaybackControlView {

    public VideoPlaybackControlView(Context context, int playbackControlViewRes, MediaPlayerControl player, EventBus eventBus) {
        super(context, playbackControlViewRes, player, eventBus);
    }

    @Override
    public void updatePausePlay() {
        if (playPause == null || player == null) {
            return;
        }
        if (player.isPlaying()) {
            playPause.setImageDrawable(pauseDrawable);
        } else {
            playPause.setImageDrawable(playDrawable);
        }
    }

    @Override
    public void onEvent(DidPauseEvent event) {
        // postDelayed counts milliseconds, so the indicator changes after 30 s of pause unless
        // playback resumes first.
        handler.postDelayed(indicatorPendingChanger, 30000);
        updatePausePlay();
    }

    @Override
    public void onEvent(DidPlayEvent event) {
        handler.removeCallbacks(indicatorPendingChanger);
        updatePausePlay();
    }

    @Override
    protected void tryUpdateSeekbar(float position, int duration, boolean dvrAvailable) {
        if (seekBar != null) {
            if (dvrAvailable && duration > 0) {
                enableSeekbar();
                // position is a float, so the division keeps its fraction: 45000 of 180000 gives
                // 0.25 and progress 250.
                float progressFraction = position / duration;
                seekBar.setProgress((int) (progressFraction * SEEKBAR_MAX));
            } else {
                disableSeekbar();
            }
        }
    }

    public final Runnable indicatorPendingChanger = new Runnable() {
        @Override
        public void run() {
            // Only a LIVE state changes, so repeated pauses post SeekAfterPauseTimeoutEvent at
            // most once until the state is LIVE again.
            if (indicatorState == LIVE_INDICATOR_STATE.LIVE) {
                indicatorState = LIVE_INDICATOR_STATE.NON_LIVE;
                eventBus.post(new SeekAfterPauseTimeoutEvent());
            }
        }
    };
}
