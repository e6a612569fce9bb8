/*
 * Callback for listeners that receive PlaybackError reports.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent;

import com.ixnevio.azubutv.screens.channel.view.error.PlaybackError;

public interface OnErrorListener extends BrightcoveEventListener {

    public void onError(PlaybackError error);
}
