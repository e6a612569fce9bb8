package com.brightcove.player.display;

/**
 * Reads the surface state that VideoDisplayComponent keeps package-private.
 */
public class VideoDisplayComponentHelper {

    /**
     * Returns whether the display's render surface exists; false for a null display.
     */
    public static boolean hasSurface(VideoDisplayComponent videoDisplayComponent) {
        return videoDisplayComponent != null && videoDisplayComponent.hasSurface;
    }
}
