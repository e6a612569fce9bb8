/*
 * Keeps a Cast receiver and the channel screen's PlaybackInfo in step through a state machine
 * whose states are inner classes. Each new state's constructor unregisters and cleans up the
 * current state, makes itself current and subscribes to both the app event bus and the cast
 * manager's bus, so Cast callbacks and app events reach the current state's onEvent handlers.
 * setActualState picks a state from the connection and the media loaded on the receiver.
 * LoadingNewState sends a MediaInfo built by createMediaInfo and hands over to AttachedState or an
 * error path, and leaving AttachedState or ReadyToCastState writes the shown position back into
 * PlaybackInfo. The constructor must run before init(), and activity start and stop events attach
 * and detach the cast listener and move the machine into and out of SleepState.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.presenter;

import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;

import com.ixnevio.azubutv.base.ActivityCastHelper;
import com.ixnevio.azubutv.base.events.lifecycle.OnDestroyEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStartEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStopEvent;
import com.ixnevio.azubutv.dto.VideoType;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.global.Constants;
import com.ixnevio.azubutv.screens.channel.ChannelScreenComponentsContainer;
import com.ixnevio.azubutv.screens.channel.event.RequestShowErrorEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.PlaybackInfoUpdatedEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.VideoUrlChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.cast.CastPlaybackCompletedEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.cast.CastStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.cast.SeekToLiveEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.cast.StartPlaybackEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackInfo;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.CastLog;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.CastPlayerPresenter.StateName;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.CastUtils;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.VideoCastManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.IVideoCastConsumer;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.VideoCastConsumerImpl;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.CastApplicationConnectedEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.CastConnectionSuspendedEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.CastConnectivityRecoveredEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.CastDisconnectedEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.CastRemoteMediaPlayerMetadataUpdatedEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.CastRemoteMediaPlayerStatusUpdatedEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions.NoConnectionException;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions.TransientNetworkDisconnectionException;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.custom.MetadataKeys;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.view.CastViews;
import com.ixnevio.azubutv.screens.channel.manager.playback.rendition.legacy.VideoSelector;
import com.ixnevio.azubutv.screens.channel.view.error.PlaybackError;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.images.WebImage;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

public class CastPlaybackManager {

    private static final String TAG = "ccl-" + CastPlaybackManager.class.getSimpleName();

    private final EventBus eventBus;
    private final ActivityCastHelper activityCastHelper;
    private final VideoCastManager castManager;
    private final CastViewsStateProcessor viewsStateProcessor;
    /**
     * Current info, replaced by onNewPlaybackInfo; each state copies the reference into shownInfo
     * when it is built, so the two can differ later.
     */
    private PlaybackInfo playbackInfo;
    /**
     * Assigned by every State constructor as well as by setState, so it already points at a new
     * state while that state's constructor body still runs.
     */
    private State state;
    /**
     * Added and removed with startListenToCast and stopListenToCast; onFailed shows a toast for
     * the resource id the cast manager passes.
     */
    private IVideoCastConsumer castConsumer = new VideoCastConsumerImpl() {

        @Override
        public boolean onConnectionFailed(ConnectionResult result) {
            return true;
        }

        @Override
        public void onFailed(int resourceId, int statusCode) {
            CastUtils.showToast(resourceId);
        }
    };

    public CastPlaybackManager(ChannelScreenComponentsContainer componentsContainer,
                               ActivityCastHelper activityCastHelper,
                               CastViews castViews,
                               EventBus eventBus,
                               PlaybackInfo playbackInfo) {
        this.activityCastHelper = activityCastHelper;
        this.eventBus = eventBus;
        this.playbackInfo = playbackInfo;
        // The collaborators are assigned before the first state is built because the State
        // constructor uses eventBus and the cast manager's bus, and later states use
        // viewsStateProcessor.
        castManager = ApplicationTv.getInstance().getCastManager();
        viewsStateProcessor = new CastViewsStateProcessor(castViews, castManager, componentsContainer);
        state = new InitialState();
        // InitialState has no onEvent methods, so the register call here only logs that it
        // receives nothing; the consumer is what this call really sets up.
        startListenToCast();
    }

    /**
     * Must be called once after construction to leave InitialState for a real state.
     */
    public void init() {
        setActualState();
    }

    /**
     * Checks run in priority order: a suspended connection wins over everything, then a missing
     * receiver, then whether the receiver already shows this video by id, then whether playback
     * was asked to start. For example connected, not suspended, another video on Cast and
     * shouldStart true leads to setNewVideo.
     */
    private void setActualState() {
        if (castManager.isConnectionSuspended()) {
            setState(new SuspendedState());
        } else if (!castManager.isReceiverConnected()) {
            setState(new DetachedState());
        } else if (isCastingThisVideo()) {
            setState(new AttachedState());
            // The video is already on the receiver, so only play is sent rather than loading it
            // again.
            if (playbackInfo.isShouldStart()) {
                tryPlay();
            }
        } else if (playbackInfo.isShouldStart()) {
            setNewVideo(playbackInfo);
        } else {
            setState(new ReadyToCastState());
        }
    }

    /**
     * State Machine processor.
     */

    public void setState(State state) {
        // The new State's constructor has already unregistered and cleaned up the previous one and
        // made itself current.
        this.state = state;
        // Posted after the assignment, so getState() already returns the new name when the event
        // is handled.
        eventBus.post(new CastStateChangedEvent(state.getName()));
    }

    /**
     * An empty URL never reaches the receiver and ends in ReadyToCastState with a load error
     * shown.
     */
    private void setNewVideo(PlaybackInfo playbackInfo) {
        if (!Tools.isNullOrEmpty(playbackInfo.getVideoSelectorCast().getVideoUrl())) {
            try {
                // Building LoadingNewState runs the first load attempt at once; a
                // NoConnectionException there moves to DetachedState before this returns, which
                // the identity check below detects.
                LoadingNewState loadingState = new LoadingNewState(playbackInfo);
                // The first attempt may already have moved the machine on to another state.
                if (state == loadingState) {
                    setState(loadingState);
                }
            } catch (Exception e) {
                Log.wtf(TAG, e);
                unableToCast();
            }
        } else {
            unableToCast();
        }
    }

    /**
     * Shows the load-failed error and leaves the machine idle but connected.
     */
    private void unableToCast() {
        eventBus.post(new RequestShowErrorEvent(PlaybackError.CAST_LOAD_FAILED));
        setState(new ReadyToCastState());
    }

    /**
     * The field is replaced before delegating, so state handlers that call isCastingThisVideo()
     * and similar helpers already compare against the new info; InitialState, SleepState and
     * SuspendedState do not override the handler and throw IllegalStateException.
     */
    public void onNewPlaybackInfo(PlaybackInfo playbackInfo) {
        this.playbackInfo = playbackInfo;
        state.onNewPlaybackInfo(playbackInfo);
    }

    /**
     * The current state first writes the position and paused flag from the views into its
     * shownInfo, so callers get current values where the state provides them.
     */
    public PlaybackInfo getPlaybackInfo() {
        state.updatePlaybackInfo();
        return playbackInfo;
    }

    /**
     * Copies the receiver's rendition into the cast video selector and posts an update only on a
     * change: receiver empty and local "A" clears the local one; receiver "B" and local "A" sets
     * "B"; equal values post nothing.
     */
    private void checkRenditionChange() {
        String castRendition = CastUtils.getCastActiveRendition(castManager);
        String currentRendition = playbackInfo.getVideoSelectorCast().getSelectedRendition();
        if (Tools.isNullOrEmpty(castRendition)) {
            if (!Tools.isNullOrEmpty(currentRendition)) {
                playbackInfo.getVideoSelectorCast().setRendition("");
                eventBus.post(new PlaybackInfoUpdatedEvent(playbackInfo));
            }
        } else {
            if (!castRendition.equals(currentRendition)) {
                playbackInfo.getVideoSelectorCast().setRendition(castRendition);
                eventBus.post(new PlaybackInfoUpdatedEvent(playbackInfo));
            }
        }
    }

    /**
     * Connection failures are only logged; the state is not changed.
     */
    private void tryPlay() {
        try {
            castManager.play();
        } catch (TransientNetworkDisconnectionException e) {
            Log.wtf(TAG, e);
        } catch (NoConnectionException e) {
            Log.wtf(TAG, e);
        }
    }

    public StateName getState() {
        return state.getName();
    }

    /**
     * Abstract state. All state classes should extend it.
     */
    private abstract class State {

        /**
         * The playback info this state was entered with. Its updates are written there.
         */
        protected PlaybackInfo shownInfo = playbackInfo;

        /**
         * Runs before any subclass constructor body, so the previous state's cleanUp finishes
         * before the new state sets its own views; shownInfo is captured from the outer
         * playbackInfo before this body runs.
         */
        protected State() {
            // The old state is removed from both buses before cleanUp so it cannot react to events
            // posted while it tears down.
            if (state != null) {
                eventBus.unregister(state);
                castManager.getEventBus().unregister(state);
                state.cleanUp();
            }
            state = this;
            Log.d(TAG, "Entering " + this.getClass().getSimpleName());

            // register skips a bus the state is already on and tolerates states with no handlers.
            register(castManager.getEventBus(), this);
            register(eventBus, this);
        }

        /**
         * Default for states that cannot accept new info.
         */
        public void onNewPlaybackInfo(PlaybackInfo playbackInfo) {
            throw new IllegalStateException("processPlayback() has been called in " + this.getClass().getSimpleName());
        }

        public void updatePlaybackInfo() {
        }

        public void onStart() {
        }

        /**
         * Stopping the activity parks most states in SleepState; leaving the current state runs
         * its cleanUp.
         */
        public void onStop() {
            setState(new SleepState());
        }

        /**
         * Called from the next state's constructor, never directly.
         */
        protected void cleanUp() {
        }

        protected abstract StateName getName();
    }


    /**
     * Represents only state before other state set.
     */
    private class InitialState extends State {

        private InitialState() {
            super();
        }

        /**
         * Stopping before init() or after clear() keeps the machine in InitialState instead of
         * moving to SleepState.
         */
        @Override
        public void onStop() {
        }

        @Override
        protected StateName getName() {
            return StateName.INITIAL;
        }
    }


    /**
     * Represents state when casting is not connected yet.
     */
    @Deprecated
    public class DetachedState extends State {

        /**
         * Constructing this state cleans up the previous one first, then the cast views are
         * cleared.
         */
        DetachedState() {
            super();
            viewsStateProcessor.clear();
        }

        /**
         * The outer field has already been replaced, so the new info is used once a connection
         * triggers setActualState.
         */
        @Override
        public void onNewPlaybackInfo(PlaybackInfo playbackInfo) {
            // ignored.
        }

        /**
         * Once the receiver application connects, the state is recomputed from the connection and
         * media.
         */
        public void onEvent(CastApplicationConnectedEvent event) {
            setActualState();
        }

        @Override
        protected StateName getName() {
            return StateName.DETACHED;
        }
    }


    /**
     * Represents casting is not available.
     * This state is necessary because Cast interacts with activity`s onStart & onStop and the app should reconnect
     * to Casting.
     */
    private class SleepState extends State {

        private SleepState() {
            super();
        }

        /**
         * The connection may have changed while stopped, so the state is recomputed on start.
         */
        @Override
        public void onStart() {
            super.onStart();
            setActualState();
        }

        /**
         * Ignored so a repeated stop does not build another SleepState.
         */
        @Override
        public void onStop() {
            // ignored.
        }

        @Override
        protected StateName getName() {
            return StateName.SLEEP;
        }
    }


    /**
     * Loading new Video to Cast. This state takes care on other states when video is loading.
     */
    public class LoadingNewState extends State {

        /**
         * Delay in milliseconds before the load task is posted again.
         */
        public static final int RETRY_DELAY = 1000;

        /**
         * With a limit of 0, a failed load result goes straight to the error path; retries after a
         * transient disconnection do not use this limit.
         */
        public static final int RETRY_LIMIT = 0;

        /**
         * Created with no looper argument, so it is bound to the looper of the thread that builds
         * the state and retries run there.
         */
        private final Handler handler;
        private Runnable loadMediaTask;
        private PendingResult<RemoteMediaPlayer.MediaChannelResult> pendingResult;
        private RemoteMediaPlayer.MediaChannelResult result;
        private String loadingUrl;
        /**
         * Set by cleanUp so that results arriving after this state was left are dropped.
         */
        private boolean finished = false;
        private int failCount;
        private long startTime;
        private boolean success;
        private boolean error;
        private boolean metadataUpdatedCallbackInvoked;

        /**
         * Records the start time for the slow-load log, hides the mini controller while loading
         * and makes the first load attempt synchronously.
         */
        private LoadingNewState(VideoSelector videoSelector, int position, boolean autoPlay) {
            super();
            this.handler = new Handler();
            startTime = SystemClock.elapsedRealtime();

            activityCastHelper.disableMiniController();
            viewsStateProcessor.setLoading(videoSelector.getVideo());

            createLoadMediaTask(videoSelector, position, autoPlay);
            loadMediaTask.run();
        }

        /**
         * The this(...) arguments are read before the State constructor runs the previous state's
         * cleanUp, so position and autoPlay come from the info before ReadyToCastState's cleanUp
         * can set paused to true.
         */
        LoadingNewState(PlaybackInfo playbackInfo) {
            this(playbackInfo.getVideoSelectorCast(), playbackInfo.getPosition(), !playbackInfo.isPaused());
        }

        private void createLoadMediaTask(final VideoSelector videoSelector,
                                         final int position,
                                         final boolean autoPlay) {
            // The MediaInfo is built once and reused by every retry; its content id becomes
            // loadingUrl, which may be the placeholder URL from createMediaInfo.
            final MediaInfo mediaInfo = createMediaInfo(videoSelector);
            loadingUrl = mediaInfo.getContentId();
            eventBus.post(new VideoUrlChangedEvent(loadingUrl));
            loadMediaTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The callback arrives later, so the state may change before handleResult
                        // runs.
                        pendingResult = castManager.loadMediaForResult(mediaInfo, autoPlay, position, null);
                        pendingResult.setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                            @Override
                            public void onResult(RemoteMediaPlayer.MediaChannelResult mediaChannelResult) {
                                handleResult(mediaChannelResult);
                            }
                        });
                    } catch (TransientNetworkDisconnectionException e) {
                        // While the network is transiently down the task is reposted every
                        // RETRY_DELAY milliseconds until a load call succeeds or cleanUp removes
                        // it.
                        failCount = 0;
                        scheduleRetry();
                    } catch (NoConnectionException e) {
                        // On the first attempt this runs inside the constructor, so setNewVideo
                        // finds that state is no longer the loading state and skips its own
                        // setState.
                        eventBus.post(new RequestShowErrorEvent(PlaybackError.CAST_NO_CONNECTION));
                        setState(new DetachedState());
                    }
                }
            };
        }

        private void handleResult(RemoteMediaPlayer.MediaChannelResult mediaChannelResult) {
            // A result after leaving this state is ignored.
            if (!finished) {
                if (mediaChannelResult.getStatus().isSuccess()) {
                    success = true;
                    // shouldStart is cleared so a later setActualState does not load the same
                    // video again.
                    videoLoadedSucessfully();
                    result = mediaChannelResult;
                    setState(new AttachedState());
                } else {
                    Log.w(TAG, "Failed to load media on the cast device: " + CastUtils.toString(mediaChannelResult));
                    // failCount starts at 0 and RETRY_LIMIT is 0, so 0 < 0 is false and the first
                    // failure takes the else branch.
                    if (failCount < RETRY_LIMIT) {
                        scheduleRetry();
                        failCount++;
                    } else {
                        error = true;
                        result = mediaChannelResult;
                        eventBus.post(new RequestShowErrorEvent(PlaybackError.CAST_LOAD_FAILED));
                        // A failed load is not started again by the recomputed state.
                        playbackInfo.setShouldStart(false);
                        // With shouldStart now false the recomputed state is AttachedState if the
                        // receiver has this video, otherwise ReadyToCastState, DetachedState or
                        // SuspendedState, never another load.
                        setActualState();
                    }
                }
            }
        }

        /**
         * Reposts the same runnable, so each retry loads the same MediaInfo.
         */
        private void scheduleRetry() {
            handler.postDelayed(loadMediaTask, RETRY_DELAY);
        }

        @Override
        public void onNewPlaybackInfo(PlaybackInfo playbackInfo) {
            // The outer field already holds this info; a request for the URL being loaded is a
            // no-op rather than a second load.
            if (isLoadingThisUrl(playbackInfo)) {
                Log.d(TAG, "Video with the same URL already loads. Will not load again.");
            } else if (isCastingThisVideo()) {
                setState(new AttachedState());
            } else if (playbackInfo.isShouldStart()) { // new video to cast again
                setNewVideo(playbackInfo);
            } else {
                setState(new ReadyToCastState());
            }
        }

        private boolean isLoadingThisUrl(PlaybackInfo playbackInfo) {
            String url = playbackInfo.getVideoSelectorCast().getVideoUrl();
            // An empty URL never counts as already loading.
            return Tools.isNullOrEmpty(url) ? false : url.equals(loadingUrl);
        }

        /**
         * A metadata update can show the video on the receiver before the load callback;
         * pendingResult is cleared so cleanUp does not cancel that load, and finished drops the
         * late callback.
         */
        public void onEvent(CastRemoteMediaPlayerMetadataUpdatedEvent event) {
            if (isCastingThisVideo()) {
                pendingResult = null;
                success = true;
                videoLoadedSucessfully();
                metadataUpdatedCallbackInvoked = true;
                setState(new AttachedState());
            }
        }

        /**
         * The pending request is kept, not cancelled, when the connection is suspended.
         */
        public void onEvent(CastConnectionSuspendedEvent event) {
            pendingResult = null;
            setState(new SuspendedState());
        }

        @Override
        public void onStop() {
            // Cleared so the load request is not cancelled when the activity stops.
            pendingResult = null;
            super.onStop();
        }

        /**
         * Logs loads that took over 300 seconds: starting at 0 ms and leaving at 301500 ms gives
         * 301 seconds by integer division and logs, while 300999 ms gives 300 and does not.
         */
        @Override
        protected void cleanUp() {
            long stopTime = SystemClock.elapsedRealtime();
            long secondsInState = (stopTime - startTime) / 1000;
            if (secondsInState > 300) {   // 5 min
                if (success) {
                    Log.wtf(TAG, new Throwable("Too long loading: "
                            + secondsInState + "sec. Resulted in success."
                            + (metadataUpdatedCallbackInvoked ?
                            " Exiting on onRemoteMediaPlayerMetadataUpdated()." : "")));
                } else if (error) {
                    Log.wtf(TAG, new Throwable("Too long loading: "
                            + secondsInState + "sec. Resulted in error: " + CastUtils.toString(result)));
                } else {
                    Log.wtf(TAG, new Throwable("Too long loading: "
                            + secondsInState + "sec. With no result."));
                }
            }
            // finished is set first so a callback fired during cancel is dropped; removing the
            // runnable stops pending retries.
            finished = true;
            tryCancel();
            handler.removeCallbacks(loadMediaTask); // to avoid further retries later.
            viewsStateProcessor.setBlank();
            activityCastHelper.enableMiniController();
        }

        private void tryCancel() {
            if (pendingResult != null) {
                pendingResult.cancel();
            }
        }

        @Override
        protected StateName getName() {
            return StateName.LOADING_NEW;
        }

        /**
         * Clears shouldStart on the current outer info, which may be newer than the info this load
         * started with.
         */
        private void videoLoadedSucessfully() {
            if (playbackInfo != null) {
                playbackInfo.setShouldStart(false);
            }
        }
    }


    /**
     * Video loaded on Cast and plays there.
     */
    public class AttachedState extends State {


        /**
         * Views are bound to the current info, the mini controller stays hidden while this screen
         * controls playback, and the selected rendition is synced from the receiver.
         */
        AttachedState() {
            super();
            viewsStateProcessor.setAttached(createMediaInfo(playbackInfo.getVideoSelectorCast()));
            activityCastHelper.disableMiniController();
            checkRenditionChange();
        }

        /**
         * Seeking to live reloads the current video through a new LoadingNewState, using the
         * position and paused flag stored in playbackInfo.
         */
        public void onEvent(SeekToLiveEvent event) {
            setNewVideo(playbackInfo);
        }

        @Override
        public void onNewPlaybackInfo(PlaybackInfo playbackInfo) {
            // Compared by URL rather than id; when the receiver already plays this URL, only the
            // target for position updates moves to the new info object.
            if (isCastingThisUrl()) {
                Log.d(TAG, "Video with same URL already on Cast. Will not load.");
                shownInfo = playbackInfo;
            } else if (playbackInfo.isShouldStart()) {
                setNewVideo(playbackInfo);
            } else {
                setState(new ReadyToCastState());
            }
        }

        @Override
        public void updatePlaybackInfo() {
            // Nothing is written until the views report an update, so a fresh attach does not
            // overwrite the stored position.
            if (viewsStateProcessor.isUpdated()) {
                shownInfo.setPosition(viewsStateProcessor.getLastPlaybackPosition());
                shownInfo.setPaused(!viewsStateProcessor.isPlaying());
            }
        }

        /**
         * The last position is saved before DetachedState is built.
         */
        public void onEvent(CastDisconnectedEvent event) {
            updatePlaybackInfo();
            setState(new DetachedState());
        }

        public void onEvent(CastRemoteMediaPlayerMetadataUpdatedEvent event) {
            if (isCastingThisVideo()) {
                checkRenditionChange();
            }
            // Moves to ReadyToCastState when the receiver has no media or a video whose id
            // differs.
            if (!isCasting() || isCastingOther()) {  // nothing loaded on Cast or another video is loaded
                setState(new ReadyToCastState());
            }
        }

        public void onEvent(CastRemoteMediaPlayerStatusUpdatedEvent event) {
            // On idle, completion is reported only for the finished reason; every idle reason ends
            // in ReadyToCastState with the seekbar at 0.
            if (castManager.getPlaybackStatus() == 1) {    // idle
                switch (castManager.getIdleReason()) {
                    case 1:    // finished
                        eventBus.post(new CastPlaybackCompletedEvent());
                        break;
                    default:
                        break;
                }
                viewsStateProcessor.setSeekbarPosition(0);
                setState(new ReadyToCastState());
            }
        }

        /**
         * Leaving saves the position, blanks the views and gives the mini controller back.
         */
        @Override
        protected void cleanUp() {
            updatePlaybackInfo();
            viewsStateProcessor.setBlank();
            activityCastHelper.enableMiniController();
        }

        @Override
        protected StateName getName() {
            return StateName.ATTACHED;
        }
    }


    /**
     * Casting is connected, but there is no video attached.
     */
    public class ReadyToCastState extends State {

        /**
         * Shows the current video as ready to cast without loading anything.
         */
        ReadyToCastState() {
            super();
            viewsStateProcessor.setReady(playbackInfo.getVideo());
        }

        /**
         * Sets the requested position and unpaused before loading, and LoadingNewState reads these
         * before this state's cleanUp writes the seekbar position and paused = true.
         */
        public void onEvent(StartPlaybackEvent event) {
            playbackInfo.setPosition(event.position);
            playbackInfo.setPaused(false);
            setNewVideo(playbackInfo);
        }

        @Override
        public void onNewPlaybackInfo(PlaybackInfo playbackInfo) {
            // Attach without reloading if the receiver already has this video, and send play only
            // when a start was requested.
            if (isCastingThisVideo()) {
                setState(new AttachedState());
                if (playbackInfo.isShouldStart()) {
                    tryPlay();
                }
            } else if (playbackInfo.isShouldStart()) {
                setNewVideo(playbackInfo);
            } else {
                // Re-entering refreshes the views with the new video. The old state's cleanUp
                // writes its seekbar position into the playbackInfo it was entered with.
                setState(new ReadyToCastState());
            }
        }

        @Override
        public void updatePlaybackInfo() {
            // Unlike AttachedState this always writes, taking the seekbar position and marking
            // playback as paused.
            shownInfo.setPosition(viewsStateProcessor.getSeekbarPosition());
            shownInfo.setPaused(true);
        }

        /**
         * The receiver started showing this video, for example from another sender, so the machine
         * attaches to it.
         */
        public void onEvent(CastRemoteMediaPlayerMetadataUpdatedEvent event) {
            if (isCastingThisVideo()) {
                setState(new AttachedState());
            }
        }

        /**
         * The seekbar position is saved before DetachedState is built; cleanUp writes it again on
         * leaving.
         */
        public void onEvent(CastDisconnectedEvent event) {
            updatePlaybackInfo();
            setState(new DetachedState());
        }

        public void onEvent(CastConnectionSuspendedEvent event) {
            setState(new SuspendedState());
        }

        @Override
        protected void cleanUp() {
            // Leaving always records the seekbar position and paused = true into the playbackInfo
            // this state was entered with.
            updatePlaybackInfo();
            viewsStateProcessor.setBlank();
        }

        @Override
        protected StateName getName() {
            return StateName.READY_TO_CAST;
        }
    }


    /**
     * Cast is waiting when connectivity restored.
     */
    public class SuspendedState extends State {

        /**
         * Shadows the outer TAG so logs from this state use their own tag.
         */
        private final String TAG = "ccl-SuspendedState";

        SuspendedState() {
            super();
            CastLog.tryPrintCastState(TAG);
            // Shows a waiting view for the current video until connectivity returns.
            viewsStateProcessor.setWaiting(playbackInfo.getVideo());
        }

        @Override
        protected void cleanUp() {
            viewsStateProcessor.setBlank();
        }

        /**
         * Connectivity is back, so the state is recomputed from the connection and media.
         */
        public void onEvent(CastConnectivityRecoveredEvent event) {
            CastLog.tryPrintCastState(TAG);
            setActualState();
        }

        @Override
        protected StateName getName() {
            return StateName.SUSPENDED;
        }
    }


    /**
     * False when nothing is loaded, when the loaded video matches, or when any exception is
     * thrown.
     */
    private boolean isCastingOther() {
        return isCastingOther(playbackInfo.getVideoSelectorCast());
    }

    private boolean isCastingOther(VideoSelector videoSelector) {
        boolean result = false;
        try {
            if (isCasting()) {
                result = !isSameVideoLoaded(videoSelector);
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return result;
    }

    /**
     * Uses the cast video selector of the current outer info.
     */
    private boolean isCastingThisVideo() {
        return isCastingThisVideo(playbackInfo.getVideoSelectorCast());
    }

    private boolean isCastingThisUrl() {
        return isCastingThisUrl(playbackInfo.getVideoSelectorCast());
    }

    /**
     * Detect situation when needed to load new video to cast.
     *
     * @return true when cast already casting the video. False means that needed to load new video.
     */
    private boolean isCastingThisVideo(VideoSelector videoSelector) {
        // Connection exceptions give false quietly.
        boolean result = false;
        try {
            if (isCasting()) {
                result = isSameVideoLoaded(videoSelector);
            }
        } catch (TransientNetworkDisconnectionException |
                NoConnectionException ignored) {
        } catch (Exception e) {
            // Unexpected exceptions are logged instead of crashing the app.
            Log.wtf(TAG, e);
        }
        return result;
    }

    /**
     * Same pattern as isCastingThisVideo but compares URLs, which AttachedState uses to tell
     * whether the stream itself is unchanged.
     */
    private boolean isCastingThisUrl(VideoSelector videoSelector) {
        boolean result = false;
        try {
            if (isCasting()) {
                result = isSameUrlLoaded(videoSelector);
            }
        } catch (TransientNetworkDisconnectionException |
                NoConnectionException ignored) {
        } catch (Exception e) {
            Log.wtf(TAG, e);
        }
        return result;
    }


    /**
     * Any exception from the cast manager counts as nothing loaded.
     */
    private boolean isCasting() {
        boolean result = false;
        try {
            result = castManager.isRemoteMediaLoaded();
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Matches by id: a receiver id of 42 and a local id of 42 give true, and an extracted id of 0
     * always gives false.
     */
    private boolean isSameVideoLoaded(VideoSelector videoSelector)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        boolean result = false;
        MediaInfo mediaInfo = castManager.getRemoteMediaInformation();
        if (mediaInfo != null) {
            int castVideoId = CastUtils.extractVideoId(mediaInfo);
            if (castVideoId != 0) {    // 0 means no video id is known on Cast
                result = videoSelector.getVideo().getId() == castVideoId;
            }
        }
        return result;
    }

    /**
     * A receiver URL that is null or empty never matches.
     */
    private boolean isSameUrlLoaded(VideoSelector videoSelector)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        boolean result = false;
        MediaInfo mediaInfo = castManager.getRemoteMediaInformation();
        if (mediaInfo != null) {
            String castVideoUrl = CastUtils.extractVideoUrl(mediaInfo);
            if (!Tools.isNullOrEmpty(castVideoUrl)) {    // no URL known on Cast
                result = castVideoUrl.equals(videoSelector.getVideoUrl());
            }
        }
        return result;
    }

    /**
     * Listening to cast events.
     */

    private void startListenToCast() {
        // Re-registering the current state on the cast bus undoes stopListenToCast; register skips
        // it when it is already registered.
        castManager.addVideoCastConsumer(castConsumer);
        register(castManager.getEventBus(), state);
    }

    /**
     * A state is registered once; states without onEvent methods have nothing to receive.
     */
    private static void register(EventBus bus, State state) {
        // EventBus throws EventBusException for a subscriber without onEvent methods, such as
        // InitialState or SleepState, which is caught and logged.
        if (!bus.isRegistered(state)) {
            try {
                bus.register(state);
            } catch (EventBusException e) {
                Log.d(TAG, state.getClass().getSimpleName() + " receives no events");
            }
        }
    }

    /**
     * Only the cast bus is left; the current state stays on the app bus and still receives app
     * events while stopped.
     */
    private void stopListenToCast() {
        castManager.removeVideoCastConsumer(castConsumer);
        castManager.getEventBus().unregister(state);
    }

    /**
     * Listening starts before state.onStart so the state recomputed by SleepState receives cast
     * events at once.
     */
    public void onEvent(OnStartEvent event) {
        viewsStateProcessor.onStart();
        startListenToCast();
        state.onStart();
    }

    /**
     * The cast listener is removed before state.onStop builds SleepState, which then unregisters
     * the old state from both buses.
     */
    public void onEvent(OnStopEvent event) {
        viewsStateProcessor.onStop();
        stopListenToCast();
        state.onStop();
    }

    public void onEvent(OnDestroyEvent event) {
        clear();
    }

    /**
     * Building InitialState cleans up the current state; listeners are then told with a null URL
     * that no video is loading.
     */
    public void clear() {
        stopListenToCast();
        setState(new InitialState());
        viewsStateProcessor.clear();
        eventBus.post(new VideoUrlChangedEvent(null));
    }

    /**
     * Builds what the receiver is sent: generic metadata with title, username as artist, optional
     * description as subtitle and custom keys, and the video's JSON as custom data.
     */
    private MediaInfo createMediaInfo(VideoSelector videoSelector) {
        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
        String imgUrl = videoSelector.getThumbnailPath();
        // With no thumbnail path the metadata carries no images.
        if (imgUrl != null) {
            mediaMetadata.addImage(new WebImage(Uri.parse(imgUrl)));
            mediaMetadata.addImage(new WebImage(Uri.parse(imgUrl)));
        }
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, CastUtils.createTitle(videoSelector));
        mediaMetadata.putString(MediaMetadata.KEY_ARTIST, videoSelector.getUser().getUsername());
        if (videoSelector.getDescription() != null) {
            mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, videoSelector.getDescription());
        }

        // The id stored here is what CastUtils.extractVideoId reads back when isSameVideoLoaded
        // compares videos.
        mediaMetadata.putInt(MetadataKeys.ID, videoSelector.getId());
        mediaMetadata.putString("bitrate_category", videoSelector.getSelectedRendition());
        mediaMetadata.putInt(MetadataKeys.IXNEVIO_PROTOCOL, Constants.CAST_PROTOCOL_VERSION);

        String videoUrl = videoSelector.getVideoUrl();

        // An empty URL is replaced by a loopback placeholder so a MediaInfo can still be built,
        // and the case is logged.
        if (Tools.isNullOrEmpty(videoUrl)) {
            videoUrl = "http://127.0.0.1/nowhere";
            Log.wtf(TAG, new Throwable("videoSelector.getVideoUrl() = "
                    + videoSelector.getVideoUrl() + " this should not happen."));
        }

        MediaInfo mediaInfo;
        // Streams are sent as HLS live content; every other type as buffered MP4.
        if (videoSelector.getType() == VideoType.STREAM) {
            mediaInfo = new MediaInfo.Builder(videoUrl).setContentType("application/x-mpegURL")
                    .setStreamType(MediaInfo.STREAM_TYPE_LIVE).setMetadata(mediaMetadata)
                    .setCustomData(videoSelector.getVideo().createJSONObject()).build();
        } else {
            mediaInfo = new MediaInfo.Builder(videoUrl).setContentType("video/mp4")
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setMetadata(mediaMetadata)
                    .setCustomData(videoSelector.getVideo().createJSONObject()).build();
        }

        return mediaInfo;
    }

    /**
     * Each result is logged and a new status request is chained with a fresh callback, so once
     * started it repeats until a call throws.
     */
    @Deprecated
    private class StatusCallback implements ResultCallback<RemoteMediaPlayer.MediaChannelResult> {

        @Override
        public void onResult(RemoteMediaPlayer.MediaChannelResult mediaChannelResult) {
            CastLog.mediaChannelResult(TAG, mediaChannelResult);
            CastLog.tryPrintCastState(TAG);
            try {
                castManager.getRemoteMediaPlayer()
                        .requestStatus(castManager.mApiClient)
                        .setResultCallback(new StatusCallback());
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Starts the chained status requests of StatusCallback; any exception stops it quietly.
     */
    @Deprecated
    private void startStatusTracking() {
        try {
            castManager.getRemoteMediaPlayer()
                    .requestStatus(castManager.mApiClient)
                    .setResultCallback(new StatusCallback());
        } catch (Exception ignored) {
        }
    }
}
