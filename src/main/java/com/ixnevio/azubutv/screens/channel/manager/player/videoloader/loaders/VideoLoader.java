/*
 * Background request that fetches a video again by the id of a video already held and returns the
 * fresh copy as the task result.
 */
package com.ixnevio.azubutv.screens.channel.manager.player.videoloader.loaders;

import com.ixnevio.azubutv.comm.RequestTask;
import com.ixnevio.azubutv.comm.VideoByIdAPI;
import com.ixnevio.azubutv.dto.VideoDTO;

public class VideoLoader extends RequestTask<VideoByIdAPI, VideoDTO> {

    /**
     * Only its id is used, to build the lookup.
     */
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
