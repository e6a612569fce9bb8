/*
 * Keeps one playback state at a time (initial, local, cast, audio-only or home-screen player) and
 * sends each new PlaybackInfo to the player presenter that state owns. Every state is a fresh
 * object whose base constructor tears down the previous one before the subclass sets up its view,
 * bus registration or service. setState then posts a PlaybackModeChangedEvent with the new mode.
 * Bus events for mode switches, info updates and rendition choices all go through the current
 * state. Before a state hands info to its player, it picks a rendition from stored preferences and
 * the state's forced rendition and publishes the menu options to the RenditionManager.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback;

import android.content.Intent;

import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.audio_only.AudioService;
import com.ixnevio.azubutv.screens.channel.audio_only.AudioServiceToUIConnector;
import com.ixnevio.azubutv.screens.channel.audio_only.events.AudioOnlyStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.audio_only.presenters.AudioOnlyPresenter;
import com.ixnevio.azubutv.screens.channel.event.playback.PlaybackInfoUpdatedEvent;
import com.ixnevio.azubutv.screens.channel.event.playbackmode.PlaybackModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.playbackmode.PlaybackModeDoSwitchEvent;
import com.ixnevio.azubutv.screens.channel.event.rendition.RenditionSelectedEvent;
import com.ixnevio.azubutv.screens.channel.home_screen_player.HomeScreenPlayerPresenter;
import com.ixnevio.azubutv.screens.channel.home_screen_player.HomeScreenPlayerService;
import com.ixnevio.azubutv.screens.channel.home_screen_player.HomeScreenPlayerSingleton;
import com.ixnevio.azubutv.screens.channel.home_screen_player.HomeScreenPlayerView;
import com.ixnevio.azubutv.screens.channel.manager.PhoneStateManager;
import com.ixnevio.azubutv.screens.channel.manager.init.ChannelScreenLifecycleManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.CastPlayerPresenter;
import com.ixnevio.azubutv.screens.channel.manager.playback.local.LocalPlayerPresenter;
import com.ixnevio.azubutv.screens.channel.manager.playback.rendition.Rendition;
import com.ixnevio.azubutv.screens.channel.manager.playback.rendition.RenditionManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.rendition.RenditionOptions;
import com.ixnevio.azubutv.screens.channel.manager.playback.rendition.legacy.VideoSelector;
import com.ixnevio.azubutv.screens.channel.presenter.playerarea.PlayerImagePresenter;
import com.ixnevio.azubutv.screens.channel.presenter.playerarea.PlayerViewSwitcher;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

public class PlaybackStateManager {

    public static final String TAG = PlaybackStateManager.class.getSimpleName();

    private final EventBus eventBus;

    private final PlayerViewSwitcher playerViewSwitcher;

    private final RenditionManager renditionManager;

    private final PlayerImagePresenter playerImagePresenter;

    private final PlaybackModeSwitcher modeSwitcher;

    /**
     * The active state; set in the constructor and replaced only through setState, so it is
     * non-null once construction finishes.
     */
    private State state;

    private boolean localSwitch;

    private LocalPlayerPresenter localPlayer;
    private final CastPlayerPresenter castPlayer;
    private AudioOnlyPresenter audioOnly;


    private IxnevioTvActivity activity;
    private PhoneStateManager phoneStateManager;
    private ChannelScreenLifecycleManager lifecycleManager;
    private HomeScreenPlayerPresenter homeScreenPlayerPresenter;


    public PlaybackStateManager(EventBus eventBus,
                                PlayerViewSwitcher playerViewSwitcher,
                                RenditionManager renditionManager,
                                PlayerImagePresenter playerImagePresenter,
                                PlaybackModeSwitcher modeSwitcher,
                                LocalPlayerPresenter localPlayer,
                                CastPlayerPresenter castPlayer,
                                AudioOnlyPresenter audioOnly,
                                IxnevioTvActivity activity,
                                PhoneStateManager phoneStateManager,
                                ChannelScreenLifecycleManager lifecycleManager) {
        this.eventBus = eventBus;
        this.playerViewSwitcher = playerViewSwitcher;
        this.renditionManager = renditionManager;
        this.playerImagePresenter = playerImagePresenter;
        this.modeSwitcher = modeSwitcher;
        this.localPlayer = localPlayer;
        this.castPlayer = castPlayer;
        this.audioOnly = audioOnly;
        this.activity = activity;
        this.phoneStateManager = phoneStateManager;
        this.lifecycleManager = lifecycleManager;
        // The field is still null here, so the base State constructor skips cleanup; the first
        // PlaybackModeChangedEvent carries INITIAL.
        setState(new InitialState());
    }

    public void onNewPlaybackInfo(PlaybackInfo info) {
        state.onNewPlaybackInfo(info);
    }

    public PlaybackInfo getPlaybackInfo() {
        return state.getPlaybackInfo();
    }

    /**
     * Switch requests are dropped while no playback has started; the mode is instead taken from
     * modeSwitcher when the first PlaybackInfo arrives.
     */
    public void onEvent(PlaybackModeDoSwitchEvent event) {
        if (!(state instanceof InitialState))
            switchMode(event.from, event.to, event.fromUser, event.audioOnly);
    }

    public void switchMode(PlaybackMode from, PlaybackMode to, boolean fromUser, boolean audioOnly) {
        // The info must be read before setMode, because building the new state cleans up the old
        // presenter and the new state reads from a different presenter.
        PlaybackInfo info = state.getPlaybackInfo();
        setMode(to);

        if (info != null) {
            // Audio-only is kept only when the target is AUDIO_ONLY; any other target clears it
            // even if audioOnly is true.
            info.setAudioOnly(audioOnly && to == PlaybackMode.AUDIO_ONLY);

            if (info.getVideoSelector(from) != null) {
                // Stores the rendition in use for the source mode as that mode's preference, so
                // switching back to it restores the same quality.
                Container.getInstance().getPrefManager().putPreferredRendition(new Rendition(info.getVideoSelector(from).getRendition()), from);
            }

            info.rewindIfNotPaused();

            // Only user-initiated cast switches force playback to start; automatic ones leave
            // shouldStart as it was.
            if (to == PlaybackMode.CAST) {
                if (fromUser) {
                    localSwitch = false;
                    info.setShouldStart(true);
                }
            }

            if (to == PlaybackMode.LOCAL) {
                // A local switch not made by the user arrives paused: fromUser=false gives
                // paused=true.
                info.setPaused(!fromUser);
                if (from == PlaybackMode.AUDIO_ONLY) localSwitch = true;
            }

            if (to == PlaybackMode.AUDIO_ONLY) {
                info.setShouldStart(true);
                if (from == PlaybackMode.LOCAL) localSwitch = true;

            }

            // Hands the same info object to the new state, which picks its rendition and passes it
            // to its own player.
            state.onNewPlaybackInfo(info);
        }

    }

    public PlaybackMode getMode() {
        return state.getMode();
    }

    /**
     * Each call builds a new state object even if the mode has not changed, so the current player
     * is always torn down and set up again.
     */
    private void setMode(PlaybackMode mode) {
        switch (mode) {
            case INITIAL:
                setState(new InitialState());
                break;
            case LOCAL:
                setState(new LocalState());
                break;
            case CAST:
                setState(new CastState());
                break;
            case AUDIO_ONLY:
                setState(new AudioOnlyState());
                break;
            case HOME_SCREEN_PLAYER:
                setState(new HomeScreenPlayerState());
                break;
        }
    }

    /**
     * Returns to the idle state, which unregisters and clears the active player and empties the
     * rendition menu.
     */
    public void clear() {
        setState(new InitialState());
    }

    /**
     * By this point the new state's constructor has already cleaned up the previous state, so
     * listeners only see the mode after teardown has finished.
     */
    private void setState(State state) {
        this.state = state;
        eventBus.post(new PlaybackModeChangedEvent(state.getMode()));
    }

    /**
     * Instances of this state represent states when no video playback takes place
     */
    private class InitialState extends State {

        public InitialState() {
            // Rendition options are cleared because there is no video selector to offer choices
            // from until playback info arrives.
            playerViewSwitcher.switchMode(PlaybackMode.INITIAL);
            clearRenditionOptions();
        }

        @Override
        public void onNewPlaybackInfo(PlaybackInfo info) {
            // Replaces itself with the state for modeSwitcher's current mode, then forwards
            // through the field rather than this, because this object is no longer current.
            setMode(modeSwitcher.getMode());
            state.onNewPlaybackInfo(info);
        }

        @Override
        public Rendition onlyOneRendition() {
            // Returning null lets the stored preference decide the rendition.
            return null;
        }

        @Override
        public PlaybackMode getMode() {
            return PlaybackMode.INITIAL;
        }
    }

    private class LocalState extends State {

        public LocalState() {
            playerViewSwitcher.switchMode(PlaybackMode.LOCAL);
            // The local player receives bus events only while this state is active; cleanUp
            // unregisters it again.
            eventBus.register(localPlayer);
            localPlayer.onSubscribedToEvents();
        }

        @Override
        protected void cleanUp() {
            eventBus.unregister(localPlayer);
            localPlayer.clear();
        }

        @Override
        public void onNewPlaybackInfo(PlaybackInfo info) {

            // The rendition is chosen before the player sees the info, so it starts with the
            // selected quality.
            initRenditionOptions(info, getMode());
            localPlayer.onNewPlaybackInfo(info);
        }

        @Override
        public PlaybackInfo getPlaybackInfo() {
            return localPlayer.getPlaybackInfo();
        }

        @Override
        public Rendition onlyOneRendition() {
            return null;
        }

        @Override
        public PlaybackMode getMode() {
            return PlaybackMode.LOCAL;
        }
    }

    private class CastState extends State {

        public CastState() {
            // The player area shows a still image while casting; it is hidden when info arrives
            // and again on cleanup.
            showPlayerImage();
            playerViewSwitcher.switchMode(PlaybackMode.CAST);
        }

        @Override
        protected void cleanUp() {
            eventBus.unregister(castPlayer);
            castPlayer.clear();
            hidePlayerImage();
        }

        @Override
        public void onNewPlaybackInfo(PlaybackInfo info) {

            initRenditionOptions(info, getMode());
            hidePlayerImage();
            castPlayer.onNewPlaybackInfo(info);
        }

        @Override
        public PlaybackInfo getPlaybackInfo() {
            return castPlayer.getPlaybackInfo();
        }


        @Override
        public Rendition onlyOneRendition() {
            return null;
        }

        private void showPlayerImage() {
            playerImagePresenter.showVideoOrChannelImage();
        }

        private void hidePlayerImage() {
            playerImagePresenter.hideImage();
        }

        @Override
        public PlaybackMode getMode() {
            return PlaybackMode.CAST;
        }
    }

    private class AudioOnlyState extends State {
        public AudioOnlyState() {
            showPlayerImage();
            playerViewSwitcher.switchMode(PlaybackMode.AUDIO_ONLY);
            // The audio-only presenter gets bus events only while this state is active.
            eventBus.register(audioOnly);
        }

        @Override
        protected void cleanUp() {
            eventBus.unregister(audioOnly);
            audioOnly.hideView();
            audioOnly.clear();
            // Playback is stopped through an Intent action on AudioService rather than a direct
            // call, and the connector flag is cleared afterwards.
            Intent audioService = new Intent(activity, AudioService.class);
            audioService.setAction("audio_only_stop_foreground");
            activity.startService(audioService);
            AudioServiceToUIConnector.getInstance().setIsAudioMode(false);
            hidePlayerImage();
        }


        @Override
        public void onNewPlaybackInfo(PlaybackInfo info) {
            initRenditionOptions(info, getMode());
            // The connector gets the info before the service is started, so it is already in place
            // when the foreground start is requested.
            AudioServiceToUIConnector.getInstance().setPlaybackInfo(info);

            Intent audioService = new Intent(activity, AudioService.class);
            audioService.setAction("audio_only_start_foreground");
            activity.startService(audioService);
            AudioServiceToUIConnector.getInstance().setIsAudioMode(true);
        }

        private void showPlayerImage() {
            playerImagePresenter.showVideoOrChannelImage();
        }

        private void hidePlayerImage() {
            playerImagePresenter.hideImage();
        }

        @Override
        public PlaybackInfo getPlaybackInfo() {
            return audioOnly.getPlaybackInfo();
        }

        @Override
        public Rendition onlyOneRendition() {
            // Forces the "Audio" rendition; initRenditionOptions overwrites the stored preference
            // with it when they differ.
            return new Rendition("Audio");
        }

        @Override
        public PlaybackMode getMode() {
            return PlaybackMode.AUDIO_ONLY;
        }
    }

    private class HomeScreenPlayerState extends State {

        @Override
        protected void cleanUp() {
            // The presenter is unregistered and nulled, and the null is then passed to the
            // singleton so it no longer holds this presenter.
            eventBus.unregister(homeScreenPlayerPresenter);
            homeScreenPlayerPresenter = null;

            Intent audioService = new Intent(activity, HomeScreenPlayerService.class);
            audioService.setAction("audio_only_stop_foreground");
            activity.startService(audioService);


            HomeScreenPlayerSingleton.getInstance().setPresenter(homeScreenPlayerPresenter);

        }

        @Override
        public void onNewPlaybackInfo(PlaybackInfo info) {
            //setup our view
            setupHomeScreenPlayer(info);

            Intent audioService = new Intent(activity, HomeScreenPlayerService.class);
            audioService.setAction("audio_only_start_foreground");
            activity.startService(audioService);


            // Sends the whole activity task to the background; passing true makes this work even
            // when the activity is not the task's root.
            activity.moveTaskToBack(true);

        }

        private void setupHomeScreenPlayer(PlaybackInfo info) {
            // Any earlier presenter is unregistered first, so two presenters never both receive
            // bus events.
            if (homeScreenPlayerPresenter != null) {
                eventBus.unregister(homeScreenPlayerPresenter);
            }
            HomeScreenPlayerView view = new HomeScreenPlayerView(activity);
            view.init();
            // Each setup creates a new PlaybackManager bound to the new view's video view.
            PlaybackManager manager = new PlaybackManager(view.getVideoView(), eventBus, phoneStateManager, lifecycleManager);
            //pass new view to presenter
            homeScreenPlayerPresenter = new HomeScreenPlayerPresenter(view, manager, eventBus);
            eventBus.register(homeScreenPlayerPresenter);
            //pass presenter to view
            view.setPresenter(homeScreenPlayerPresenter);
            //post new presenter to singleton
            HomeScreenPlayerSingleton.getInstance().setPresenter(homeScreenPlayerPresenter);
            //set playback info
            HomeScreenPlayerSingleton.getInstance().setPlaybackInfo(info);
            HomeScreenPlayerSingleton.getInstance().setActivity(activity);
        }


        @Override
        public PlaybackInfo getPlaybackInfo() {
            // Reads from the presenter that setupHomeScreenPlayer created.
            return homeScreenPlayerPresenter.getPlaybackInfo();
        }


        @Override
        public Rendition onlyOneRendition() {
            return null;
        }


        @Override
        public PlaybackMode getMode() {
            return PlaybackMode.HOME_SCREEN_PLAYER;
        }
    }

    /**
     * Base state; constructing one cleans up and unregisters the previous state
     */
    private abstract class State {

        /**
         * This runs before the subclass constructor body while the outer field still holds the old
         * state, so the old player is released before the new one registers or switches views.
         */
        protected State() {
            if (state != null) {
                state.cleanUp();
                eventBus.unregister(state);
            }
            Log.d(TAG, "Entering " + getClass().getSimpleName());
        }


        /**
         * No-op by default; states that own a presenter or service override this to release it.
         */
        protected void cleanUp() {
        }

        public abstract void onNewPlaybackInfo(PlaybackInfo info);

        public abstract PlaybackMode getMode();

        /**
         * Null by default, which InitialState relies on because it has no player.
         */
        public PlaybackInfo getPlaybackInfo() {
            return null;
        }

        /**
         * A non-null result forces that rendition in initRenditionOptions, overriding the stored
         * preference.
         */
        public abstract Rendition onlyOneRendition();

    }

    public void onEvent(PlaybackInfoUpdatedEvent event) {
        // Rebuilds the rendition menu from the updated info, using the selector for the current
        // mode.
        resetRenditionOptions(event.playbackInfo, state.getMode());
    }

    /**
     * Chooses the rendition from the stored preference for the mode and the state's forced
     * rendition. With preference "720p" and forced "Audio", it selects Audio and saves Audio as
     * the preference. With preference "720p" and nothing forced, it selects 720p. With no
     * preference and nothing forced, the selector's current rendition is saved as the preference
     * and left unchanged. If that rendition is also null, nothing is stored.
     */
    private void initRenditionOptions(PlaybackInfo info, PlaybackMode mode) {

        VideoSelector videoSelector = info.getVideoSelector(mode);

        Rendition prefRendition = ApplicationTv.getInstance().getPrefManager().getPreferredRendition(mode);
        // Callers are the active state's own onNewPlaybackInfo, so this reads the forced rendition
        // of the state that is about to play.
        Rendition savedRendition = state.onlyOneRendition();

        // if prefRendition != null, put it
        if (prefRendition != null) {
            if (savedRendition != null)
            {
                // if saved one version with different rendition, then put saved.
                if (!prefRendition.equals(savedRendition))
                {
                    videoSelector.setRendition(savedRendition.getCode());
                    ApplicationTv.getInstance().getPrefManager().putPreferredRendition(savedRendition, mode);

                } else {
                    videoSelector.setRendition(prefRendition.getCode());
                }
            } else
                videoSelector.setRendition(prefRendition.getCode());


            // if prefRendition == null, put saved one version.
        } else {
            if(savedRendition != null) {
                videoSelector.setRendition(savedRendition.getCode());
                ApplicationTv.getInstance().getPrefManager().putPreferredRendition(savedRendition, mode);
            } else if (videoSelector.getRendition() != null) {
                ApplicationTv.getInstance().getPrefManager().putPreferredRendition(new Rendition(videoSelector.getRendition()), mode);
            }
        }

        // The menu is rebuilt after the selection, so it reflects the rendition just chosen.
        resetRenditionOptions(info, mode);
    }


    public void onEvent(RenditionSelectedEvent event) {
        onRenditionSelected(event.rendition);
    }

    private void onRenditionSelected(Rendition rendition) {
        PlaybackMode currentMode = state.getMode();

        // "Audio" turns the audio-only preference on. Any other choice made in audio-only mode
        // turns it off. In both cases the switch is left to listeners of
        // AudioOnlyStateChangedEvent.
        if (!rendition.getCode().equals("Audio")) {
            if (currentMode == PlaybackMode.AUDIO_ONLY) {
                // The chosen video rendition is not applied here; only the audio-only preference
                // is cleared before the event is posted.
                ApplicationTv.getInstance().getPrefManager().setAudiOnly(false);
                eventBus.post(new AudioOnlyStateChangedEvent());
            } else {
                PlaybackInfo primaryPlaybackInfo = getPlaybackInfo();
                // Applies the choice to the current info and stores it as the mode's preference,
                // so the initRenditionOptions run inside onNewPlaybackInfo keeps it.
                primaryPlaybackInfo.setRendition(rendition, currentMode);
                ApplicationTv.getInstance().getPrefManager().putPreferredRendition(rendition, currentMode);
                // Sends the info back through the current state, which selects the rendition again
                // and passes the info to its player.
                onNewPlaybackInfo(primaryPlaybackInfo);
                resetRenditionOptions(primaryPlaybackInfo, currentMode);
            }
        } else {
            ApplicationTv.getInstance().getPrefManager().setAudiOnly(true);
            eventBus.post(new AudioOnlyStateChangedEvent());
        }
    }

    private void resetRenditionOptions(PlaybackInfo info, PlaybackMode mode) {
        VideoSelector videoSelector = info.getVideoSelector(mode);
        // The menu is shown only when the selector has renditions; otherwise null options are set
        // for the manager.
        if (videoSelector.isRenditionsAvailable()) {
            renditionManager.setOptions(new RenditionOptions(videoSelector));
        } else {
            renditionManager.setOptions(null);
        }
    }

    private void clearRenditionOptions() {
        // Called when entering InitialState, where no selector exists.
        renditionManager.setOptions(null);
    }

}
