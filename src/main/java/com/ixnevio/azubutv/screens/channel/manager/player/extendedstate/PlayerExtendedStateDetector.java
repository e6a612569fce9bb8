/*
 * Derives two cached values from the player state manager, the video loader and the channel
 * metadata: whether playback is running or a video is loading, and a high-level UI state of LIVE,
 * VOD, OFFLINE or UNKNOWN. Both are recomputed when the player mode or the loading state changes,
 * and the UI state is also recomputed when the channel info changes. A change event is posted only
 * when a recomputed value differs from the cached one. The events carry no data, so listeners read
 * the new value through the getters.
 */
package com.ixnevio.azubutv.screens.channel.manager.player.extendedstate;

import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.ChannelInfoDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.dto.VideoType;
import com.ixnevio.azubutv.screens.channel.event.channelplayer.PlaybackOrLoadingStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.channelplayer.PlayerModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.channelplayer.PlayerUiStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.metadata.ChannelInfoChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.videoobject.loading.VideoLoadingStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackInfo;
import com.ixnevio.azubutv.screens.channel.manager.player.PlayerStateManager;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.ChannelScreenVideoLoader;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

/**
 * This class watches for both playerStateManager and channelScreenVideoLoader
 * and provides detection of playbackOrLoading state.
 * Also it detects high-level player UI state: LIVE (with stream playback), VOD (with vod playback), OFFLINE (shows offline overlay) or UNKNOWN.
 */
public class PlayerExtendedStateDetector {
    public static final String TAG = PlayerExtendedStateDetector.class.getSimpleName();

    private final EventBus eventBus;
    private final ChannelScreenMetadataManager channelScreenMetadataManager;
    private final ChannelScreenVideoLoader channelScreenVideoLoader;
    private final PlayerStateManager playerStateManager;


    // state properties

    private boolean playbackOrLoading;
    /**
     * Starts null, and calcUiState never returns null, so the constructor's first
     * resetPlayerUiState call always posts a PlayerUiStateChangedEvent.
     */
    private PlayerUiState playerUiState;


    public PlayerExtendedStateDetector(EventBus eventBus, ChannelScreenMetadataManager channelScreenMetadataManager,
                                       ChannelScreenVideoLoader channelScreenVideoLoader, PlayerStateManager playerStateManager) {
        this.eventBus = eventBus;
        this.channelScreenMetadataManager = channelScreenMetadataManager;
        this.channelScreenVideoLoader = channelScreenVideoLoader;
        this.playerStateManager = playerStateManager;

        // The boolean starts false, so the constructor posts PlaybackOrLoadingStateChangedEvent
        // only if playback or loading is already under way.
        resetPlaybackOrLoading();
        resetPlayerUiState();
    }


    /* events */

    public void onEvent(PlayerModeChangedEvent event) {
        resetPlaybackOrLoading();
        resetPlayerUiState();
    }

    public void onEvent(VideoLoadingStateChangedEvent event) {
        resetPlaybackOrLoading();
        resetPlayerUiState();
    }

    /**
     * Channel info affects only calcUiState, so playbackOrLoading is left as it is.
     */
    public void onEvent(ChannelInfoChangedEvent event) {
        resetPlayerUiState();
    }


    /* playbackOrLoading */

    private void resetPlaybackOrLoading() {
        boolean stateOld = playbackOrLoading;
        boolean stateNew = calcPlaybackOrLoading();
        // Posting only on an actual change keeps repeated mode or loading events from producing
        // duplicate notifications.
        if (stateOld != stateNew) {
            playbackOrLoading = stateNew;
            Log.d(TAG, "playbackOrLoading state=" + playbackOrLoading + " notifying...");
            eventBus.post(new PlaybackOrLoadingStateChangedEvent());
        }
    }

    private boolean calcPlaybackOrLoading() {
        // Loading counts in any mode. For example, the EMPTY state entered by a retry counts as
        // true while the loader is still fetching.
        return playerStateManager.getMode() == PlayerStateManager.Mode.PLAYBACK || channelScreenVideoLoader.isLoading();
    }

    public boolean isPlaybackOrLoading() {
        return playbackOrLoading;
    }


    /* playerUiState */

    public PlayerUiState getPlayerUiState() {
        return playerUiState;
    }

    private void resetPlayerUiState() {
        PlayerUiState stateOld = playerUiState;
        PlayerUiState stateNew = calcUiState();
        if (stateOld != stateNew) {
            playerUiState = stateNew;
            Log.d(TAG, "PlayerUiState=" + playerUiState + " notifying...");
            eventBus.post(new PlayerUiStateChangedEvent());
        }
    }

    private PlayerUiState calcUiState() {
        PlayerStateManager.Mode mode = playerStateManager.getMode();
        // Null unless the manager is in PLAYBACK mode, since only PlaybackState overrides
        // getPlaybackInfo.
        PlaybackInfo playbackInfo = playerStateManager.getPlaybackInfo();
        PlayerUiState state;

        if (mode == PlayerStateManager.Mode.PLAYBACK) {
            // Null info in PLAYBACK mode yields UNKNOWN. Otherwise live playback maps to LIVE and
            // anything else to VOD.
            state = playbackInfo == null ? PlayerUiState.UNKNOWN : playbackInfo.isLive() ? PlayerUiState.LIVE : PlayerUiState.VOD;
        }
        else if (mode == PlayerStateManager.Mode.OFFLINE) {
            state = PlayerUiState.OFFLINE;
        }
        else if (mode == PlayerStateManager.Mode.EMPTY || mode == PlayerStateManager.Mode.ERROR) {
            // note: pending data is processed for both empty and error states
            VideoDTO pendingVideo = channelScreenVideoLoader.getPendingVideo();
            // A pending video from the loader takes precedence over channel data. A STREAM gives
            // LIVE, and any other type gives VOD.
            if (pendingVideo != null) {
                state = pendingVideo.getType() == VideoType.STREAM ? PlayerUiState.LIVE : PlayerUiState.VOD;
            }
            else {
                // detect based on channel data
                ChannelDTO channel = channelScreenMetadataManager.getChannel();
                ChannelInfoDTO channelInfo = channelScreenMetadataManager.getChannelInfoManager().getChannelInfo();
                // Trace: no channel gives UNKNOWN, and a channel that is not live gives OFFLINE.
                // For a live channel, missing channel info still gives LIVE, while present info
                // gives LIVE or OFFLINE according to its own live flag. So channel info can only
                // downgrade a live channel to OFFLINE, never upgrade it.
                state = channel != null
                        ? (channel.isLive()
                        ? (channelInfo != null ? (channelInfo.isLive() ? PlayerUiState.LIVE : PlayerUiState.OFFLINE) // channelInfo may be null
                        : PlayerUiState.LIVE)
                        : PlayerUiState.OFFLINE)
                        : PlayerUiState.UNKNOWN;
            }
        }
        else {
            // Reached only in UNINITIALIZED mode.
            state = PlayerUiState.UNKNOWN;
        }

        return state;
    }
}
