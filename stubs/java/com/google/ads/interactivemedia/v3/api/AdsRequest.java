// Stand-in for the Google IMA SDK's AdsRequest: an ad tag URL to request ads from.
package com.google.ads.interactivemedia.v3.api;

public interface AdsRequest {

    void setAdTagUrl(String adTagUrl);

    String getAdTagUrl();

    void setAdDisplayContainer(AdDisplayContainer container);

    AdDisplayContainer getAdDisplayContainer();
}
