// Stand-in for the VisualOn OnStream SDK's voOSChunkInfo: a downloaded media chunk, as reported
// with the adaptive-streaming info callback. Type only: nothing is downloaded here.
package com.visualon.OSMPUtils;

public interface voOSChunkInfo {

    /** The chunk's duration in ms. */
    long Duration();
}
