// Stand-in for the Google IMA SDK's Ad: one served ad.
package com.google.ads.interactivemedia.v3.api;

public interface Ad {

    /** Duration in seconds. */
    double getDuration();
}
