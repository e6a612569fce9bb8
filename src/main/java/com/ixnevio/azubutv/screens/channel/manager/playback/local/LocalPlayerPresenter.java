/*
 * Drives a Brightcove video view for the channel screen. It turns each PlaybackInfo into a video
 * path, an ads plugin and fresh playback controls, and reacts to lifecycle, phone-call,
 * connectivity and player events through onEvent handlers in the greenrobot EventBus style.
 * onNewPlaybackInfo is the entry point: it leaves a video whose URL is already active alone;
 * otherwise it clears state and either plays at once or parks the info as pending while in
 * background. Seek, seek-to-live and pause requests are stored as flags in play and applied later
 * by the duration, progress and did-play handlers. Background mode, the pending info and the
 * active media URL live in the shared PlaybackManager.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.local;

import android.os.Handler;
import android.os.Looper;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioActivity;
import com.ixnevio.azubutv.base.events.lifecycle.OnPauseEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnResumeEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnWindowFocusChangedEvent;
import com.ixnevio.azubutv.comm.backend.events.connectivity.ConnectivityStateChangedEvent;
import com.ixnevio.azubutv.comm.backend.front.services.channel.subscription.ChannelSubscriptionModel;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.dto.VideoType;
import com.ixnevio.azubutv.global.ConnectivityNotifier;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.ChannelScreenComponentsContainer;
import com.ixnevio.azubutv.screens.channel.event.CloseChannelEvent;
import com.ixnevio.azubutv.screens.channel.event.RequestShowErrorEvent;
import com.ixnevio.azubutv.screens.channel.event.ad.AdStartEvent;
import com.ixnevio.azubutv.screens.channel.event.phone.PhoneConversationEndEvent;
import com.ixnevio.azubutv.screens.channel.event.phone.PhoneConversationStartEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.DidPlayEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.VideoUrlChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.BcErrorEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.BcEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.BcSourceNotPlayableEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.DidSetVideoEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.ProgressEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.SetVideoEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.VideoDurationChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.VideoSizeKnownEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.ui.PlayerRequestsShowBarsEvent;
import com.ixnevio.azubutv.screens.channel.event.progress.ProgressBarRequestHideEvent;
import com.ixnevio.azubutv.screens.channel.event.progress.ProgressBarRequestShowEvent;
import com.ixnevio.azubutv.screens.channel.event.videoobject.VideoSelectedByUserEvent;
import com.ixnevio.azubutv.screens.channel.manager.AdShowManager;
import com.ixnevio.azubutv.screens.channel.manager.PlayerControlManager;
import com.ixnevio.azubutv.screens.channel.manager.init.ChannelScreenLifecycleManager;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.screens.channel.manager.orientation.layout.TheatreModeManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackInfo;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.local.ad.AdsPluginFactory;
import com.ixnevio.azubutv.screens.channel.manager.playback.rendition.legacy.VideoSelector;
import com.ixnevio.azubutv.screens.channel.manager.visibility.BarsShowManager;
import com.ixnevio.azubutv.screens.channel.presenter.playerarea.PlayerImagePresenter;
import com.ixnevio.azubutv.screens.channel.view.error.PlaybackError;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;
import com.ixnevio.azubutv.widgets.playbackcontrol.PlaybackControlView;
import com.ixnevio.azubutv.widgets.playbackcontrol.VideoPlaybackControlView;
import com.brightcove.ima.GoogleIMAComponent;
import com.brightcove.player.display.VideoDisplayComponent;
import com.brightcove.player.display.VideoDisplayComponentHelper;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveExoPlayerTextureVideoView;
import com.crashlytics.android.answers.CustomEvent;

import de.greenrobot.event.EventBus;

/**
 * Owns the per-video player state; the long-lived collaborators come from the components
 * container, and the PlaybackManager holds what other managers also read.
 */
