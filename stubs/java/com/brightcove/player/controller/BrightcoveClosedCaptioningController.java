// Stand-in for the Brightcove Player SDK's BrightcoveClosedCaptioningController: tells whether a
// Video carries captions. Nothing renders them here.
package com.brightcove.player.controller;

import com.brightcove.player.model.Video;

import java.util.Collection;

public class BrightcoveClosedCaptioningController {

    /** Property of a Video listing its caption sources (pairs of Uri and BrightcoveCaptionFormat). */
    public static final String CAPTION_SOURCES = "captionSources";

    /** Whether the video lists at least one caption source. */
    public boolean checkIfCaptionsExist(Video video) {
        Object captionSources = video == null ? null : video.getProperties().get(CAPTION_SOURCES);
        return captionSources instanceof Collection && !((Collection<?>) captionSources).isEmpty();
    }
}
