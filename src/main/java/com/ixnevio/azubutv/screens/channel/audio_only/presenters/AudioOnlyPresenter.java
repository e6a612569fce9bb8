/*
 * Drives audio-only playback on a Brightcove texture video view and reacts to bus events.
 * onNewPlaybackInfo either resumes the stream already loaded for the same audio URL, or resets all
 * state and loads the new URL. Loading shows progress, and the later DidSetVideoEvent hides it,
 * rebuilds the controls and starts playback. PlaybackManager holds the shared state: current and
 * pending info, active media URL and background mode. Phone calls and ads move playback into and
 * out of background mode, and playingBeforeOnPause links those transitions to the activity
 * lifecycle.
 */
package com.ixnevio.azubutv.screens.channel.audio_only.presenters;

import android.app.Activity;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.events.lifecycle.OnPauseEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStopEvent;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.dto.VideoType;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.ChannelScreenComponentsContainer;
import com.ixnevio.azubutv.screens.channel.audio_only.view.AudioOnlyView;
import com.ixnevio.azubutv.screens.channel.event.RequestShowErrorEvent;
import com.ixnevio.azubutv.screens.channel.event.ad.AdStartEvent;
import com.ixnevio.azubutv.screens.channel.event.ad.AdStopEvent;
import com.ixnevio.azubutv.screens.channel.event.persistent_player.OnChannelScreenMaximized;
import com.ixnevio.azubutv.screens.channel.event.persistent_player.OnMinimizedCompletedEvent;
import com.ixnevio.azubutv.screens.channel.event.phone.PhoneConversationEndEvent;
import com.ixnevio.azubutv.screens.channel.event.phone.PhoneConversationStartEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.VideoUrlChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.BcErrorEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.BcSourceNotPlayableEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.DidSetVideoEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.SetVideoEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.buffering.BufferingStopEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.ui.PlayerRequestsShowBarsEvent;
import com.ixnevio.azubutv.screens.channel.event.progress.ProgressBarRequestHideEvent;
import com.ixnevio.azubutv.screens.channel.event.progress.ProgressBarRequestShowEvent;
import com.ixnevio.azubutv.screens.channel.manager.PlayerControlManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackInfo;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.local.LocalPlayerBufferingDetector;
import com.ixnevio.azubutv.screens.channel.manager.playback.local.VideoViewAdapter;
import com.ixnevio.azubutv.screens.channel.manager.playback.rendition.legacy.VideoSelector;
import com.ixnevio.azubutv.screens.channel.presenter.playerarea.PlayerImagePresenter;
import com.ixnevio.azubutv.screens.channel.view.error.PlaybackError;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;
import com.ixnevio.azubutv.widgets.playbackcontrol.AudioPlaybackControlView;
import com.ixnevio.azubutv.widgets.playbackcontrol.PlaybackControlView;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveExoPlayerTextureVideoView;

import de.greenrobot.event.EventBus;

/**
 * Class handles user interface and events for audio only mode.
 */

public class AudioOnlyPresenter {
    private static final String TAG = AudioOnlyPresenter.class.getSimpleName();
    /**
     * Gates only the debug and warning logs; the Log.e and Log.wtf calls always run.
     */
    private boolean log = true;
    private PlayerImagePresenter playerImagePresenter;
    private EventBus eventBus;
    private PlaybackManager playbackManager;
    private VideoViewAdapter videoViewAdapter;
    private LocalPlayerBufferingDetector bufferingDetector;
    private PlaybackControlView playbackControlNormal;
    private PlaybackControlView playbackControlCompact;
    private PlayerControlManager controlManager;
    /**
     * Written on OnPauseEvent and AdStartEvent, read on OnStopEvent and AdStopEvent, and reset to
     * false by clearVideoPlaybackState. The two pairs share this flag, so an ad starting after a
     * pause overwrites the value recorded at the pause.
     */
    private boolean playingBeforeOnPause = false;
    private ChannelScreenComponentsContainer componentsContainer;
    private Activity activity;
    private BrightcoveExoPlayerTextureVideoView videoView;
    private AudioOnlyView audioOnlyView;

    /**
     * The control manager, buffering detector, bus and image presenter are read from the container
     * once here. If the container later returns other objects, this presenter keeps the old ones,
     * except for the image presenter, which setPlayerImagePresenter can replace.
     */
    public AudioOnlyPresenter(AudioOnlyView audioOnlyView, BrightcoveExoPlayerTextureVideoView videoView,
                              Activity activity, PlaybackManager playbackManager,
                              ChannelScreenComponentsContainer componentsContainer) {

        this.audioOnlyView = audioOnlyView;
        this.videoView = videoView;
        this.activity = activity;
        this.playbackManager = playbackManager;
        this.componentsContainer = componentsContainer;
        this.controlManager = componentsContainer.getPlayerControlManager();
        this.bufferingDetector = componentsContainer.getLocalPlayerBufferingDetector();
        this.eventBus = componentsContainer.getEventBus();
        this.playerImagePresenter = componentsContainer.getPlayerImagePresenter();
    }

