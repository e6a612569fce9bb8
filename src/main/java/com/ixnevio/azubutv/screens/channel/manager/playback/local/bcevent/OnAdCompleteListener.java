package com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent;

public interface OnAdCompleteListener extends BrightcoveEventListener {

    /**
     * Called once an ad has played to its end.
     */
    void onCompleteAd();
}
