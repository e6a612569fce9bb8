/*
 * Callbacks through which cast control logic pushes media metadata, player state, seek progress
 * and connection availability to a view.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.presenter.attached;

import com.google.android.gms.cast.MediaInfo;

public interface CastPlaybackPresenter {

    void updateMetadata(MediaInfo info);

    void setPlaybackStatus(int newStatus);

    void updateSeekbar(int position, int duration);

    void setControlsEnabled(boolean enabled);
}
