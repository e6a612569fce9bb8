/*
 * Request task that fetches a channel's live stream list by channel name; the API object passed to
 * the superclass is built from the same name, and doInBackground returns the list from
 * getChannelLiveStream.
 */
package com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy.loaders;

import com.ixnevio.azubutv.comm.RequestTask;
import com.ixnevio.azubutv.comm.VideoChannelAPI;
import com.ixnevio.azubutv.dto.VideoDTO;

import java.util.ArrayList;

public class ChannelVideoLoader extends RequestTask<VideoChannelAPI, ArrayList<VideoDTO>> {
    private final String channelName;

    protected ChannelVideoLoader(String channelName) {
        super(createLoader(channelName));
        this.channelName = channelName;
    }

    private static VideoChannelAPI createLoader(String channelName) {
        return new VideoChannelAPI(channelName);
    }

    @Override
    protected ArrayList<VideoDTO> doInBackground() {
        return api.getChannelLiveStream(channelName);
    }
}
