/*
 * Does the same job as ChannelScreenInitializer, but its starting state is a
 * ChannelScreenViewState built from a ChannelScreenViewArgumentsManager. It feeds that state to
 * the metadata manager, the video loader and the player state manager. Restored PlaybackInfo goes
 * straight to the player; otherwise the loader starts and the player syncs with it. On save it
 * writes a plain ChannelScreenState, which createChannelScreenState converts back when the screen
 * is recreated. All three init methods must run before a save event, because onEvent reads all
 * three managers.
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

public class ChannelScreenViewInitializer {

    private static final String TAG = ChannelScreenViewInitializer.class.getSimpleName();
    /**
     * Resolves to "ChannelScreenViewInitializerChannelScreenState", so a state saved by
     * ChannelScreenInitializer under its own key is not found here.
     */
    private static final String PLAYER_STATE_KEY = TAG + ChannelScreenState.TAG;

    private final ChannelScreenViewArgumentsManager argumentsManager;
    private final ChannelScreenViewState initialState;

    private ChannelScreenMetadataManager metadataManager;
    private ChannelScreenVideoLoader channelScreenVideoLoader;
    private PlayerStateManager playerStateManager;


    public ChannelScreenViewInitializer(final ChannelScreenViewArgumentsManager argumentsManager) {
        this.argumentsManager = argumentsManager;
        // Built in the constructor from the arguments manager's saved Bundle or from its values.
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

        // The pending video goes to the loader whether or not playback was saved.
        channelScreenVideoLoader.setPendingVideo(initialState.getPendingVideo());

        PlaybackInfo playbackInfo = initialState.getPlaybackInfo();
        if (playbackInfo == null) {     // No saved playback, start loading
            channelScreenVideoLoader.tryLoading();
        }
    }

    public void initPlayer(PlayerStateManager playerStateManager) {
        this.playerStateManager = playerStateManager;

        final PlaybackInfo playbackInfo = initialState.getPlaybackInfo();

        // Only one branch runs: either the saved playback is restored, or the player defers to the
        // loader.
        if (playbackInfo != null) {
            playerStateManager.setPlaybackState(playbackInfo);
        } else {   // No saved playback
            playerStateManager.syncWithLoader();
        }
    }

    /* Initial state obtained from Bundle savedInstanceState or from the arguments*/
    private ChannelScreenViewState createChannelScreenState() {

        // Use state from savedInstanceState if there is one
        final Bundle savedInstanceState = argumentsManager.getSavedInstanceState();
        ChannelScreenViewState channelScreenState;

        if (savedInstanceState != null) {
            // Null when the key is absent. That case is logged and falls back to the arguments.
            // onEvent saves a ChannelScreenState, which the full constructor turns back into a
            // view state.
            ChannelScreenState savedState = (ChannelScreenState) savedInstanceState.getSerializable(PLAYER_STATE_KEY);
            channelScreenState = savedState == null ? null : new ChannelScreenViewState(savedState.getChannel(),
                    savedState.getBroadcaster(), savedState.getChannelName(), savedState.getPlaybackInfo(), savedState.getPendingVideo());

            // The background adjustment applies only to restored state, not to a state built from
            // the arguments.
            if (channelScreenState != null)
                channelScreenState.adjustSettingsAfterBackground();

            // This is something very wrong. Something should be in the Bundle
            if (channelScreenState == null) {
                Log.wtf(TAG, new IllegalArgumentException("Player state lost. Something wrong. savedInstanceState = " + savedInstanceState));
                // Falls back to the arguments manager's values, as when no Bundle was saved.
                channelScreenState = new ChannelScreenViewState(argumentsManager);
            }
        } else {
            channelScreenState = new ChannelScreenViewState(argumentsManager);
        }

        return channelScreenState;
    }


    public void onEvent(OnSaveInstanceStateEvent event) {
        // The saved type is ChannelScreenState, not the view state. It must match the cast in
        // createChannelScreenState, or restoring fails with a ClassCastException.
        ChannelScreenState channelScreenState = new ChannelScreenState(metadataManager.getChannel(), metadataManager.getBroadcaster(), metadataManager.getChannelName(),
                playerStateManager.getPlaybackInfo(), channelScreenVideoLoader.getPendingVideo());

        // Replaces any earlier value under the same key in outState.
        event.outState.putSerializable(PLAYER_STATE_KEY, channelScreenState);
    }

}
