// Stand-in for the VisualOn OnStream SDK's voOSDVRInfo: the seekable (DVR) window of a stream, in
// ms. Type only: the stand-in player has no DVR window.
package com.visualon.OSMPUtils;

public interface voOSDVRInfo {

    long getStartTime();

    long getEndTime();

    long getPlayingTime();

    long getLiveTime();
}
