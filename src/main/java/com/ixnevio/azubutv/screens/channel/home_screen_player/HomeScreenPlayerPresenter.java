/*
 * Runs playback for the floating home-screen player. onNewPlaybackInfo hooks the video view's
 * Brightcove event emitter, then either reports an empty URL as an error or loads the URL with any
 * resume seek and pause queued. EventBus events then move playback along: SetVideoEvent copies
 * video properties, DidSetVideoEvent starts playback and a session through getYouboraManager,
 * DidPlayEvent applies the queued seek and pause once and updates the controls, and DidPauseEvent
 * records the pause. The wasPaused and shouldPlay flags let screen-off pauses resume only what
 * this class paused, while closePopup, closeAndSendEvent and openApp tear the popup down and
 * update preferences.
 */
package com.ixnevio.azubutv.screens.channel.home_screen_player;

import android.content.Intent;

import com.ixnevio.azubutv.MainActivity;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.base.events.lifecycle.OnStartEvent;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.event.RequestShowErrorEvent;
import com.ixnevio.azubutv.screens.channel.event.phone.PhoneConversationStartEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.DidPauseEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.DidPlayEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.DidSetVideoEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.SetVideoEvent;
import com.ixnevio.azubutv.screens.channel.home_screen_player.events.HomeScreenPlayerModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackInfo;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackManager;
import com.ixnevio.azubutv.screens.channel.view.error.PlaybackError;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.model.Video;

import de.greenrobot.event.EventBus;

public class HomeScreenPlayerPresenter {

    private static final String TAG = HomeScreenPlayerPresenter.class.getSimpleName();

    private HomeScreenPlayerView view;
    private PlaybackManager playbackManager;
    /**
     * Set by DidPlayEvent and DidPauseEvent; screenOffPause reads it so a video the user had
     * paused is not resumed later.
     */
    private boolean wasPaused;
    private EventEmitter eventEmitter;
    /**
     * Pending work for the first DidPlayEvent after a load; reset by each play() that has a URL.
     */
    private boolean seekBeforePlay;
    private boolean pauseBeforePlay;
    private int beforePlaySeekPosition;
    /**
     * Becomes true on the first DidSetVideoEvent and is never cleared here, so later DidPlayEvents
     * also update the controls.
     */
    private boolean startPlaying;
    private boolean active;
    private EventBus eventBus;
    /**
     * True only between a screenOffPause that actually paused and the next screenOnPlay.
     */
    private boolean shouldPlay;

    public HomeScreenPlayerPresenter(HomeScreenPlayerView view, PlaybackManager playbackManager,
        EventBus eventBus) {
        this.view = view;
        this.playbackManager = playbackManager;
        this.eventBus = eventBus;
    }

    public void onNewPlaybackInfo(PlaybackInfo playbackInfo) {
        checkEventEmiter();
        play(playbackInfo);
    }

    private void play(PlaybackInfo playbackInfo) {
        String videoUrl = getVideoUrl(playbackInfo);
        // Stored before the URL check, so getPlaybackInfo returns this info even when the URL is
        // empty.
        playbackManager.setPlaybackInfo(playbackInfo);
        if (Tools.isNullOrEmpty(videoUrl)) {
            handleEmptyVideoUrl(playbackInfo);
        } else {
            // Clears flags left from a previous load, then the two calls below re-arm them from
            // this info.
            seekBeforePlay = false;
            pauseBeforePlay = false;
            requestSeekIfNeeded(playbackInfo);
            requestPauseIfNeeded(playbackInfo);
            playbackManager.analyticsOnNewVideo(playbackInfo.getVideoSelectorLocal());
            playbackManager.enableEventBusProxy(true);
            // Hands the render view's current surface holder to the display before the path is
            // set.
            view.getVideoView().getVideoDisplay().surfaceCreated(view.getVideoView().getVideoDisplay()
                .getRenderView().getHolder());
            view.getVideoView().setVideoPath(videoUrl);
        }
    }

    /**
     * Pauses only if playback was not already paused, and remembers to resume: playing then screen
     * off pauses and sets shouldPlay; already paused does nothing, so screen on will not start it.
     */
    public void screenOffPause() {
        if (!wasPaused) {
            view.getVideoView().pause();
            shouldPlay = true;
        }
    }

    public void screenOnPlay() {
        if (shouldPlay) {
            view.getVideoView().start();
            shouldPlay = false;
        }
    }



    private String getVideoUrl(PlaybackInfo playbackInfo) {
        return playbackInfo.getVideoSelectorLocal().getVideoUrl();
    }

    /**
     * When the app comes to the foreground while the popup is active, playback moves back into the
     * app through openApp.
     */
    public void onEvent(OnStartEvent event) {
        if (isActive()) {
            openApp();
        }
    }

    /**
     * An incoming phone call pauses the same way a screen-off does.
     */
    public void onEvent(PhoneConversationStartEvent event) {
        screenOffPause();
    }

    /**
     * Registers the listeners once per emitter instance; a repeat call with the same emitter
     * returns early so listeners are not added twice.
     */
    private void checkEventEmiter() {
        EventEmitter emitter = view.getVideoView().getEventEmitter();
        if (emitter == eventEmitter) {
            return;
        }
        eventEmitter = emitter;
        eventEmitter.on("setVideo", new EventListener() {
            @Override
            public void processEvent(Event event) {
                Log.d(TAG, "SET_VIDEO");
            }
        });

        eventEmitter.on("didSetSource", new EventListener() {
            @Override
            public void processEvent(Event event) {
                Log.d(TAG, "DID_SET_SOURCE");
            }
        });

        eventEmitter.on("error", new EventListener() {
            @Override
            public void processEvent(Event event) {
                Log.d(TAG, "ERROR");
            }
        });

        // End of video closes the popup with the close preferences set, then stops the service
        // through the view.
        eventEmitter.on("completed", new EventListener() {
            @Override
            public void processEvent(Event event) {
                closeAndSendEvent();
                view.closeService();
            }
        });
    }

