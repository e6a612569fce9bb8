/*
 * Fetches the chat channel list for one broadcaster through ChatAPI on a RequestTask, and keeps
 * that task so later callers read its result. startLoading creates the task, getChannels reads it
 * (and starts it first if it was never started), and cancel stops it.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.apiconnector;

import com.ixnevio.azubutv.comm.ChatAPI;
import com.ixnevio.azubutv.comm.RequestTask;
import com.ixnevio.azubutv.dto.ChatChannelDTO;

import java.util.List;

public class ChannelsLoadManager {
    private RequestTask<ChatAPI, List<ChatChannelDTO>> channelsRequest;
    private final String broadcasterName;

    public ChannelsLoadManager(String broadcasterName) {
        this.broadcasterName = broadcasterName;
    }

    public void startLoading() {
        // A pending or finished request is kept and only a missing or failed one is replaced, so
        // repeated calls do not send duplicate requests.
        if (channelsRequest == null || channelsRequest.isFailed()) {
            channelsRequest = new ChannelsRequest().execute();
        }
    }

    public List<ChatChannelDTO> getChannels() {
        if (channelsRequest == null) {
            startLoading();
        }
        return channelsRequest.getResult();
    }

    public void cancel() {
        if (channelsRequest != null) {
            channelsRequest.cancel();
        }
    }

    private class ChannelsRequest extends RequestTask<ChatAPI, List<ChatChannelDTO>> {

        protected ChannelsRequest() {
            // ChatAPI is built with null here, while the ticket request passes the token it was
            // given.
            super(new ChatAPI(null));
        }

        @Override
        protected List<ChatChannelDTO> doInBackground() {
            return api.getChats(broadcasterName);
        }

        @Override
        protected void onResult(List<ChatChannelDTO> result) {
        }

    }
}
