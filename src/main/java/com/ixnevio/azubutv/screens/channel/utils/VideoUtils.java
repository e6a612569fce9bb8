/*
 * Calls a video partial when a new VideoSelector built from it returns a null video URL; each call
 * builds its own selector.
 */
package com.ixnevio.azubutv.screens.channel.utils;

import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.screens.channel.manager.playback.rendition.legacy.VideoSelector;

public class VideoUtils {

    public static boolean isPartial(VideoDTO video) {
        VideoSelector videoSelector = new VideoSelector(video);
        return videoSelector.getVideoUrl() == null;
    }


}
