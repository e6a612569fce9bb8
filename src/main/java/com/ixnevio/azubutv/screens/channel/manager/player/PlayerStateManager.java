/*
 * Tracks which of five modes the channel screen's player is in and drives the player-area UI
 * through a small state machine of inner State objects. Each State registers itself on the event
 * bus when constructed, after cleaning up and unregistering the previous one, so only the current
 * state receives loading-completed and playback-completed events. Loader results flow through
 * syncWithLoader into success, offline or error handling, and inactive videos are retried
 * automatically up to a limit. Every transition posts a PlayerModeChangedEvent. setUiComponents
 * must be called before any state other than UninitializedState is entered, because the other
 * states and the loader sync use those components.
 */
package com.ixnevio.azubutv.screens.channel.manager.player;

import android.view.View;

import com.ixnevio.azubutv.base.events.lifecycle.OnDestroyEvent;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.dto.VideoType;
import com.ixnevio.azubutv.screens.channel.event.RequestShowErrorEvent;
import com.ixnevio.azubutv.screens.channel.event.channelplayer.PlayerModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.lifecycle.OnChannelScreenStopEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.PlaybackCompletedEvent;
import com.ixnevio.azubutv.screens.channel.event.videoobject.VideoLoadingRetryRequestedByUserEvent;
import com.ixnevio.azubutv.screens.channel.event.videoobject.loading.VideoLoadingCompletedEvent;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackInfo;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackStateManager;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.ChannelScreenVideoLoader;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.VideoLoadingResult;
import com.ixnevio.azubutv.screens.channel.presenter.playerarea.PlayerImagePresenter;
import com.ixnevio.azubutv.screens.channel.view.error.PlaybackError;
import com.ixnevio.azubutv.screens.channel.view.playerarea.PlayerOfflineOverlay;
import com.ixnevio.azubutv.screens.channel.view.playerarea.RetryButtonView;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

/**
 * This manager:
 * - holds the current player state: empty, playback, offline, error or uninitialized
 * - manages player UI for each state: retry button, player image, offline overlay
 */
public class PlayerStateManager {
    private static final String TAG = PlayerStateManager.class.getSimpleName();

    /**
     * Caps automatic retries for an inactive video: the counter goes 0, 1, 2 with a retry each
     * time, and the fourth consecutive inactive result enters ErrorState. Only the PlaybackState
     * constructor resets the counter.
     */
    private static final int AUTORETRY_COUNT_LIMIT = 3;

    private final ChannelScreenMetadataManager metadataManager;
    private final EventBus eventBus;

    /**
     * These five fields stay null until setUiComponents runs. Only UninitializedState's
     * constructor touches none of them.
     */
    private ChannelScreenVideoLoader channelScreenVideoLoader;
    private PlaybackStateManager playbackStateManager;
    private PlayerImagePresenter playerImagePresenter;
    private PlayerOfflineOverlay playerOfflineOverlay;
    private RetryButtonView retryButtonView;

    /**
     * Assigned only after the new state's constructor has finished, so during that constructor it
     * still refers to the outgoing state.
     */
    private State state;
    private int autoretryCount;


    public enum Mode {
        /** No video shown, only the player image */
        EMPTY,
        /** Video or stream is being played */
        PLAYBACK,
        /** Offline mode, shows the channel image and offline overlay */
        OFFLINE,
        /** Error was raised, show error-button to retry */
        ERROR,

        /** Initial state, before anything was loaded */
        UNINITIALIZED;
    }


    /* base state classes */

    public abstract class State {
        /**
         * This runs before any subclass constructor body, so the old state's cleanUp (for example
         * hiding the image or clearing the retry listener) completes before the new state shows
         * its own UI. The field is null only for the very first state, which therefore cleans up
         * nothing.
         */
        protected State() {
            if (state != null) {
                state.cleanUp();
                eventBus.unregister(state);
            }

            Log.d(TAG, "Entering " + getClass().getSimpleName());
            eventBus.register(this);
        }

        /** Only needed for sub-classes to cleanup all data when changing from this state. */
        protected void cleanUp() {}

        /**
         * Only the current state is registered, so a completion event is handled by whichever
         * state is active when it arrives.
         */
        public void onEvent(VideoLoadingCompletedEvent event) {
            syncWithLoader();
        }

