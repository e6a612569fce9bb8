// Stand-in for the VisualOn OnStream SDK's voOSTrackInfo: one track of a stream. Type only.
package com.visualon.OSMPUtils;

public interface voOSTrackInfo {

    /** The subtitle description of a subtitle track, else null. */
    voOSSubtitleInfo getSubtitleInfo();
}
