// Stand-in for the Google IMA SDK's ImaSdkFactory: creates the plain containers and requests the
// app fills in. No ad server is contacted.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public class ImaSdkFactory {

    private static final ImaSdkFactory INSTANCE = new ImaSdkFactory();

    public static ImaSdkFactory getInstance() {
        return INSTANCE;
    }

    public AdDisplayContainer createAdDisplayContainer() {
        return new AdDisplayContainer() {
            private VideoAdPlayer player;
            private ViewGroup container;

            @Override
            public void setPlayer(VideoAdPlayer player) {
                this.player = player;
            }

            @Override
            public VideoAdPlayer getPlayer() {
                return player;
            }

            @Override
            public void setAdContainer(ViewGroup container) {
                this.container = container;
            }

            @Override
            public ViewGroup getAdContainer() {
                return container;
            }
        };
    }

    /**
     * The returned request keeps only the ad tag URL and display container, while the IMA SDK's
     * request also carries other settings, such as a canned ads response.
     */
    public AdsRequest createAdsRequest() {
        return new AdsRequest() {
            private String adTagUrl;
            private AdDisplayContainer container;

            @Override
            public void setAdTagUrl(String adTagUrl) {
                this.adTagUrl = adTagUrl;
            }

            @Override
            public String getAdTagUrl() {
                return adTagUrl;
            }

            @Override
            public void setAdDisplayContainer(AdDisplayContainer container) {
                this.container = container;
            }

            @Override
            public AdDisplayContainer getAdDisplayContainer() {
                return container;
            }

            @Override
            public String toString() {
                return "AdsRequest{" + adTagUrl + "}";
            }
        };
    }
}
