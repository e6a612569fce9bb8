// Stand-in for the VisualOn OnStream SDK's voOSVideoPerformance: rendering figures of a player.
// Type only: the stand-in player renders nothing, so it reports none.
package com.visualon.OSMPUtils;

public interface voOSVideoPerformance {

    /** Frames rendered. */
    int RenderNum();

    /** Frames dropped. */
    int RenderDropNum();
}