    public void onNewPlaybackInfo(PlaybackInfo info) {
        if (log) Log.d(TAG, "onNewPlaybackInfo(" + info + ")");

        // When the URL is the same, the stream is left loaded and may only be resumed; the reset
        // below is skipped.
        if (checkForAlreadyPlayingThis(info)) {
            return;
        }
        // Before the new URL loads, the full reset disables the bus proxy and drops both the
        // pending and the current info.
        clearPresenterState();
        playerImagePresenter.showVideoOrChannelImage();
        play(info);
    }

    private void play(PlaybackInfo info) {
        if (log) Log.d(TAG, "play(" + playbackManager.getPlaybackInfo() + ")");
        // Recycles any old controls and buffering state before the new source is set. When called
        // from onNewPlaybackInfo, this repeats work already done in clearPresenterState.
        clearPlaybackState();

        String activeVideoUrl = getAudioUrl(info);
        // The info is stored before loading so that getPlaybackInfo, goBackground and goForeground
        // see playback as active.
        playbackManager.setPlaybackInfo(info);
        playbackManager.enableEventBusProxy(true);

        // A null or empty audio URL never reaches the video view; an UNAVAILABLE error is shown
        // instead.
        if (Tools.isNullOrEmpty(activeVideoUrl)) {
            handleEmptyVideoUrl(info);
        } else {
            playbackManager.analyticsOnNewVideo(info.getVideoSelectorAudio());
            // Only sets the source. Playback itself starts in the DidSetVideoEvent handler, which
            // also hides the progress shown next.
            videoView.setVideoPath(activeVideoUrl);
            showProgress();
            eventBus.post(new VideoUrlChangedEvent(activeVideoUrl));
        }
    }

    private void clearPresenterState() {
        if (log) Log.d(TAG, "clearPresenterState()");
        playbackManager.enableEventBusProxy(false);
        playerImagePresenter.hideImage();
        playbackManager.setPending(null);
        playbackManager.setPlaybackInfo(null);
        clearPlaybackState();
    }

    /**
     * Posting a null URL tells bus listeners that no media URL is active any more.
     */
    private void clearVideoPlaybackState() {
        playbackManager.setActiveMediaUrl(null);
        playbackManager.setSeeking(false);
        playbackManager.clearAnalytics();
        playingBeforeOnPause = false;
        eventBus.post(new VideoUrlChangedEvent(null));
    }

    /**
     * Clears all playback state and detaches VideoView from stream.
     */
    public void clear() {
        if (log) Log.d(TAG, "clear()");
        // Unlike the reset in onNewPlaybackInfo, this also stops the player and clears the view,
        // so playback cannot resume without a new source.
        clearPresenterState();
        videoView.stopPlayback();
        videoView.clear();
    }

    private void clearPlaybackState() {
        if(log) Log.d(TAG, "clearPlaybackState()");
        // Order: URL and analytics state first, then the controls are unregistered from the bus,
        // then the buffering detector is cleared.
        clearVideoPlaybackState();
        recyclePlaybackControl();
        bufferingDetector.clear();
    }

    public void setPlayerImagePresenter(PlayerImagePresenter playerImagePresenter) {
        this.playerImagePresenter = playerImagePresenter;
    }

    /**
     * @return A boolean indicating if audio only has been enabled. This value is taken from the preferences.
     */
    public boolean isAudioOnlyChecked() {
        return Container.getInstance().getPrefManager().isAudiOnlyApplied();
    }

    /**
     * Returns true when an info is current and the active URL equals the new audio URL. For
     * example, with active URL a and new URL a, shouldStart true and not paused: in the foreground
     * a stopped view is started, and in background mode it stays paused until goForeground. It
     * still returns true in that case, so the caller skips the reset.
     */
    private boolean checkForAlreadyPlayingThis(PlaybackInfo info) {
        if (playbackManager.getPlaybackInfo() == null) {
            return false;
        }
        if (playbackManager.getActiveMediaUrl() == null) {
            return false;
        }

        String newVideoUrl = getAudioUrl(info);


        // A null new URL never equals the active one, so the check returns false and
        // onNewPlaybackInfo takes the reset path, ending in the empty-URL error.
        if (!playbackManager.getActiveMediaUrl().equals(newVideoUrl)) {
            return false;
        }

        if (log) Log.d(TAG, "Already playing video with the same URL, will not restart.");

        if (info.isShouldStart() && !info.isPaused()) {
            if (!playbackManager.isBackgroundMode()) {
                if (!videoView.isPlaying()) {
                    if (log) Log.d(TAG, "Resuming playback");
                    videoView.start();
                }
            } else {
                if (log) Log.d(TAG, "Will resume playback after background");
            }
        }

        return true;
    }

