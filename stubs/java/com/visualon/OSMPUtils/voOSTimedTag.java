// Stand-in for the VisualOn OnStream SDK's voOSTimedTag: a timed metadata tag (ID3) met in a
// stream, handed to voOSBasePlayer.onRequest. Type only: nothing is streamed here.
package com.visualon.OSMPUtils;

public interface voOSTimedTag {

    /** The tag's time in ms. */
    long TimeStamp();

    /** The raw tag. */
    byte[] Data();
}
