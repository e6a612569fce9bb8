/*
 * Shows exactly one of the local, cast and audio-only player views for a playback mode, or none of
 * them for INITIAL. Each case sets all three views, so the result does not depend on the previous
 * mode. Hidden views use INVISIBLE rather than GONE, so they keep their space in the layout.
 */
package com.ixnevio.azubutv.screens.channel.presenter.playerarea;

import android.view.View;

import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackMode;

/**
 * Controls video player responsible for Ixnevio Local, Google Cast or Audio only playback.
 */
public class PlayerViewSwitcher {

    private final View localPlayerView;
    private final View castPlayerViews;
    private final View audiOnlyPlayerView;

    public PlayerViewSwitcher(View localPlayerView, View castPlayerViews, View audiOnlyPlayerView) {
        this.localPlayerView = localPlayerView;
        this.castPlayerViews = castPlayerViews;
        this.audiOnlyPlayerView = audiOnlyPlayerView;
    }

    /**
     * A mode not listed in the switch leaves visibility unchanged, and a null mode throws
     * NullPointerException at the switch.
     */
    public void switchMode(PlaybackMode mode) {
        switch (mode) {
            case LOCAL:
                localPlayerView.setVisibility(View.VISIBLE);
                audiOnlyPlayerView.setVisibility(View.INVISIBLE);
                castPlayerViews.setVisibility(View.INVISIBLE);
                break;
            case CAST:
                localPlayerView.setVisibility(View.INVISIBLE);
                audiOnlyPlayerView.setVisibility(View.INVISIBLE);
                castPlayerViews.setVisibility(View.VISIBLE);
                break;
            case AUDIO_ONLY:
                localPlayerView.setVisibility(View.INVISIBLE);
                audiOnlyPlayerView.setVisibility(View.VISIBLE);
                castPlayerViews.setVisibility(View.INVISIBLE);
                break;
            case INITIAL:
                localPlayerView.setVisibility(View.INVISIBLE);
                audiOnlyPlayerView.setVisibility(View.INVISIBLE);
                castPlayerViews.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
