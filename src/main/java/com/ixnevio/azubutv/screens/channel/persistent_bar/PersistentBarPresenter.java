/*
 * Drives the persistent bar shown while the channel screen is minimized. It fills in the channel
 * name, game label and video title, a live or offline status, and play/pause and mode icons. All
 * updates arrive as EventBus events: minimize, maximize and move-up transitions, play, pause and
 * buffering callbacks, player and playback mode changes, and metadata or profile arrivals. The
 * handlers share state in several fields. These include isPlaying, isBuffering, playbackMode and
 * playerMode, plus shouldChangeSatatus, which lets player-mode changes refresh the status only
 * between a completed minimize and the next move up. Another shared field is pendingGameSet, which
 * defers the labels until metadata changes. Play and pause are sent through the cast manager, and
 * the icons are chosen from whether a cast session is connected.
 */
package com.ixnevio.azubutv.screens.channel.persistent_bar;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.events.OnConfigurationChangedEvent;
import com.ixnevio.azubutv.comm.backend.events.profile.ProfileDataFetchedEvent;
import com.ixnevio.azubutv.comm.backend.front.services.channel.profile.ChannelProfileModel;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.event.CloseChannelEvent;
import com.ixnevio.azubutv.screens.channel.event.channelplayer.PlayerModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.metadata.ChannelScreenMetadataChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.persistent_player.ChannelScreenShouldMaximizeEvent;
import com.ixnevio.azubutv.screens.channel.event.persistent_player.OnChannelScreenMaximized;
import com.ixnevio.azubutv.screens.channel.event.persistent_player.OnMinimizedCompletedEvent;
import com.ixnevio.azubutv.screens.channel.event.persistent_player.OnMovingUpStartedEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.DidPauseEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.DidPlayEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.PlayPauseToogleEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.buffering.BufferingStartEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.buffering.BufferingStopEvent;
import com.ixnevio.azubutv.screens.channel.event.playbackmode.PlaybackModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.videoobject.VideoSelectedByUserEvent;
import com.ixnevio.azubutv.screens.channel.manager.init.ChannelScreenViewArgumentsManager;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackMode;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.VideoCastManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions.NoConnectionException;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions.TransientNetworkDisconnectionException;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.custom.MediaStatusEnum;
import com.ixnevio.azubutv.screens.channel.manager.player.PlayerStateManager;
import com.ixnevio.azubutv.screens.channel.presenter.ChannelViewPresenter;
import com.ixnevio.azubutv.utils.Tools;

import de.greenrobot.event.EventBus;

public class PersistentBarPresenter {

    private final static String TAG = PersistentBarPresenter.class.getSimpleName();


    private ChannelProfileModel profileModel;

    /**
     * Null until the first PlayerModeChangedEvent. While it is null, setupStatusView() shows the
     * status area without setting any content.
     */
    PlayerStateManager.Mode playerMode;

    private PersistentBarView persistentBarView;
    private EventBus eventBus;
    /**
     * Starts as true, so the first PlayPauseToogleEvent pauses.
     */
    private boolean isPlaying = true;
    private boolean isBuffering = false;
    /**
     * Set once minimizing completes and cleared when moving up starts. It gates status refreshes
     * in onEvent(PlayerModeChangedEvent).
     */
    private boolean shouldChangeSatatus = false;
    /**
     * Set when no category name was available yet. The next ChannelScreenMetadataChangedEvent then
     * retries both the game label and the title.
     */
    private boolean pendingGameSet = false;

    private ChannelViewPresenter channelViewPresenter;
    private ChannelScreenViewArgumentsManager argumentsManager;
    private ChannelScreenMetadataManager metadataManager;
    private final VideoCastManager castManager;
    /**
     * Null until the first PlaybackModeChangedEvent.
     */
    private PlaybackMode playbackMode;

    public PersistentBarPresenter(PersistentBarView persistentBarView, EventBus eventBus, ChannelScreenMetadataManager metadataManager, ChannelViewPresenter channelViewPresenter, ChannelScreenViewArgumentsManager argumentsManager) {
        this.persistentBarView = persistentBarView;
        this.eventBus = eventBus;
        this.channelViewPresenter = channelViewPresenter;
        this.argumentsManager = argumentsManager;
        this.metadataManager = metadataManager;
        this.castManager = ApplicationTv.getInstance().getCastManager();

        if (profileModel != null) {
            setupProfileViews();
        } else {
            // Looks up the channel profile from the backend by channel name, then shows the
            // username if profile data is already present.
            setupProfileModel();
            setupProfileViews();
        }
        // Without an arguments manager the game label and title are left unset, and pendingGameSet
        // stays false, so they are never retried.
        if (this.argumentsManager != null) {
            setupGameLabel();
            setupVideoTitle();
        }
    }