    private String getAudioUrl(PlaybackInfo info) {
        // Always reads the audio selector, not the local one, so the URL comparison and the loaded
        // source use the same URL.
        return info.getVideoSelectorAudio().getAudioUrl();
    }



    public void onEvent(PhoneConversationStartEvent event) {
        goBackground();
    }

    public void onEvent(PhoneConversationEndEvent event) {
        goForeground();
    }

    public void onEvent(AdStartEvent event) {
        // Records whether audio was playing before the ad. Only then does it go to the background,
        // so AdStopEvent resumes only playback that the ad interrupted.
        playingBeforeOnPause = videoView.isPlaying();
        if (playingBeforeOnPause) {
            goBackground();
        }
    }

    public void onEvent(AdStopEvent event) {
        if (playingBeforeOnPause) {
            goForeground();
        }
    }

    public void onEvent(BufferingStopEvent event) {
        // Buffering ending is the point at which the audio-only view becomes visible.
        showView();
    }

    public void onEvent(OnPauseEvent event) {
        playingBeforeOnPause = videoView.isPlaying();
    }

    /**
     * In the foreground, if audio was playing at pause and an info is current, the render view's
     * existing surface holder is passed to the video display again before starting, so playback
     * continues after the activity stops. In background mode nothing happens here.
     */
    public void onEvent(OnStopEvent event) {
        if (!playbackManager.isBackgroundMode()) {
            if (playingBeforeOnPause && playbackManager.getPlaybackInfo() != null) {
                videoView.getVideoDisplay().surfaceCreated(
                        videoView.getVideoDisplay().getRenderView().getHolder());
                videoView.start();

            }
        }
    }

    private void goBackground() {
        // Idempotent: only the first call flips the flag and pauses, and it pauses only when an
        // info is current.
        if (!playbackManager.isBackgroundMode()) {
            playbackManager.setBackgroundMode(true);
            if (log) Log.d(TAG, "Going background");
            if (playbackManager.getPlaybackInfo() != null) {
                videoView.pause();
            }
        }
    }

    private void goForeground() {
        // Mirrors goBackground. It starts playback only when background mode was actually set and
        // an info is current.
        if (playbackManager.isBackgroundMode()) {
            playbackManager.setBackgroundMode(false);
            if (log) Log.d(TAG, "Going foreground");
            if (playbackManager.getPlaybackInfo() != null) {
                videoView.start();
            }
        }
    }

    /**
     * VOD maps to a non-live control and STREAM to a live one; any other VideoType throws. A live
     * stream gets the HLS offset calculation manager and the stream layout, VOD gets null and the
     * VOD layout. The compact control uses the pause layout in both cases. The old controls are
     * recycled first, so at most one set is registered on the bus.
     */
    public void resetPlaybackControl(VideoType videoType) {
        recyclePlaybackControl();

        boolean live;
        switch (videoType) {
            case VOD:
                live = false;
                break;
            case STREAM:
                live = true;
                break;
            default:
                throw new RuntimeException("Can't happen");
        }

        videoViewAdapter = new VideoViewAdapter(videoView, eventBus,
                live ? componentsContainer.getHlsOffsetCalculationManager() : null, live, playbackManager);
        eventBus.register(videoViewAdapter);

        playbackControlNormal = createPlaybackControl(videoViewAdapter,
                live ? R.layout.p_media_controller_stream : R.layout.p_media_controller_vod);
        playbackControlCompact = createPlaybackControl(videoViewAdapter, R.layout.p_control_pause);

        controlManager.setNewControls(playbackControlNormal, playbackControlCompact);
    }

    /**
     * Each control view is registered on the bus here. recyclePlaybackControl must unregister it,
     * or it keeps receiving events.
     */
    private PlaybackControlView createPlaybackControl(VideoViewAdapter videoViewAdapter, int layout) {
        PlaybackControlView v = new AudioPlaybackControlView(videoView.getContext(), layout, videoViewAdapter, eventBus);

        eventBus.register(v);

        return v;
    }

