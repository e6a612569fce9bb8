/*
 * Keeps the channel screen's followers, concurrent-viewer and view counters in step with the
 * player UI state, reading the numbers from the metadata manager and the channel-info manager it
 * exposes. The constructor and all three event handlers call the same private method, which
 * re-reads the current state and values and pushes all three counters to the view. No counter
 * value is cached here, so whatever the managers report at the moment of the call is what the view
 * shows. A counter that does not apply in the current state is given null.
 */
package com.ixnevio.azubutv.screens.channel.presenter;

import com.ixnevio.azubutv.screens.channel.event.channelplayer.PlayerUiStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.metadata.ChannelInfoChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.metadata.ChannelScreenMetadataChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelInfoManager;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.screens.channel.manager.player.extendedstate.PlayerExtendedStateDetector;
import com.ixnevio.azubutv.screens.channel.view.CountersView;

public class CountersPresenter {
    
    private final CountersView view;
    private final ChannelScreenMetadataManager channelScreenMetadataManager;
    private final ChannelInfoManager channelInfoManager;
    private final PlayerExtendedStateDetector playerExtendedStateDetector;
    
    public CountersPresenter(CountersView view, ChannelScreenMetadataManager metadataManager, PlayerExtendedStateDetector
            playerExtendedStateDetector) {
        this.view = view;
        this.channelScreenMetadataManager = metadataManager;
        // The info manager is fetched once here, so this presenter keeps this instance even if the
        // metadata manager later returns a different one.
        this.channelInfoManager = metadataManager.getChannelInfoManager();
        this.playerExtendedStateDetector = playerExtendedStateDetector;
        // Runs only after the detector field is assigned on the previous line, so the view shows
        // counters before any event arrives.
        resetView();
    }
    
    /**
     * The event payload is ignored; all values are re-read from the managers.
     */
    public void onEvent(ChannelScreenMetadataChangedEvent event) {
        resetView();
    }
    
    public void onEvent(ChannelInfoChangedEvent event) {
        resetView();
    }
    
    public void onEvent(PlayerUiStateChangedEvent event) {
        resetView();
    }
    
    private void resetView() {
        // Every case sets all three counters, so no value from a previous state stays on screen
        // after a state switch.
        switch (playerExtendedStateDetector.getPlayerUiState()) {
            case LIVE:
                view.setUpViewCounter(null);
                view.setUpFollowersCounter(channelInfoManager.getFollowersCount());
                view.setUpCcuCounter(channelInfoManager.getCcuCount());
                break;
            // In VOD the view count is the current video's, from the metadata manager. In OFFLINE
            // it is the channel-wide VOD view count from the info manager.
            case VOD:
                view.setUpFollowersCounter(channelInfoManager.getFollowersCount());
                view.setUpCcuCounter(null);
                view.setUpViewCounter(channelScreenMetadataManager.getCurrentVideoViewCount());
                break;
            case OFFLINE:
                view.setUpFollowersCounter(channelInfoManager.getFollowersCount());
                view.setUpCcuCounter(null);
                view.setUpViewCounter(channelInfoManager.getChannelVodsViewCount());
                break;
            // UNKNOWN clears every counter, including followers.
            case UNKNOWN:
                view.setUpFollowersCounter(null);
                view.setUpCcuCounter(null);
                view.setUpViewCounter(null);
                break;
        }
    }
}