    /**
     * Only PLAYBACK and OFFLINE set content. PLAYBACK shows the current video's type, but only if
     * metadata holds a video. Any other mode leaves the status area visible with whatever it
     * showed before.
     */
    public void setupStatusView() {
        persistentBarView.showStatus();
        persistentBarView.bringVideoStatusToFront();
        if(playerMode == PlayerStateManager.Mode.PLAYBACK){
            if(metadataManager.getVideo() != null){
                persistentBarView.setupVideoStatus(metadataManager.getVideo().getType());
            }
        }else if(playerMode == PlayerStateManager.Mode.OFFLINE){
            persistentBarView.setStatusOffline();
        }

    }

    /**
     * The channel's category wins over the video's. For example, a channel whose category name is
     * empty, paired with a video category that has a name, shows the video's category. If neither
     * has a name, the label is deferred.
     */
    public void setupGameLabel(){
        if(argumentsManager.getChannel() != null && argumentsManager.getChannel().getCategory() != null &&
                !Tools.isNullOrEmpty(argumentsManager.getChannel().getCategory().getName())) {
            persistentBarView.setupGameTitle(argumentsManager.getChannel().getCategory().getName());
        }else if(argumentsManager.getVideo() != null && argumentsManager.getVideo().getCategory() != null &&
                !Tools.isNullOrEmpty(argumentsManager.getVideo().getCategory().getName())){
            persistentBarView.setupGameTitle(argumentsManager.getVideo().getCategory().getName());
        }else{
            pendingGameSet = true;
        }
    }

    private void setupProfileViews() {
        if (profileModel != null && profileModel.getProfileData() != null) {
            persistentBarView.setupChannelName(profileModel.getProfileData().getUsername());
        }
    }

    /**
     * Uses the same channel-then-video priority as the game label. When both titles are empty
     * nothing is shown, and this only runs again along with a deferred game label.
     */
    private void setupVideoTitle(){
        if (argumentsManager.getChannel() != null && !Tools.isNullOrEmpty(argumentsManager.getChannel().getTitle()))
            persistentBarView.setupVideoTitle(argumentsManager.getChannel().getTitle());
        else if (argumentsManager.getVideo() != null && !Tools.isNullOrEmpty(argumentsManager.getVideo().getTitle()))
            persistentBarView.setupVideoTitle(argumentsManager.getVideo().getTitle());
    }

    /**
     * With no channel name the model becomes null, and setupProfileViews() then leaves the name
     * untouched.
     */
    private void setupProfileModel() {

        String channelName = metadataManager.getChannelName();

        if (channelName != null) {
            profileModel = Container.getInstance()
                    .getBackend().getServices()
                    .getChannel(channelName).getProfile();
        } else {
            profileModel = null;
        }
    }

    /**
     * Modes without the _PAUSE suffix show the play icon, and the _PAUSE variants show the pause
     * icon. Callers therefore pass the _PAUSE variant when media is playing. The second icon marks
     * audio-only or cast. Any mode without its own case, such as UNKNOWN, clears both icons.
     */
    private void setupPlayPauseIcons(PlaybackMode playbackMode){
        switch (playbackMode) {
            case LOCAL:
                persistentBarView.setToogleIcon(persistentBarView.getResources().getDrawable(R.drawable.ic_action_play));
                persistentBarView.setModeIcon(null);
                break;
            case AUDIO_ONLY:
                persistentBarView.setToogleIcon(persistentBarView.getResources().getDrawable(R.drawable.ic_action_play));
                persistentBarView.setModeIcon(persistentBarView.getResources().getDrawable(R.drawable.audio_only));
                break;
            case AUDIO_ONLY_PAUSE:
                persistentBarView.setToogleIcon(persistentBarView.getResources().getDrawable(R.drawable.ic_action_pause));
                persistentBarView.setModeIcon(persistentBarView.getResources().getDrawable(R.drawable.audio_only));
                break;
            case CAST:
                persistentBarView.setToogleIcon(persistentBarView.getResources().getDrawable(R.drawable.ic_action_play));
                persistentBarView.setModeIcon(persistentBarView.getResources().getDrawable(R.drawable.cast_ic_notification_on));
                break;
            case CAST_PAUSE:
                persistentBarView.setToogleIcon(persistentBarView.getResources().getDrawable(R.drawable.ic_action_pause));
                persistentBarView.setModeIcon(persistentBarView.getResources().getDrawable(R.drawable.cast_ic_notification_on));
                break;
            default:
                persistentBarView.setToogleIcon(null);
                persistentBarView.setModeIcon(null);
                break;
        }
    }

