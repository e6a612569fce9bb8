/*
 * Keeps the top overlay bar's data equal to the metadata manager's current video, setting it once
 * at construction and again on each metadata change event.
 */
package com.ixnevio.azubutv.screens.channel.presenter.playerarea;

import com.ixnevio.azubutv.screens.channel.event.metadata.ChannelScreenMetadataChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.screens.channel.view.playerarea.TopOverlayBarView;

public class TopOverlayBarPresenter {

    private final TopOverlayBarView view;
    private final ChannelScreenMetadataManager channelScreenMetadataManager;

    public TopOverlayBarPresenter(TopOverlayBarView view, ChannelScreenMetadataManager channelScreenMetadataManager) {
        this.view = view;
        this.channelScreenMetadataManager = channelScreenMetadataManager;
        resetData();
    }

    public void onEvent(ChannelScreenMetadataChangedEvent e) {
        resetData();
    }

    private void resetData() {
        // The video is passed to the view exactly as the manager returns it, null included.
        view.setData(channelScreenMetadataManager.getVideo());
    }
}