public class LocalPlayerPresenter {
    protected static final String TAG = LocalPlayerPresenter.class.getSimpleName();
    private final IxnevioActivity activity;
    private BrightcoveExoPlayerTextureVideoView videoView;
    /**
     * Wraps the video view for the current controls; non-null exactly while controls exist, and
     * isLivePlay prefers its duration over the raw view's.
     */
    private VideoViewAdapter videoViewAdapter;
    /**
     * Full controller for the current content type; created, registered and released together with
     * playbackControlCompact and videoViewAdapter.
     */
    private PlaybackControlView playbackControlNormal;
    private PlaybackControlView playbackControlCompact;
    private final ConnectivityNotifier connectivityNotifier;
    private final PlaybackManager playbackManager;
    private final ChannelScreenLifecycleManager lifecycleManager;
    private final TheatreModeManager theatreModeManager;
    private final BarsShowManager barsShowManager;
    private final PlayerControlManager controlManager;
    private final EventBus eventBus;
    private final AdShowManager adShowManager;
    private final PlayerImagePresenter playerImagePresenter;
    private final LocalPlayerBufferingDetector bufferingDetector;
    /**
     * Whether playback should be resumed when going back to foreground.
     */
    private boolean resumePlaybackAfterBackground;
    /**
     * Set to true when playback has started and reset to false when the user selects a video.
     */
    private boolean playingBeforeOnPause;
    private final ChannelScreenComponentsContainer componentsContainer;
    /**
     * Set with beforePlaySeekPosition by requestSeekIfNeeded for on-demand video started past 0
     * ms; consumed once by seekIfNeeded when the duration becomes known.
     */
    private boolean seekBeforePlay;
    /**
     * Set for every live start and cleared either when isLivePlay succeeds or after three seek
     * attempts.
     */
    private boolean seekToLiveBeforePlay;
    /**
     * Counts only seeks actually issued; ticks with unknown duration or an ongoing seek do not
     * count.
     */
    private int seekToLiveBeforePlayAttempts;
    private int beforePlaySeekPosition;
    /**
     * Consumed by pauseIfNeeded on the first play event, so the player starts and is paused
     * straight away rather than never starting.
     */
    private boolean pauseBeforePlay;
    /**
     * Set when the source could not be played; live playback is then started over on reconnect.
     */
    private boolean BcSourceNotPlayable = false;
    /**
     * Carried from one ads plugin to the next: passed into the factory and replaced by whatever
     * the new plugin reports.
     */
    private GoogleIMAComponent googleIMAComponent;
    private AdsPluginFactory.AdsPlugin adsPlugin;
    private ChannelSubscriptionModel subscriptionModel;
    private ChannelScreenMetadataManager metadataManager;
    /**
     * Gates the debug logs only; error and analytics logging below is not affected.
     */
    private boolean log = true;
    /**
     * Lets the placeholder image be hidden on the first size report of each video; reset by
     * clearVideoPlaybackState.
     */
    private boolean videoSizeKnown;
    // To schedule Live stream stop to handle long playback in background
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs only if the screen stayed in background for the whole timeout, because tryGoForeground
     * and clearPlaybackState remove it. It snapshots the info before clear() so the current
     * position and paused state survive the teardown.
     */
    private final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            if (playbackManager.getPlaybackInfo() == null) {
                if (log) {
                    Log.d(TAG, "Stop playback task. But playbackInfo is null!");
                }
            } else {
                if (log) {
                    Log.d(TAG, "Stop playback task");
                }
                PlaybackInfo playbackInfo = getPlaybackInfo();
                playbackInfo.adjustSettingsAfterBackground();
                clear();
                // clear() has nulled the active media URL, so this is not treated as already
                // playing; as background mode is still on, the info becomes pending and is played
                // when the screen returns.
                onNewPlaybackInfo(playbackInfo);
            }
        }
    };

    /**
     * The connectivity registration here is undone only by the CloseChannelEvent handler.
     */
    public LocalPlayerPresenter(BrightcoveExoPlayerTextureVideoView videoView, IxnevioActivity activity,
            ChannelScreenComponentsContainer componentsContainer, PlaybackManager playbackManager) {
        this.videoView = videoView;
        this.activity = activity;
        this.playbackManager = playbackManager;
        this.componentsContainer = componentsContainer;
        lifecycleManager = componentsContainer.getLifecycleManager();
        theatreModeManager = componentsContainer.getTheatreModeManager();
        barsShowManager = componentsContainer.getBarsShowManager();
        controlManager = componentsContainer.getPlayerControlManager();
        eventBus = componentsContainer.getEventBus();
        adShowManager = componentsContainer.getAdShowManager();
        metadataManager = componentsContainer.getChannelScreenMetadataManager();
        bufferingDetector = componentsContainer.getLocalPlayerBufferingDetector();
        playerImagePresenter = componentsContainer.getPlayerImagePresenter();

        connectivityNotifier = Container.getInstance().getConnectivityNotifier();
        connectivityNotifier.register(this);

        // Needs the metadata manager assigned above, since the subscription model is looked up by
        // channel name.
        setupSubscriptionModel();
    }

    /**
     * Background mode is initialised from the screen's visibility only here, so events arriving
     * before this call see whatever mode the manager held.
     */
    public void onSubscribedToEvents() {
        initBackgroundForegroundState();
    }

    /**
     * The same-URL check runs before any clearing, so repeating a request for the active video
     * keeps its buffer and position. A new video clears state and shows the placeholder image even
     * when it will only be stored as pending.
     */
    public void onNewPlaybackInfo(PlaybackInfo playbackInfo) {
        if (log) {
            Log.d(TAG, "onNewPlaybackInfo(" + playbackInfo + ")");
        }
        if (!checkForAlreadyPlayingThis(playbackInfo)) {
            clearPresenterState();
            playerImagePresenter.showVideoOrChannelImage();
            if (!playbackManager.isBackgroundMode()) {
                play(playbackInfo);
            } else {
                playbackManager.setPending(playbackInfo);
            }
        }
    }

    /**
     * Order matters: old controls, ads and the stop timer are released before the new ads plugin
     * is built. The info is stored in the manager even when its URL is empty so later handlers and
     * getPlaybackInfo see it.
     */
    private void play(PlaybackInfo playbackInfo) {
        if (log) {
            Log.d(TAG, "play(" + playbackManager.getPlaybackInfo() + ")");
        }
        clearPlaybackState();
        resetAds(playbackInfo);
        String videoUrl = getVideoUrl(playbackInfo);
        playbackManager.setPlaybackInfo(playbackInfo);
        if (Tools.isNullOrEmpty(videoUrl)) {
            handleEmptyVideoUrl(playbackInfo);
        } else {
            // These only set flags; the player has no duration or play state yet, so the actual
            // seek or pause waits for the later events.
            requestSeekIfNeeded(playbackInfo);
            requestPauseIfNeeded(playbackInfo);
            playbackManager.analyticsOnNewVideo(playbackInfo.getVideoSelectorLocal());
            // isSubscribed() returns a Boolean that may be null, hence the separate null test
            // before unboxing; for subscribers the freshly built ads plugin is recycled again
            // before loading.
            if(subscriptionModel != null && subscriptionModel.isSubscribed() != null && subscriptionModel.isSubscribed()) {
                adsPlugin.recycle();
            }
            videoView.setVideoPath(videoUrl);
            showProgress();
            eventBus.post(new VideoUrlChangedEvent(videoUrl));
            // Enabled last; clearPresenterState turns the proxy off first, so it is only on
            // between a successful play call and the next clear.
            playbackManager.enableEventBusProxy(true);
        }
    }

    /**
     * Resets everything tied to one video URL, including the deferred seek and pause flags, so a
     * request for the previous video can never act on the next one.
     */
    private void clearVideoPlaybackState() {
        playbackManager.setActiveMediaUrl(null);
        playbackManager.setSeeking(false);
        resumePlaybackAfterBackground = false;
        pauseBeforePlay = false;
        seekBeforePlay = false;
        seekToLiveBeforePlay = false;
        seekToLiveBeforePlayAttempts = 0;
        beforePlaySeekPosition = 0;
        videoSizeKnown = false;
        playbackManager.clearAnalytics();
        // A null URL tells listeners that no video is loaded any more.
        eventBus.post(new VideoUrlChangedEvent(null));
    }

    private void initBackgroundForegroundState() {
        playbackManager.setBackgroundMode(!lifecycleManager.isVisible());
    }

    public void onEvent(OnResumeEvent e) {
        if (log) {
            Log.d(TAG, "onEvent(ActivityVisibleEvent)");
        }
        tryGoForeground();
    }

    /**
     * Focus can come back while the activity is already visible, for example after a dialog; only
     * then does this finish a delayed foreground switch or restart an ad paused while focus was
     * lost.
     */
    public void onEvent(OnWindowFocusChangedEvent e) {
        if (lifecycleManager.isVisible() && e.hasFocus) {
            if (playbackManager.isBackgroundMode()) {
                tryGoForeground();
            } else if (adShowManager.isAdShow() && adsPlugin != null) {
                if (log) {
                    Log.d(TAG, "Will resume ad");
                }
                adsPlugin.resumeAd();
            }
        }
    }

    public void onEvent(OnPauseEvent e) {
        if (log) {
            Log.d(TAG, "onEvent(ActivityInvisibleEvent)");
        }
        tryGoBackground();
    }

    /**
     * Calls matter only while the screen is visible; during a call taken in background the pause
     * is already in effect and the end event does not restart playback.
     */
    public void onEvent(PhoneConversationStartEvent e) {
        if (lifecycleManager.isVisible()) {
            if (log) {
                Log.d(TAG, "onEvent(PhoneConversationStartEvent)");
            }
            tryGoBackground();
        }
    }

    public void onEvent(PhoneConversationEndEvent e) {
        if (lifecycleManager.isVisible()) {
            if (log) {
                Log.d(TAG, "onEvent(PhoneConversationEndEvent)");
            }
            tryGoForeground();
        }
    }

    /**
     * Resumes live playback when the connection comes back and pauses playback when it is lost.
     */
    public void onEvent(ConnectivityStateChangedEvent e) {
        // On reconnect only live content is restarted, at the live edge. If the source had failed
        // to play, a full play with the current info replaces the broken player. On-demand video
        // is paused on disconnect and left for the user to resume.
        if (connectivityNotifier.isConnected()) { // Resume on connect
            if (playbackManager.getPlaybackInfo() != null && playbackManager.getPlaybackInfo().isLive()) {
                if (log) {
                    Log.d(TAG, "Will resume playback");
                }
                if (BcSourceNotPlayable) {
                    // getPlaybackInfo returns the pending info if one exists, otherwise the
                    // current one updated with position and paused state.
                    play(getPlaybackInfo());
                    BcSourceNotPlayable = false;
                } else {
                    videoView.seekToLive();
                    videoView.start();
                }
            }
        } else { // Pause on disconnect
            videoView.pause();
        }
    }

    public void onEvent(CloseChannelEvent event) {
        connectivityNotifier.unregister(this);
    }

    /**
     * The mode test makes repeated resume and focus events harmless: only the first one after a
     * background switch does anything. Existing playback is resumed first, then any pending info
     * replaces it.
     */
    private void tryGoForeground() {
        if (playbackManager.isBackgroundMode()) {
            playbackManager.setBackgroundMode(false);
            if (log) {
                Log.d(TAG, "Going foreground");
            }
            unscheduleStop();
            if (playbackManager.getPlaybackInfo() != null) {
                if (adShowManager.isAdShow()) {
                    if (log) {
                        Log.d(TAG, "Will resume ad");
                    }
                    adsPlugin.resumeAd();
                } else if (resumePlaybackAfterBackground || playbackManager.getPlaybackInfo().isLive()) {
                    if (log) {
                        Log.d(TAG, "Will resume playback");
                    }
                    videoView.seekToLive();
                    videoView.start();
                } else {
                    showControls();
                }
            }
            if (playbackManager.getPending() != null) {
                if (log) {
                    Log.d(TAG, "Will play pending video " + playbackManager.getPending());
                }
                play(playbackManager.getPending());
                playbackManager.setPending(null);
            }
        }
    }

    /**
     * Calling this again while already in background does nothing, so a phone call during a pause
     * does not reset the resume decision. The decision is made before pausing, while isPlaying
     * still reflects the user's own state.
     */
    private void tryGoBackground() {
        if (!playbackManager.isBackgroundMode()) {
            playbackManager.setBackgroundMode(true);
            if (log) {
                Log.d(TAG, "Going background");
            }
            if (playbackManager.getPlaybackInfo() != null) {
                resumePlaybackAfterBackground = true;
                if (adShowManager.isAdShow() && adsPlugin != null) {
                    if (log) {
                        Log.d(TAG, "Pausing ad");
                    }
                    adsPlugin.pauseAd();
                } else {
                    // playingBeforeOnPause false means playback never started for this video or
                    // the user just picked one, so it is resumed in either case. Example: user
                    // paused, then home pressed gives resume false; playing, then home pressed
                    // gives true.
                    if (playingBeforeOnPause) {
                        // Resume only if the video was not paused before going background
                        resumePlaybackAfterBackground = !wasPaused();
                    } else {
                        resumePlaybackAfterBackground = true;
                    }
                    if (log) {
                        Log.d(TAG, "Will " + (resumePlaybackAfterBackground ? "" : "not ") +
                              "resume playback after background");
                    }
                    if (log) {
                        Log.d(TAG, "Pausing playback");
                    }
                    videoView.pause();
                }
                // Only live content gets a stop timer; on-demand video stays paused in memory
                // indefinitely.
                scheduleStopIfNeeded();
            }
        }
    }

    /**
     * Checks whether the video with the same URL is already active. If so, playback is not
     * restarted; it is resumed now or after background when the new playback info requests it.
     *
     * @return true if already playing video and does not need to be started again. false otherwise
     */
    private boolean checkForAlreadyPlayingThis(PlaybackInfo newPlaybackInfo) {
        // Only a URL match counts: the same video with a different rendition URL is restarted.
        // When it matches, the new info's position and seek flags are ignored and only its
        // start/paused request is honoured.
        boolean result = false;
        if (playbackManager.getPlaybackInfo() != null) {
            if (playbackManager.getActiveMediaUrl() != null) {
                String newPlaybackInfoVideoUrl = getVideoUrl(newPlaybackInfo);
                if (playbackManager.getActiveMediaUrl().equals(newPlaybackInfoVideoUrl)) {
                    if (log) {
                        Log.d(TAG, "Already playing video with the same URL, will not restart.");
                    }
                    // In background the view is not started; the flag makes tryGoForeground start
                    // it on return.
                    if (newPlaybackInfo.isShouldStart() && !newPlaybackInfo.isPaused()) {
                        if (!playbackManager.isBackgroundMode()) {
                            if (!videoView.isPlaying()) {
                                if (log) {
                                    Log.d(TAG, "Resuming playback");
                                }
                                videoView.start();
                            }
                        } else {
                            if (log) {
                                Log.d(TAG, "Will resume playback after background");
                            }
                            resumePlaybackAfterBackground = true;
                        }
                    } // Otherwise do not resume. Remains paused
                    result = true;
                }
            }
        }
        return result;
    }

    private String getVideoUrl(PlaybackInfo playbackInfo) {
        return playbackInfo.getVideoSelectorLocal().getVideoUrl();
    }

    /**
     * With no channel name the model stays null and the subscriber check in play is skipped.
     */
    public void setupSubscriptionModel() {
        String channelName = metadataManager.getChannelName();
        if (channelName != null) {
            subscriptionModel = Container.getInstance().getBackend().getServices().getChannel(channelName).getSubscription();
        } else {
            subscriptionModel = null;
        }
    }

    /**
     * Live content ignores the stored position and goes to the live edge. On-demand video seeks
     * only for a positive position, so 0 or a negative value plays from the start.
     */
    private void requestSeekIfNeeded(PlaybackInfo newPlaybackInfo) {
        int playFromPosition = newPlaybackInfo.getPosition();
        if (newPlaybackInfo.isLive()) {
            seekToLiveBeforePlay(true);
        } else {
            if (playFromPosition > 0) {
                seekToBeforePlay(playFromPosition);
                if (log) {
                    Log.d(TAG, "Will seek to " + playFromPosition + " before play");
                }
            }
        }
    }

    /**
     * Audio-only content is always started paused, live or not; otherwise only a paused on-demand
     * info is, because a paused live stream could not resume where it was.
     */
    private void requestPauseIfNeeded(PlaybackInfo newPlaybackInfo) {
        if (newPlaybackInfo.isAudioOnly()) {
            pauseBeforePlay(true);
        } else {
            if (newPlaybackInfo.isPaused() && !newPlaybackInfo.isLive()) {
                pauseBeforePlay(true);
                if (log) {
                    Log.d(TAG, "Will pause before play");
                }
            }
        }
    }

    /**
     * Returns the pending playback info if there is one, otherwise the current playback info
     * updated with the player's paused state and position.
     */
    public PlaybackInfo getPlaybackInfo() {
        // A pending info has never been played, so it is returned as stored; the current one is
        // refreshed from the player first, which changes the manager's object in place.
        PlaybackInfo result;
        if (playbackManager.getPending() != null) {
            result = playbackManager.getPending();
        } else {
            updatePlaybackInfo();
            result = playbackManager.getPlaybackInfo();
        }
        return result;
    }

    /**
     * Writes the paused state and position back into the stored info so it can be replayed after a
     * teardown, as stopTask and the HLS fallback do.
     */
    private void updatePlaybackInfo() {
        if (playbackManager.getPlaybackInfo() != null) {
            playbackManager.getPlaybackInfo().setPaused(wasPaused());
            int currentPosition = videoView.getCurrentPosition();
            if (currentPosition < 0) {
                // It may, e.g., return -1
                if (log) {
                    Log.w(TAG, "VideoView.getCurrentPosition() returned " + currentPosition +
                          " will use 0 instead");
                }
                // Clamping keeps a negative value from ever becoming a start position:
                // requestSeekIfNeeded ignores positions of 0 or less.
                currentPosition = 0;
            }
            playbackManager.getPlaybackInfo().setPosition(currentPosition);
        }
    }

    /**
     * Adds the Brightcove properties of the selected video to the video being set.
     */
    public void onEvent(SetVideoEvent e) {
        if (log) {
            Log.d(TAG, "onEvent(SetVideoEvent)");
        }
        // Uses the selector's current video, so it must already match the video being set;
        // same-named keys in the event's properties are overwritten by the Brightcove properties.
        VideoDTO videoDTO = playbackManager.getVideoSelectorLocal().getVideo();
        Video video = e.getVideo();
        video.getProperties().putAll(videoDTO.getBcovProperties());
    }

    /**
     * Seeks to the requested start position once the duration is known.
     */
    public void onEvent(VideoDurationChangedEvent e) {
        if (log) {
            Log.d(TAG, "onEvent(VideoDurationChangedEvent)");
        }
        seekIfNeeded(e.duration);
    }

    /**
     * Progress ticks drive the seek-to-live retries, using the view's own duration.
     */
    public void onEvent(ProgressEvent event) {
        int duration = videoView.getDuration();
        seekToLiveBeforePlayIfNeeded(duration);
    }

    /**
     * Controls are rebuilt here rather than in play because the content type is needed to pick the
     * adapter and layout; a type other than VOD or STREAM makes resetPlaybackControl throw.
     */
    public void onEvent(DidSetVideoEvent e) {
        if (log) {
            Log.d(TAG, "onEvent(DidSetVideoEvent)");
        }
        if (playbackManager.isBackgroundMode()) {
            Log.e(TAG, "In background!");
        }
        hideProgress();
        resetPlaybackControl(playbackManager.getVideoSelectorLocal().getType());
        videoView.start();
        playbackManager.getYouboraManager().startSession(videoView, playbackManager);
    }

    public void onEvent(VideoSelectedByUserEvent event) {
        playingBeforeOnPause = false;
    }

    public void onEvent(DidPlayEvent e) {
        if (log) {
            Log.d(TAG, "onEvent(DidPlayEvent)");
        }
        // Marks that this video really started, which tryGoBackground uses to decide whether to
        // resume later.
        playingBeforeOnPause = true;
        if (playbackManager.isBackgroundMode()) {
            Log.e(TAG, "In background!");
            // Play reported while in background is stopped at once; tryGoForeground decides later
            // whether to resume.
            videoView.pause();
        } else {
            // The placeholder image stays visible when the video is immediately paused, so a still
            // picture is shown instead of a black frame.
            if (!pauseIfNeeded()) {
                playerImagePresenter.hideImage();
            }
        }
    }

    public void onEvent(VideoSizeKnownEvent e) {
        if (!videoSizeKnown) {
            playerImagePresenter.hideImage();
            videoSizeKnown = true;
        }
    }

    private void seekToBeforePlay(int ms) {
        seekBeforePlay = true;
        beforePlaySeekPosition = ms;
    }

    private void seekToLiveBeforePlay(boolean seek) {
        this.seekToLiveBeforePlay = seek;
    }

    /**
     * Example: a requested 90000 ms against a 60000 ms duration is skipped; against 120000 ms it
     * seeks. A duration of 0 is taken as live and the seek is issued anyway. The flag is cleared
     * in every case, so only the first duration report is used.
     */
    private void seekIfNeeded(int videoDurationInMillis) {
        if (seekBeforePlay) {
            boolean validVodSeekPosition = beforePlaySeekPosition < videoDurationInMillis;
            boolean liveStream = videoDurationInMillis == 0;
            if (validVodSeekPosition || liveStream) {
                if (log) {
                    Log.d(TAG, "Seek to " + beforePlaySeekPosition);
                }
                videoView.seekTo(beforePlaySeekPosition);
            } else {
                if (log) {
                    Log.w(TAG, "Will not seek. Requested seek position is greater then or equals to overall duration. Requested seek position=" +
                          beforePlaySeekPosition + ", duration=" + videoDurationInMillis);
                }
            }
            seekBeforePlay = false;
        }
    }

    /**
     * Seeks to live on progress ticks until the live position is reached or three attempts were
     * made; a failure is reported.
     */
    private void seekToLiveBeforePlayIfNeeded(int videoDuration) {
        // Example: duration 120000 ms and position 40000 ms is not live, so it seeks to 120000 and
        // counts an attempt. The failure is logged on the tick that issues the third seek.
        if (seekToLiveBeforePlay) {
            if (!isLivePlay()) {
                if (!playbackManager.isSeeking()) {
                    // While the duration is still 0 no seek is issued and no attempt is counted,
                    // so the flag stays set until a later tick.
                    if (videoDuration > 0) {
                        videoView.seekTo(videoDuration);
                        seekToLiveBeforePlayAttempts++;
                        Log.c(TAG + "videoView.seekTo(" + videoDuration + ") (seek to live)");
                    }
                }
                if (seekToLiveBeforePlayAttempts >= 3) {
                    seekToLiveBeforePlay = false;
                    logSeekToLiveBeforePlayError(seekToLiveBeforePlayAttempts);
                }
            } else {
                seekToLiveBeforePlay = false;
            }
        }
    }

    private void pauseBeforePlay(boolean pause) {
        this.pauseBeforePlay = pause;
    }

    /**
     * Returns true when it paused, so the caller keeps the placeholder image; the controls are
     * shown so the user can start playback.
     */
    private boolean pauseIfNeeded() {
        boolean result = false;
        if (pauseBeforePlay) {
            if (log) {
                Log.d(TAG, "Pausing playback");
            }
            videoView.pause();
            showControls();
            pauseBeforePlay = false;
            result = true;
        }
        return result;
    }

    /**
     * A null result counts as not paused, so the caller leans towards resuming.
     */
    private boolean wasPaused() {
        Boolean isPlaying = wasPlaying();
        return isPlaying == null ? false : !isPlaying;
    }

    private Boolean wasPlaying() {
        return videoView.isPlaying();
    }

    private boolean hasSurface() {
        VideoDisplayComponent videoDisplay = videoView.getVideoDisplay();
        return VideoDisplayComponentHelper.hasSurface(videoDisplay);
    }

    /**
     * Heuristics to check whether playing live: the position is valid and no further than
     * {@link #HLS_BUFFER_SIZE} from the duration.
     */
    private boolean isLivePlay() {
        // Example: position 95000 ms and duration 120000 ms are 25000 ms apart, within
        // HLS_BUFFER_SIZE, so this counts as live; a 0 position or duration, or a position past
        // the duration, is rejected as not yet valid.
        int position = videoView.getCurrentPosition();
        int duration = videoViewAdapter != null ? videoViewAdapter.getDuration() : videoView.getDuration();
        boolean validState = position != 0 && duration != 0 && position <= duration;
        boolean livePosition = (duration - position) <= HLS_BUFFER_SIZE;/*
         * If we are less then
		 * buffer size from live
		 * play
		 */
        return validState && livePosition;
    }

    /**
     * Schedules stopping of live playback while in background.
     */
    private void scheduleStopIfNeeded() {
        if (playbackManager.getPlaybackInfo() != null) {
            if (playbackManager.getPlaybackInfo().isLive()) {
                scheduleStop();
            }
        }
    }

    /**
     * Removing first means at most one stop is ever queued, and going background again restarts
     * the full timeout.
     */
    private void scheduleStop() {
        unscheduleStop();
        if (log) {
            Log.d(TAG, "Scheduling HLS stop after " + HLS_BACKGROUND_TIMEOUT);
        }
        handler.postDelayed(stopTask, HLS_BACKGROUND_TIMEOUT);
    }

    private void unscheduleStop() {
        handler.removeCallbacks(stopTask);
    }

    /**
     * The info stays stored in the manager, so the error is shown while getPlaybackInfo still
     * reports this video.
     */
    private void handleEmptyVideoUrl(PlaybackInfo playbackInfo) {
        Log.wtf(TAG, new IllegalArgumentException(
                "Video url is empty. Video = " + playbackInfo.getVideoSelectorLocal().getVideo()));
        hideProgress();
        eventBus.post(new RequestShowErrorEvent(PlaybackError.UNAVAILABLE));
    }

    /**
     * The first failure with the HLS master playlist active retries without it and shows no error;
     * only a failure without it shows the error and marks the source so the next reconnect
     * restarts live playback.
     */
    public void onEvent(BcSourceNotPlayableEvent e) {
        log(e);
        if (!checkHlsMasterPlaylistBroken()) {
            hideProgress();
            BcSourceNotPlayable = true;
            eventBus.post(new RequestShowErrorEvent(PlaybackError.DEFAULT));
        }
    }

    /**
     * The retry uses the player's current state as the new info. If the selector returned the same
     * URL after disabling, checkForAlreadyPlayingThis would keep the current player instead of
     * restarting.
     */
    private boolean checkHlsMasterPlaylistBroken() {
        boolean result = false;
        VideoSelector vs = playbackManager.getVideoSelectorLocal();
        if (vs.isActiveHlsMasterPlaylist()) {
            vs.disableHlsMasterPlaylist();
            PlaybackInfo playbackInfo = getPlaybackInfo();
            playbackInfo.adjustSettingsAfterBackground();
            if (log) {
                Log.d(TAG, "Will try with disabled HLS master playlist");
            }
            onNewPlaybackInfo(playbackInfo);
            result = true;
        }
        return result;
    }

    /**
     * Errors whose text contains either of these two strings are not sent to analytics; the catch
     * covers a failing getBcEvent or toString.
     */
    public void onEvent(BcErrorEvent e) {
        try {
            if (!e.getBcEvent().toString().contains("The VAST response document is empty.") &&
                !e.getBcEvent().toString().contains("metrics.brightcove.com")) {
                log(e);
            }
        } catch (Exception e1) {
            Log.wtf(TAG, e1);
        }
    }

    public void onEvent(AdStartEvent e) {
        playerImagePresenter.hideImage();
    }

    /**
     * Runs for every play, so each video gets its own plugin and the ad manager is cleared of the
     * previous one's state.
     */
    private void resetAds(PlaybackInfo newPlaybackInfo) {
        if (log) {
            Log.d(TAG, "resetting ads");
        }
        recycleAds();
        adsPlugin = AdsPluginFactory.createAdPugin(videoView, newPlaybackInfo.getVideoSelectorLocal(),
                playbackManager.getEventManager(), googleIMAComponent,
                                                   newPlaybackInfo.getAdsFlags());
        googleIMAComponent = adsPlugin.getGoogleIMAComponent();
    }

    /**
     * Nulling the field lets the null checks in the focus and background handlers skip ad calls
     * once the plugin is gone.
     */
    private void recycleAds() {
        if (adsPlugin != null) {
            adsPlugin.recycle();
            adsPlugin = null;
        }
        adShowManager.clear();
    }

    /**
     * Full teardown: besides resetting presenter state it stops and clears the video view itself,
     * which play never does.
     */
    public void clear() {
        if (log) {
            Log.d(TAG, "clear()");
        }
        clearPresenterState();
        videoView.stopPlayback();
        videoView.clear();
    }

    /**
     * Also drops any pending info, so a cleared presenter will not start an old request on return
     * to foreground.
     */
    private void clearPresenterState() {
        if (log) {
            Log.d(TAG, "clearPresenterState()");
        }
        playbackManager.enableEventBusProxy(false);
        playerImagePresenter.hideImage();
        playbackManager.setPending(null);
        clearPlaybackState();
    }

    private void clearPlaybackState() {
        if (log) {
            Log.d(TAG, "clearPlaybackState()");
        }
        unscheduleStop();
        clearVideoPlaybackState();
        recyclePlaybackControl();
        recycleAds();
        bufferingDetector.clear();
    }

    /**
     * Always recycles first so the old adapter and controls are unregistered before their
     * replacements are registered. Only streams get the HLS offset calculator; the compact control
     * uses the pause layout for both types.
     */
    public void resetPlaybackControl(VideoType contentType) {
        recyclePlaybackControl();
        boolean isVideoStream;
        switch (contentType) {
            case VOD:
                isVideoStream = false;
                break;
            case STREAM:
                isVideoStream = true;
                break;
            default:
                throw new RuntimeException("Can't happen");
        }
        videoViewAdapter = new VideoViewAdapter(videoView, eventBus,
                isVideoStream ? componentsContainer.getHlsOffsetCalculationManager() : null,
                isVideoStream, playbackManager);
        eventBus.register(videoViewAdapter);
        playbackControlNormal = createPlaybackControl(videoViewAdapter,
                isVideoStream ? R.layout.p_media_controller_stream : R.layout.p_media_controller_vod);
        playbackControlCompact = createPlaybackControl(videoViewAdapter,
                R.layout.p_control_pause);
        controlManager.setNewControls(playbackControlNormal, playbackControlCompact);
    }

    /**
     * The view is registered on the bus here, so each control built must later go through
     * recyclePlaybackControl to be unregistered.
     */
    private PlaybackControlView createPlaybackControl(VideoViewAdapter videoViewAdapter, int layoutResource) {
        PlaybackControlView result;
        result = new VideoPlaybackControlView
                (videoView.getContext(), layoutResource, videoViewAdapter, eventBus);
        eventBus.register(result);
        return result;
    }

    /**
     * The three objects are created together, so checking the adapter is enough; the control
     * manager is told there are no controls.
     */
    private void recyclePlaybackControl() {
        if (videoViewAdapter != null) {
            eventBus.unregister(videoViewAdapter);
            eventBus.unregister(playbackControlNormal);
            eventBus.unregister(playbackControlCompact);
            videoViewAdapter = null;
            playbackControlNormal = null;
            playbackControlCompact = null;
            controlManager.setNewControls(null, null);
        }
    }

    private void showControls() {
        eventBus.post(new PlayerRequestsShowBarsEvent());
    }

    private void showProgress() {
        eventBus.post(new ProgressBarRequestShowEvent());
    }

    private void hideProgress() {
        eventBus.post(new ProgressBarRequestHideEvent());
    }

    /**
     * The analytics event is named after the event class; playback state is added before the
     * Brightcove details so a failure reading the event still sends the state.
     */
    private void log(BcEvent e) {
        CustomEvent customEvent = new CustomEvent(e.getClass().getSimpleName());
        addPlaybackStateData(customEvent);
        try {
            customEvent.putCustomAttribute("BcEventType", e.getBcEvent().getType());
            customEvent.putCustomAttribute("BcEvent", e.getBcEvent().toString());
        } catch (Exception e2) {
            Log.wtf(TAG, e2);
        }
        Log.a(customEvent);
    }

    private void logSeekToLiveBeforePlayError(int attempts) {
        CustomEvent event =
                new CustomEvent("Seek to live before play failed")
                .putCustomAttribute("attempts", attempts)
                .putCustomAttribute("currentPosition", videoView.getCurrentPosition())
                .putCustomAttribute("duration", videoView.getDuration());
        addPlaybackStateData(event);
        Log.ae(event);
    }

    /**
     * Any failure, such as no playback info yet, is logged and the event keeps whatever attributes
     * were already added; the master playlist flag is only recorded for streams.
     */
    private void addPlaybackStateData(CustomEvent event) {
        try {
            VideoSelector videoSelector = playbackManager.getPlaybackInfo().getVideoSelectorLocal();
            VideoType videoType = videoSelector.getType();
            event.putCustomAttribute("videoType", videoType.toString());
            if (videoType == VideoType.STREAM) {
                event.putCustomAttribute("hlsMaser",
                        Boolean.toString(videoSelector.isActiveHlsMasterPlaylist()));
            }
            event.putCustomAttribute("videoId", "[" + videoSelector.getId() + "]");
            event.putCustomAttribute("videoUrl", videoSelector.getVideoUrl());
        } catch (Exception e2) {
            Log.wtf(TAG, e2);
        }
    }

    /**
     * 2 minutes in milliseconds, the delay passed to postDelayed for the background stop of live
     * playback.
     */
    public static final long HLS_BACKGROUND_TIMEOUT = 2 * 60 * 1000;
    /**
     * 30 seconds in milliseconds: how far behind the duration the position may be and still count
     * as live.
     */
    public static final int HLS_BUFFER_SIZE = 30 * 1000;
}
