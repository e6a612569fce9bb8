/*
 * Fills the counters view with live viewer, follower and VOD view counts. It reads them from the
 * ChannelInfoManager taken once from the metadata manager at construction. The constructor and
 * both event handlers redo the whole view through resetView.
 */
package com.ixnevio.azubutv.screens.channel.presenter;

import com.ixnevio.azubutv.screens.channel.event.channelplayer.PlayerUiStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.metadata.ChannelInfoChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelInfoManager;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.screens.channel.view.CountersView;

public class BroadcasterProfileCountersPresenter {

    private final CountersView view;

    private final ChannelInfoManager channelInfoManager;

    public BroadcasterProfileCountersPresenter(final CountersView view,
                                               final ChannelScreenMetadataManager metadataManager) {
        this.view = view;

        this.channelInfoManager = metadataManager.getChannelInfoManager();

        resetView();
    }

    /*
        COMMON
     */
    public void onEvent(final ChannelInfoChangedEvent event) {
        resetView();
    }

    public void onEvent(final PlayerUiStateChangedEvent event) {
        resetView();
    }

    /**
     * The view is hidden while all three counters are rewritten, then shown again.
     */
    public void resetView() {
        view.hide();

        // The live viewer count is passed only while the channel is live; otherwise null is
        // passed.
        view.setUpCcuCounter(channelInfoManager.isLive() ? channelInfoManager.getCcuCount() : null);
        view.setUpFollowersCounter(channelInfoManager.getFollowersCount());
        view.setUpViewCounter(channelInfoManager.getChannelVodsViewCount());

        view.show();
    }

}
