/*
 * Shows an audio-only control bar that keeps a spinner in place of the play/pause button until a
 * BufferingStopEvent arrives, then reveals the button and the audio icon. The inherited
 * constructor already calls updatePausePlay, and finishBuffering is still false then, so the
 * spinner appears from the start.
 */
package com.ixnevio.azubutv.widgets.playbackcontrol;

import android.content.Context;

import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.buffering.BufferingStopEvent;

import de.greenrobot.event.EventBus;

public class AudioPlaybackControlView extends PlaybackControlView {

    /**
     * Set by the first BufferingStopEvent and never cleared here, so later pauses switch icons
     * instead of bringing the spinner back.
     */
    private boolean finishBuffering;

    public AudioPlaybackControlView(Context context, int playbackControlViewRes, MediaPlayerControl player, EventBus eventBus) {
        super(context, playbackControlViewRes, player, eventBus);
    }

    @Override
    public void updatePausePlay() {
        if (playPause == null || player == null) {
            return;
        }
        if (finishBuffering) {
            if (player.isPlaying()) {
                playPause.setImageDrawable(pauseDrawable);
            } else {
                playPause.setImageDrawable(playDrawable);
            }
        } else {
            showProgress();
        }
    }

    @Override
    protected void tryUpdateSeekbar(float position, int duration, boolean dvrAvailable) {
        // Audio is never seekable here, so each progress update keeps the bar disabled at zero.
        super.disableSeekbar();
    }

    public void onEvent(BufferingStopEvent event) {
        finishBuffering = true;
        hideProgress();
        if (audioIcon != null) {
            audioIcon.setVisibility(VISIBLE);
        }
        updatePausePlay();
    }

    private void showProgress() {
        if (playPause != null) {
            playPause.setVisibility(INVISIBLE);
        }
        playProgressBar.setVisibility(VISIBLE);
    }

    private void hideProgress() {
        if (playPause != null) {
            playPause.setVisibility(VISIBLE);
        }
        if (playProgressBar != null) {
            playProgressBar.setVisibility(INVISIBLE);
        }
    }
}