    /**
     * Both icons are cleared so that only the progress indicator is visible while buffering.
     */
    public void onEvent(BufferingStartEvent event){
        isBuffering = true;
        persistentBarView.setToogleIcon(null);
        persistentBarView.setModeIcon(null);
        persistentBarView.setProgressBarIcon(true);
    }

    /**
     * Only the progress indicator is hidden here. The icons come back through later play, pause or
     * minimize events.
     */
    public void onEvent(BufferingStopEvent event){
        isBuffering = false;
        persistentBarView.setProgressBarIcon(false);
    }

    /**
     * Formats the channel-gone string with the user name and shows it in the title slot. It then
     * hides the toggle, channel name and game label.
     */
    private void setupOfflineView(String userName) {
        String channelGone = String.format(persistentBarView.getResources().getString(R.string.str_ch_gone), userName);

        persistentBarView.setupChannelName(null);
        persistentBarView.setupVideoTitle(channelGone);

        persistentBarView.hideToogleContainer();
        persistentBarView.hideChannelName();
        persistentBarView.hideGameTitle();

    }

    private void setupPlaybackView() {
        setupProfileViews();
    }

    public void performMaximize() {
        eventBus.post(new ChannelScreenShouldMaximizeEvent());
    }

    /**
     * Play always goes through castManager, and bCastingNow only selects the icons. When casting,
     * CAST_PAUSE gives a pause icon plus the cast icon. Otherwise LOCAL gives a play icon with no
     * mode icon.
     */
    public void playWithPlaybackMode(boolean bCastingNow) throws TransientNetworkDisconnectionException, NoConnectionException {
        castManager.play();
        setupPlayPauseIcons(bCastingNow ? PlaybackMode.CAST_PAUSE : PlaybackMode.LOCAL);
    }

    /**
     * When casting, CAST shows a play icon plus the cast icon. When not casting, UNKNOWN falls to
     * the default case and clears both icons.
     */
    public void pauseWithPlaybackMode(boolean bCastingNow) throws TransientNetworkDisconnectionException, NoConnectionException {
        castManager.pause();
        setupPlayPauseIcons(bCastingNow ? PlaybackMode.CAST : PlaybackMode.UNKNOWN);
    }

