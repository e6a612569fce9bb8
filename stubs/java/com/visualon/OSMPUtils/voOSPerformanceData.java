// Stand-in for the VisualOn OnStream SDK's voOSPerformanceData: device performance figures a
// player uses to choose its start bitrate. Type only.
package com.visualon.OSMPUtils;

public interface voOSPerformanceData {
}
