/*
 * Background request that asks the channel API for the live streams of a channel's owner and
 * returns that list as the task result.
 */
package com.ixnevio.azubutv.screens.channel.manager.player.videoloader.loaders;

import com.ixnevio.azubutv.comm.RequestTask;
import com.ixnevio.azubutv.comm.VideoChannelAPI;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.VideoDTO;

import java.util.ArrayList;

public class ChannelVideoLoader extends RequestTask<VideoChannelAPI, ArrayList<VideoDTO>> {

    private final ChannelDTO channel;

    protected ChannelVideoLoader(ChannelDTO channel) {
        super(createLoader(channel));
        this.channel = channel;
    }

    /**
     * Static so it can run inside the super(...) call, before the channel field is assigned; both
     * places read the same owner username.
     */
    private static VideoChannelAPI createLoader(ChannelDTO channel) {
        return new VideoChannelAPI(channel.getUser().getUsername());
    }

    @Override
    protected ArrayList<VideoDTO> doInBackground() {
        // The API object was already built for this username, and the name is passed again to the
        // lookup call.
        String channelOwnerName = channel.getUser().getUsername();
        return api.getChannelLiveStream(channelOwnerName);
    }
}