    /**
     * isPlaying is flipped only if the cast call did not throw. On a network exception the trace
     * is printed and the state is left as it was.
     */
    public void onEvent(PlayPauseToogleEvent event) {

        try {
            boolean bCastingNow = castManager.isConnected();
            if (isPlaying) {
                pauseWithPlaybackMode(bCastingNow);
            } else {
                playWithPlaybackMode(bCastingNow);
            }

            isPlaying = !isPlaying;

        }catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
    } catch (NoConnectionException e) {
            e.printStackTrace();
    }
    }

    /**
     * Rebuilds the profile model once profile data arrives, so the channel name can now be filled
     * in.
     */
    public void onEvent(ProfileDataFetchedEvent event) {
        setupProfileModel();
        setupProfileViews();
    }

    /**
     * playerMode is stored before the status refresh, so setupStatusView() sees the new mode.
     */
    public void onEvent(PlayerModeChangedEvent event) {
        playerMode = event.mode;
        if(shouldChangeSatatus) {
            setupStatusView();
        }

        if (event.mode == PlayerStateManager.Mode.OFFLINE) {
            setupOfflineView(metadataManager.getChannelName());
        } else if (event.mode == PlayerStateManager.Mode.PLAYBACK) {
            setupPlaybackView();
        }
    }

    /**
     * Updates the status icon to the type of the video the user just picked.
     */
    public void onEvent(VideoSelectedByUserEvent event){
        persistentBarView.setupVideoStatus(event.video.getType());
    }

    /**
     * Runs the deferred labels only once. The flag is cleared after a single retry, even if the
     * names are still missing.
     */
    public void onEvent(ChannelScreenMetadataChangedEvent event){
        if(pendingGameSet){
            setupGameLabel();
            setupVideoTitle();
            pendingGameSet = false;
        }
    }

    /**
     * When connected to a cast session, isPlaying is resynced from the cast player. It counts as
     * playing only if the state is PLAYER_STATE_PLAYING.
     */
    public void onEvent(OnMinimizedCompletedEvent event) {
        if(castManager.isConnected()) {
         isPlaying = ApplicationTv.getInstance().getCastManager().getPlaybackStatusEnum() == MediaStatusEnum.PLAYER_STATE_PLAYING;
        }

        setupStatusView();
        shouldChangeSatatus = true;
        // The branches are checked in order: cast playing, then buffering, then paused, then
        // audio-only playing. When none matches, for example during local playback, the toggle
        // container is left as it was.
        if (castManager.isConnected()&& isPlaying) {
            setupPlayPauseIcons(PlaybackMode.CAST_PAUSE);
            persistentBarView.showToogleContainer();
        }else if(isBuffering){
            persistentBarView.setProgressBarIcon(true);
            persistentBarView.showToogleContainer();
        }else if(!isPlaying){
            setupPlayPauseIcons(playbackMode);
            persistentBarView.showToogleContainer();
        }
        else if (playbackMode == PlaybackMode.AUDIO_ONLY) {
            // isPlaying is always true on this branch, so AUDIO_ONLY_PAUSE is the mode passed and
            // a pause icon is shown.
            setupPlayPauseIcons(isPlaying ? PlaybackMode.AUDIO_ONLY_PAUSE : PlaybackMode.AUDIO_ONLY);
            persistentBarView.showToogleContainer();
        }

    }

    public void onEvent(OnChannelScreenMaximized event) {
        persistentBarView.hideStatus();
    }

    /**
     * Icons are only changed while minimized. When casting, CAST is passed, which shows the play
     * icon plus the cast icon. Otherwise the icons follow the current playback mode.
     */
    public void onEvent(DidPauseEvent event) {
        isPlaying = false;

        if (channelViewPresenter.isMinimized()) {
            if (castManager.isConnected()) {
                setupPlayPauseIcons(PlaybackMode.CAST);
            } else {
                setupPlayPauseIcons(playbackMode);
            }
            persistentBarView.showToogleContainer();
        }
    }

    /**
     * A pause icon stays visible only for audio-only playback while minimized. For cast playback
     * the icon is prepared but the toggle is hidden.
     */
    public void onEvent(DidPlayEvent event) {
        isPlaying = true;

        if (castManager.isConnected() && playbackMode == PlaybackMode.CAST) {
            setupPlayPauseIcons(PlaybackMode.CAST_PAUSE);
            persistentBarView.hideToogleContainer();
        } else if (playbackMode == PlaybackMode.AUDIO_ONLY && channelViewPresenter.isMinimized()) {
            setupPlayPauseIcons(PlaybackMode.AUDIO_ONLY_PAUSE);
            persistentBarView.showToogleContainer();
        } else {
            persistentBarView.hideToogleContainer();
        }
    }

    /**
     * The mode is always stored. The bar is refreshed only when switching to CAST while connected
     * and minimized.
     */
    public void onEvent(PlaybackModeChangedEvent event) {
        this.playbackMode = event.mode;

        if (castManager.isConnected() && playbackMode == PlaybackMode.CAST && channelViewPresenter.isMinimized()) {
            setupStatusView();
            setupPlayPauseIcons(PlaybackMode.CAST_PAUSE);
            persistentBarView.showToogleContainer();

        }
    }

    /**
     * Clearing the flag stops player-mode changes from redrawing the status while the screen
     * expands.
     */
    public void onEvent(OnMovingUpStartedEvent event) {
        shouldChangeSatatus = false;
        persistentBarView.hideStatus();
        persistentBarView.hideToogleContainer();
    }

    /**
     * Closing the channel hides the status area.
     */
    public void onEvent(CloseChannelEvent event) {
        persistentBarView.hideStatus();
    }

    /**
     * A configuration change also hides the status area. It reappears only on the next
     * OnMinimizedCompletedEvent, or on a switch to cast while minimized.
     */
    public void onEvent(OnConfigurationChangedEvent event) {
        persistentBarView.hideStatus();
    }


}
