package com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent;

public interface OnAdFailListener extends BrightcoveEventListener {

    /**
     * Called when an ad could not be loaded or played.
     */
    void onAdFail();
}
