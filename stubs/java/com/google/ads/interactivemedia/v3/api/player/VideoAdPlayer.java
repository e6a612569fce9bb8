// Stand-in for the Google IMA SDK's VideoAdPlayer: the player ads would be shown in.
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {

    void pauseAd();

    void resumeAd();

    void stopAd();
}