    /**
     * Merges the stored VideoDTO's properties into the video being set; needs playback info on the
     * manager, which play() sets before loading.
     */
    public void onEvent(SetVideoEvent event) {
        Log.d(TAG, "onEvent(SetVideoEvent)");
        VideoDTO videoDTO = playbackManager.getPlaybackInfo().getVideo();
        Video video = event.getVideo();
        video.getProperties().putAll(videoDTO.getBcovProperties());
    }

    public void onEvent(DidSetVideoEvent event) {
        Log.d(TAG, "onEvent(DidSetVideoEvent)");
        // Starts playback and then the session; startPlaying lets DidPlayEvent update the controls
        // from now on.
        view.getVideoView().start();
        playbackManager.getYouboraManager().startSession(view.getVideoView(), playbackManager);
        startPlaying = true;
    }

    public void onEvent(DidPlayEvent event) {
        Log.d(TAG, "onEvent(DidPlayEvent)");
        // Seek and pause each run once, on the first DidPlayEvent after the load that queued them.
        if (seekBeforePlay) {
            seekBeforePlay = false;
            view.getVideoView().seekTo(beforePlaySeekPosition);
        }

        if (pauseBeforePlay) {
            pauseBeforePlay = false;
            view.getVideoView().pause();
        }

        if (startPlaying) {
            view.hideProgress();
            view.setPause();
            view.hideOptions();
        }

        wasPaused = false;
    }

    public void onEvent(DidPauseEvent event) {
        view.setPlay();
        wasPaused = true;
    }

    /**
     * A pending info wins; otherwise the current info is refreshed with the view's paused state
     * and position before being returned.
     */
    public PlaybackInfo getPlaybackInfo() {
        if (playbackManager.getPending() != null) {
            return playbackManager.getPending();
        }

        updatePlaybackInfo();
        return playbackManager.getPlaybackInfo();
    }


    private void updatePlaybackInfo() {
        if (playbackManager.getPlaybackInfo() != null) {
            playbackManager.getPlaybackInfo().setPaused(wasPaused());

            int currentPosition = view.getVideoView().getCurrentPosition();
            // A negative position such as -1 is stored as 0.
            if (currentPosition < 0) {
                Log.w(TAG, "VideoView.getCurrentPosition() returned " + currentPosition
                    + " will use 0 instead");
                currentPosition = 0;
            }
            playbackManager.getPlaybackInfo().setPosition(currentPosition);
        }
    }

    /**
     * True only when the view reports not playing; a null report counts as not paused.
     */
    private boolean wasPaused() {
        Boolean isPlaying = view.getVideoView().isPlaying();
        return isPlaying != null && !isPlaying.booleanValue();
    }

    public void closePopup() {
        ApplicationTv.getInstance().getPrefManager().setHomeScreenApplied(false);
        view.closePopup();
        setActive(false);
    }

    /**
     * Sets both close preferences before the shared teardown in closePopup.
     */
    public void closeAndSendEvent() {
        Container.getInstance().getPrefManager().setChangePlaybackMode(true);
        Container.getInstance().getPrefManager().setHomePlayerWasClosed(true);
        closePopup();
    }

    private void requestSeekIfNeeded(PlaybackInfo playbackInfo) {
        int seekPosition = playbackInfo.getPosition();
        // Live streams and positions at or below 0 never seek; a 30000 ms on-demand position
        // queues seekTo(30000) for the first DidPlayEvent.
        if (playbackInfo.isLive() || seekPosition <= 0) {
            return;
        }
        seekToBeforePlay(seekPosition);
        Log.d(TAG, "Will seek to " + seekPosition + " before play");
    }

    private void requestPauseIfNeeded(PlaybackInfo playbackInfo) {
        // Only a paused, non-live info queues a pause.
        if (!playbackInfo.isPaused() || playbackInfo.isLive()) {
            return;
        }
        pauseBeforePlay(true);
        Log.d(TAG, "Will pause before play");
    }

    private void seekToBeforePlay(int milliseconds) {
        seekBeforePlay = true;
        beforePlaySeekPosition = milliseconds;
    }

    private void pauseBeforePlay(boolean pause) {
        pauseBeforePlay = pause;
    }

    /**
     * Logs and posts an UNAVAILABLE error instead of loading.
     */
    private void handleEmptyVideoUrl(PlaybackInfo playbackInfo) {
        Log.wtf(TAG, new IllegalArgumentException("Video url is empty. Video = "
            + playbackInfo.getVideoSelectorLocal().getVideo()));
        eventBus.post(new RequestShowErrorEvent(PlaybackError.UNAVAILABLE));
    }

    /**
     * Posts HomeScreenPlayerModeChangedEvent before closing the popup.
     */
    public void openApp() {
        ApplicationTv.getInstance().getPrefManager().setHomeScreenApplied(false);
        eventBus.post(new HomeScreenPlayerModeChangedEvent());
        closePopup();
    }

    /**
     * Builds an intent that starts MainActivity in a new, cleared task with a custom action and
     * the current VideoDTO as an extra; needs playback info on the manager.
     */
    public Intent createActivityIntent(IxnevioTvActivity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction("com.ixnevio.ACTION_FROM_NOTIFICATION");
        intent.putExtra("VideoDTO", playbackManager.getPlaybackInfo().getVideo());
        return intent;
    }

    public HomeScreenPlayerView getView() {
        return view;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
