// Stand-in for the Google IMA SDK's AdEvent: an ad lifecycle event.
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {

    Ad getAd();
}
