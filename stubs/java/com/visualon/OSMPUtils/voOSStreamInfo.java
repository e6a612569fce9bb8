// Stand-in for the VisualOn OnStream SDK's voOSStreamInfo: one stream of a program. Type only.
package com.visualon.OSMPUtils;

public interface voOSStreamInfo {

    voOSTrackInfo[] getTrackInfo();
}
