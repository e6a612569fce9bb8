// Stand-in for the Brightcove IMA plugin's GoogleIMAVideoAdPlayer: the ad player of a
// GoogleIMAComponent. No ad is ever loaded here, so there is nothing to pause, resume or stop.
package com.brightcove.ima;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public class GoogleIMAVideoAdPlayer implements VideoAdPlayer {

    @Override
    public void pauseAd() {
    }

    @Override
    public void resumeAd() {
    }

    @Override
    public void stopAd() {
    }
}
