// Stand-in for the VisualOn OnStream SDK's voOSSubtitleInfo: the description of a subtitle track.
// Type only.
package com.visualon.OSMPUtils;

public interface voOSSubtitleInfo {
}
