/*
 * Paged loader for broadcast channels that runs ChannelsAPI's getBroadcastChannels on a new thread
 * and reports broadcastChannelTotal as the total.
 */
package com.ixnevio.azubutv.comm;

import com.ixnevio.azubutv.dto.ChannelDTO;

import java.util.ArrayList;

public class BroadcastApi extends ChannelsAPI {

    @Override
    public void loadItems(final ListLoadedProcessor<ChannelDTO> processor, final Integer offset,
            final Integer limit, final SortOrder order) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Cancellation is checked only after this call, so the request always runs and
                // only delivery is skipped.
                ArrayList<ChannelDTO> broadcast = getBroadcastChannels(offset, limit, order);
                if (!isCanceled()) {
                    processor.listLoaded(broadcast);
                }
            }
        };
        thread.start();
    }

    @Override
    public int getTotal() {
        return broadcastChannelTotal;
    }

}
