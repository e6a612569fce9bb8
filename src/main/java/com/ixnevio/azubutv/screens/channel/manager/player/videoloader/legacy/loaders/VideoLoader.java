/*
 * Request task that refetches a video by the id of the given video and returns the copy from
 * getVideoById; the old video is used only for its id.
 */
package com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy.loaders;

import com.ixnevio.azubutv.comm.RequestTask;
import com.ixnevio.azubutv.comm.VideoByIdAPI;
import com.ixnevio.azubutv.dto.VideoDTO;

public class VideoLoader extends RequestTask<VideoByIdAPI, VideoDTO> {
    private final VideoDTO oldVideo;

    protected VideoLoader(VideoDTO videoToUpdate) {
        super(new VideoByIdAPI());
        this.oldVideo = videoToUpdate;
    }

    @Override
    protected VideoDTO doInBackground() {
        return api.getVideoById(oldVideo.getId());
    }
}
