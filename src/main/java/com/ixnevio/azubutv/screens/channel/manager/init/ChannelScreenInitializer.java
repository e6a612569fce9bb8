/*
 * Builds the channel screen's starting state and hands it to the metadata manager, the video
 * loader and the player state manager. On each OnSaveInstanceStateEvent it saves their current
 * state. The state comes from the saved instance Bundle when there is one, and otherwise from the
 * arguments manager. Saved PlaybackInfo restores the player directly; without it, the loader
 * starts loading and the player syncs with it. All three init methods must run before a save
 * event, because onEvent reads from all three managers.
 */
package com.ixnevio.azubutv.screens.channel.manager.init;

import android.os.Bundle;

import com.ixnevio.azubutv.base.events.lifecycle.OnSaveInstanceStateEvent;
import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.UserDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackInfo;
import com.ixnevio.azubutv.screens.channel.manager.player.PlayerStateManager;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.ChannelScreenVideoLoader;
import com.ixnevio.azubutv.utils.Log;

public class ChannelScreenInitializer {

    private static final String TAG = ChannelScreenInitializer.class.getSimpleName();
    /**
     * Resolves to "ChannelScreenInitializerChannelScreenState". This differs from the view
     * initializer's key, so each initializer reads back only its own saved state.
     */
    private static final String PLAYER_STATE_KEY = TAG + ChannelScreenState.TAG;

    private final ChannelScreenArgumentsManager argumentsManager;
    private final ChannelScreenState initialState;

    private ChannelScreenMetadataManager metadataManager;
    private ChannelScreenVideoLoader channelScreenVideoLoader;
    private PlayerStateManager playerStateManager;


    public ChannelScreenInitializer(final ChannelScreenArgumentsManager argumentsManager) {
        this.argumentsManager = argumentsManager;
        // Built in the constructor, so the arguments manager must already hold its values and
        // saved Bundle.
        initialState = createChannelScreenState();
    }

    public void initChannelScreen(ChannelScreenMetadataManager metadataManager) {
        this.metadataManager = metadataManager;

        final ChannelDTO channel = initialState.getChannel();
        final String channelName = initialState.getChannelName();
        final UserDTO broadcaster = initialState.getBroadcaster();

        final VideoDTO pendingVideo = initialState.getPendingVideo();

        metadataManager.setChannelName(channelName);
        metadataManager.setBroadcaster(broadcaster);
        metadataManager.setChannel(channel);
        metadataManager.setVideo(pendingVideo);
    }


    public void initVideoLoader(ChannelScreenVideoLoader channelScreenVideoLoader) {
        this.channelScreenVideoLoader = channelScreenVideoLoader;

        // The pending video is always handed over; only the loading step depends on saved
        // playback.
        channelScreenVideoLoader.setPendingVideo(initialState.getPendingVideo());

        PlaybackInfo playbackInfo = initialState.getPlaybackInfo();
        if (playbackInfo == null) {     // No saved playback, start loading
            channelScreenVideoLoader.tryLoading();
        }
    }

    public void initPlayer(PlayerStateManager playerStateManager) {
        this.playerStateManager = playerStateManager;

        final PlaybackInfo playbackInfo = initialState.getPlaybackInfo();

        // Restoring playback and syncing with the loader never both happen. A state built from the
        // arguments has no PlaybackInfo, so a fresh screen always takes the sync branch.
        if (playbackInfo != null) {
            playerStateManager.setPlaybackState(playbackInfo);
        } else {   // No saved playback
            playerStateManager.syncWithLoader();
        }
    }

    /* Initial state obtained from Bundle savedInstanceState or from the arguments*/
    private ChannelScreenState createChannelScreenState() {

        // Use state from savedInstanceState if there is one
        final Bundle savedInstanceState = argumentsManager.getSavedInstanceState();
        ChannelScreenState channelScreenState;

        if (savedInstanceState != null) {
            channelScreenState = (ChannelScreenState) savedInstanceState.getSerializable(PLAYER_STATE_KEY);

            // Restored playback is first adjusted through ChannelScreenState's delegation to
            // PlaybackInfo.
            if (channelScreenState != null)
                channelScreenState.adjustSettingsAfterBackground();

            // This is something very wrong. Something should be in the Bundle
            if (channelScreenState == null) {
                Log.wtf(TAG, new IllegalArgumentException("Player state lost. Something wrong. savedInstanceState = " + savedInstanceState));
                // Falls back to the arguments, which carry no channel name, broadcaster or
                // playback, so loading starts from scratch.
                channelScreenState = new ChannelScreenState(argumentsManager);
            }
        } else {
            channelScreenState = new ChannelScreenState(argumentsManager);
        }

        return channelScreenState;
    }


    public void onEvent(OnSaveInstanceStateEvent event) {
        // Current values from the managers are saved, not the initial state, so changes made after
        // startup survive when the screen is recreated.
        ChannelScreenState channelScreenState = new ChannelScreenState(metadataManager.getChannel(), metadataManager.getBroadcaster(), metadataManager.getChannelName(),
                playerStateManager.getPlaybackInfo(), channelScreenVideoLoader.getPendingVideo());

        event.outState.putSerializable(PLAYER_STATE_KEY, channelScreenState);
    }

}
