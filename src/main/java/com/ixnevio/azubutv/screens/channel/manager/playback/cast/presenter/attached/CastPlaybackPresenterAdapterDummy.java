/*
 * A CastPlaybackPresenter whose callbacks ignore their arguments and change nothing, usable
 * wherever a presenter is required but no cast view should react.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.presenter.attached;

import com.ixnevio.azubutv.screens.channel.manager.playback.cast.presenter.playback.CastPlaybackControlLogic;
import com.google.android.gms.cast.MediaInfo;

public class CastPlaybackPresenterAdapterDummy implements CastPlaybackPresenter {
    @Override
    public void updateMetadata(MediaInfo info) {

    }

    @Override
    public void setPlaybackStatus(int newStatus) {

    }

    /**
     * Not part of the interface; the controller passed in is discarded.
     */
    public void setPlaybackControlLogic(CastPlaybackControlLogic controller) {
    }

    @Override
    public void updateSeekbar(int position, int duration) {

    }

    @Override
    public void setControlsEnabled(boolean enabled) {

    }
}