        /** @return true if something was done, false if nothing was changed */
        public boolean syncWithLoader() {
            boolean result = false;
            VideoLoadingResult videoLoadingResult = channelScreenVideoLoader.getVideoLoadingResult();
            // A null result means the loader has produced nothing yet. In that case false is
            // returned, and the outer syncWithLoader falls back to EmptyState.
            if (videoLoadingResult != null) {
                result = true;
                switch (videoLoadingResult.status) {
                    case SUCCESS:
                        onNewPlaybackInfo(videoLoadingResult.playbackInfo);
                        break;

                    case CHANNEL_OFFLINE:
                        PlayerStateManager.this.setState(new OfflineState());
                        break;

                    case ERROR:
                        onVideoLoadFailed();
                        break;
                }
            }
            return result;
        }

        /** Process newly set video object (ACTIVE or DELETED) */
        public void onNewPlaybackInfo(PlaybackInfo playbackInfo) {
            VideoDTO video = playbackInfo.getVideo();
            if (video.isNotActive()) {
                // Each retry passes through retryLoading, which enters EmptyState without touching
                // the counter, so consecutive inactive results keep counting up until playback
                // succeeds.
                if (autoretryCount < AUTORETRY_COUNT_LIMIT) {
                    autoretryCount++;
                    // publish the inactive video, then clear it before retrying
                    metadataManager.setVideo(video);
                    metadataManager.setVideo(null);
                    retryLoading();
                }
                else {
                    PlayerStateManager.this.setState(new ErrorState());
                }

            }
            else {
                // PlaybackState
                PlayerStateManager.this.setPlaybackState(playbackInfo);
            }
        }

        /** When loader failed to fetch video data (before actual playback). */
        public void onVideoLoadFailed() {
            // Outside PlaybackState, a load failure always replaces the current state with
            // ErrorState.
            PlayerStateManager.this.setState(new ErrorState());
        }

        /**
         * Only PlaybackState returns real info; every other state reports null.
         */
        public PlaybackInfo getPlaybackInfo() {
            return null;
        }

        public abstract Mode getMode();
    }


    /* states */

    /** Initial state, ignores loading results. */
    public class UninitializedState extends State {
        /**
         * Completion events are ignored here, but an explicit call to the outer syncWithLoader
         * still processes the loader result, because syncWithLoader is not overridden.
         */
        @Override
        public void onEvent(VideoLoadingCompletedEvent event) {}

        @Override
        public Mode getMode() {
            return Mode.UNINITIALIZED;
        }
    }

    /** Base mode, shows the player image. */
    private class EmptyState extends State {
        /**
         * The base constructor has already cleaned up the old state by the time the image is
         * shown.
         */
        public EmptyState() {
            showPlayerImage();
        }

        @Override
        protected void cleanUp() {
            hidePlayerImage();
        }

        @Override
        public Mode getMode() {
            return Mode.EMPTY;
        }
    }

    public class PlaybackState extends State {
        public PlaybackState() {
            // Reaching playback ends the retry series, so a later inactive video gets the full
            // retry allowance again.
            autoretryCount = 0;
        }

        /** Process newly set video object (ACTIVE or DELETED) */
        @Override
        public void onNewPlaybackInfo(PlaybackInfo playbackInfo) {
            // While already playing, an inactive video neither retries nor leaves this state; it
            // only requests the error display.
            if (playbackInfo.getVideo().isNotActive()) {
                onVideoLoadFailed();
            }
            else {
                metadataManager.setVideo(playbackInfo.getVideo());
                playbackStateManager.onNewPlaybackInfo(playbackInfo);
            }
        }

        @Override
        public void onVideoLoadFailed() {
            // Unlike the base behaviour, this does not switch to ErrorState, so the mode stays
            // PLAYBACK.
            eventBus.post(new RequestShowErrorEvent(PlaybackError.LOAD_FAILED));
        }

        @Override
        protected void cleanUp() {
            // Leaving playback clears the playback manager and the published video, so later
            // states do not expose the old video's metadata.
            playbackStateManager.clear();
            metadataManager.setVideo(null);
        }

        public void onEvent(PlaybackCompletedEvent event) {
            // Only a finished stream moves the player to offline, after the channel info is told
            // that the stream ended. A finished VOD leaves the state unchanged. This reads the
            // playback manager's current info without a null check.
            if (playbackStateManager.getPlaybackInfo().getVideo().getType() == VideoType.STREAM) {
                metadataManager.getChannelInfoManager().processStreamEnd();
                setState(new OfflineState());
            }
        }