    private void recyclePlaybackControl() {
        // videoViewAdapter marks whether a control set exists, so repeated calls are harmless. The
        // controls are also detached from the control manager.
        if (videoViewAdapter == null) {
            return;
        }
        eventBus.unregister(videoViewAdapter);
        eventBus.unregister(playbackControlNormal);
        eventBus.unregister(playbackControlCompact);

        videoViewAdapter = null;
        playbackControlNormal = null;
        playbackControlCompact = null;
        controlManager.setNewControls(null, null);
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

    public void onEvent(OnChannelScreenMaximized event) {
        // When the channel screen is maximized the audio-only icon is hidden; the next handler
        // shows it again once minimizing completes.
        audioOnlyView.hideAudioOnlyIcon();
    }

    public void onEvent(OnMinimizedCompletedEvent event) {
        audioOnlyView.showAudioOnlyIcon();
    }

    public void onEvent(SetVideoEvent event) {
        if (log) Log.d(TAG, "onEvent(SetVideoEvent)");
        // Copies the Brightcove properties from the local selector's VideoDTO into the Video being
        // set; putAll overwrites any keys the Video already has.
        VideoDTO videoDTO = playbackManager.getVideoSelectorLocal().getVideo();
        Video video = event.getVideo();

        video.getProperties().putAll(videoDTO.getBcovProperties());
    }

    public void onEvent(DidSetVideoEvent event) {
        if (log) Log.d(TAG, "onEvent(DidSetVideoEvent)");

        // Being in background mode is only logged; the handler still hides progress, rebuilds the
        // controls and starts playback.
        if (playbackManager.isBackgroundMode()) {
            Log.e(TAG, "In background!");
        }

        hideProgress();
        // The controls are rebuilt for the audio selector's type, matching the URL loaded in play.
        resetPlaybackControl(playbackManager.getVideoSelectorAudio().getType());

        videoView.start();
    }

    private void handleEmptyVideoUrl(PlaybackInfo info) {
        // The exception is only built for the log, never thrown; the user sees the error posted
        // below.
        Log.wtf(TAG, new IllegalArgumentException("Video url is empty. Video = "
                + info.getVideoSelectorLocal().getVideo()));

        hideProgress();
        eventBus.post(new RequestShowErrorEvent(PlaybackError.UNAVAILABLE));
    }

    public void onEvent(BcSourceNotPlayableEvent event) {

        // The HLS retry is tried first; the default error appears only when no retry is made.
        if (!checkHlsMasterPlaylistBroken()) {
            hideProgress();
            eventBus.post(new RequestShowErrorEvent(PlaybackError.DEFAULT));
        }
    }

    /**
     * If the master playlist is active, it is disabled and the current info (the pending one, or
     * the current one with its position updated) is adjusted and replayed through
     * onNewPlaybackInfo. After isActiveHlsMasterPlaylist reports false, a further
     * BcSourceNotPlayableEvent falls through to the error.
     */
    private boolean checkHlsMasterPlaylistBroken() {

        boolean retry = false;
        VideoSelector videoSelector = playbackManager.getVideoSelectorLocal();

        if (videoSelector.isActiveHlsMasterPlaylist()) {
            videoSelector.disableHlsMasterPlaylist();
            PlaybackInfo info = getPlaybackInfo();
            info.adjustSettingsAfterBackground();

            if (log) Log.d(TAG, "Will try with disabled HLS master playlist");
            onNewPlaybackInfo(info);
            retry = true;
        }

        return retry;
    }

    public void onEvent(BcErrorEvent event) {
        // Any exception thrown while inspecting the Brightcove event is caught and logged with
        // Log.wtf instead of propagating to the bus.
        try {

            if (event.getBcEvent().toString().contains("The VAST response document is empty.")) {


            } else if (event.getBcEvent().toString().contains("metrics.brightcove.com")) {

            } else {

            }

        } catch (Exception e) {
            Log.wtf(TAG, e);
        }
    }

    /**
     * Returns the pending PlaybackInfo if there is one, otherwise the current one with its position updated.
     */
    public PlaybackInfo getPlaybackInfo() {
        // A pending info is returned untouched. Otherwise the current info's position is
        // overwritten as a side effect, and null is returned when neither exists.
        if (playbackManager.getPending() != null) {
            return playbackManager.getPending();
        }
        updatePlaybackInfo();
        return playbackManager.getPlaybackInfo();
    }

    private void updatePlaybackInfo() {
        if (playbackManager.getPlaybackInfo() != null) {
            int posMs = videoView.getCurrentPosition();

            // Negative positions are clamped. For example, -1 from the view is stored as 0, so a
            // later restart never seeks to a negative time.
            if (posMs < 0) {
                if (log) Log.w(TAG, "VideoView.getCurrentPosition() returned " + posMs + " will use 0 instead");
                posMs = 0;
            }

            playbackManager.getPlaybackInfo().setPosition(posMs);
        }
    }

    public void showView() {
        audioOnlyView.show();
    }

    public void hideView() {
        audioOnlyView.hide();
    }

    public BrightcoveExoPlayerTextureVideoView getVideoView() {
        return videoView;
    }
}
