/*
 * Handlers that the cast controls call on user input: seek-bar touch start, stop and progress,
 * play/pause, and jump to live. Play/pause can pass the cast library's connection exceptions up to
 * its caller.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.presenter.playback;

import android.view.View;
import android.widget.SeekBar;

import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions.NoConnectionException;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions.TransientNetworkDisconnectionException;

public interface CastPlaybackControlLogic {

    void onStopTrackingTouch(SeekBar seekBar);

    void onStartTrackingTouch(SeekBar seekBar);

    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    void onPlayPauseClicked(View v) throws TransientNetworkDisconnectionException, NoConnectionException;

    void onFwdToLiveClicked();
}