        @Override
        public PlaybackInfo getPlaybackInfo() {
            return playbackStateManager.getPlaybackInfo();
        }

        @Override
        public Mode getMode() {
            return Mode.PLAYBACK;
        }
    }

    private class OfflineState extends State {
        private OfflineState() {
            // The channel image is shown here instead of the video-or-channel image used by
            // EmptyState.
            playerImagePresenter.showChannelImage();
            playerOfflineOverlay.show();
        }

        @Override
        protected void cleanUp() {
            hidePlayerImage();
            playerOfflineOverlay.hide();
        }

        @Override
        public Mode getMode() {
            return Mode.OFFLINE;
        }
    }

    private class ErrorState extends State {
        ErrorState() {
            // The error display is requested in addition to wiring the retry button.
            eventBus.post(new RequestShowErrorEvent(PlaybackError.LOAD_FAILED));
            retryButtonView.setupTvRetry(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs against the manager, so a click replaces this ErrorState with
                    // EmptyState and triggers a reload.
                    retryLoading();
                }
            });
        }

        @Override
        protected void cleanUp() {
            // Clearing the listener keeps a stale click from restarting loading after the state
            // has changed.
            retryButtonView.setupTvRetry(null);
        }

        @Override
        public Mode getMode() {
            return Mode.ERROR;
        }
    }


    public PlayerStateManager(ChannelScreenMetadataManager metadataManager, EventBus eventBus) {
        this.metadataManager = metadataManager;
        this.eventBus = eventBus;
        // At this point state is null, so this only registers the first state and posts its
        // UNINITIALIZED mode.
        setState(new UninitializedState()); // cleanup and register
    }

    public void setUiComponents(ChannelScreenVideoLoader channelScreenVideoLoader, PlaybackStateManager playbackStateManager,
                                PlayerImagePresenter playerImagePresenter,
                                RetryButtonView retryButtonView, PlayerOfflineOverlay playerOfflineOverlay) {
        this.channelScreenVideoLoader = channelScreenVideoLoader;
        this.playbackStateManager = playbackStateManager;
        this.playerImagePresenter = playerImagePresenter;
        this.retryButtonView = retryButtonView;
        this.playerOfflineOverlay = playerOfflineOverlay;
    }

    /**
     * A null loader result means nothing has loaded yet, so the player falls back to EmptyState,
     * which shows the player image.
     */
    public void syncWithLoader() {
        boolean processed = state.syncWithLoader();
        if (!processed) {
            // no loading result yet, fall back to the empty state
            setState(new EmptyState());
        }
    }

    private void setState(State state) {
        // The new state has already cleaned up its predecessor and registered itself in its
        // constructor. The mode event is posted afterwards, so listeners calling getMode see the
        // new mode.
        this.state = state;
        eventBus.post(new PlayerModeChangedEvent(getMode()));
    }

    public void setPlaybackState(PlaybackInfo playbackInfo) {
        // Bypasses setState so that the info is processed (video published and handed to the
        // playback manager) before the mode event is posted. Construction still cleans up the old
        // state and resets the retry counter.
        state = new PlaybackState();
        state.onNewPlaybackInfo(playbackInfo);
        eventBus.post(new PlayerModeChangedEvent(getMode()));
    }


    /* events */

    public void onEvent(OnDestroyEvent event) {
        // Entering UninitializedState cleans up and unregisters whatever state was active and
        // stops it from reacting to loader completions.
        setState(new UninitializedState());
    }

    public void onEvent(OnChannelScreenStopEvent event) {
        setState(new UninitializedState());
    }


    /** after retry is requested - reload video data */
    protected void retryLoading() {
        // Switching to EmptyState before posting the retry event means any loading result
        // triggered by the request is handled by the new state, not by the state that asked for
        // the retry.
        Log.d(TAG, "Retry video loading");
        // switch state and UI
        setState(new EmptyState());
        // restart video loading process
        eventBus.post(new VideoLoadingRetryRequestedByUserEvent());
    }


    /* field getters */

    public PlaybackInfo getPlaybackInfo() {
        // Non-null only in PLAYBACK mode.
        return state.getPlaybackInfo();
    }

    public Mode getMode() {
        return state.getMode();
    }


    /* methods which act for all states */

    private void showPlayerImage() {
        playerImagePresenter.showVideoOrChannelImage();
    }

    private void hidePlayerImage() {
        playerImagePresenter.hideImage();
    }
}
