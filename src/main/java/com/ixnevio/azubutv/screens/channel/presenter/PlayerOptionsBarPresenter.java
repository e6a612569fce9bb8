/*
 * Keeps the player options bar in step with the playback managers. The click handlers turn button
 * taps into events on the screen bus. The onEvent handlers recompute the rendition label, compact
 * playback controls, rendition visibility, cast progress text, settings dots and
 * home-screen-player button from manager state rather than from the event contents. The
 * constructor fetches the application's cast manager, registers on its bus and paints the initial
 * state, and OnDestroyEvent undoes that registration. The playback state manager arrives later
 * through its setter, so checks that need it are skipped until then, and resetControlVisibility
 * and resetProgress both write rendition visibility, so whichever runs last decides it.
 */
package com.ixnevio.azubutv.screens.channel.presenter;

import android.content.res.Resources;
import android.os.Build;
import android.view.View;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.events.lifecycle.OnDestroyEvent;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.audio_only.events.AudioOnlySettingsButtonClickedEvent;
import com.ixnevio.azubutv.screens.channel.event.ad.AdEvent;
import com.ixnevio.azubutv.screens.channel.event.ad.AdStartEvent;
import com.ixnevio.azubutv.screens.channel.event.ad.AdStopEvent;
import com.ixnevio.azubutv.screens.channel.event.button.ChannelOptionsButtonClick;
import com.ixnevio.azubutv.screens.channel.event.button.RenditionButtonClickedEvent;
import com.ixnevio.azubutv.screens.channel.event.button.ShareButtonClickEvent;
import com.ixnevio.azubutv.screens.channel.event.metadata.ChannelScreenMetadataChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.PlaybackControlChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.cast.CastStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.playbackmode.PlaybackModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.rendition.RenditionOptionsChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.compactplayer.CompactPlayerModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.home_screen_player.events.HomeScreenPlayerModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.AdShowManager;
import com.ixnevio.azubutv.screens.channel.manager.PlayerControlManager;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackMode;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackStateManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.CastPlayerPresenter;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.VideoCastManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.CastConnectionFailedEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.additional.CastConnectionStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.rendition.Rendition;
import com.ixnevio.azubutv.screens.channel.manager.playback.rendition.RenditionManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.rendition.RenditionOptions;
import com.ixnevio.azubutv.screens.channel.manager.visibility.CompactPlayerModeManager;
import com.ixnevio.azubutv.screens.channel.view.playerarea.PlayerOptionsBarView;
import com.ixnevio.azubutv.utils.Tools;

import de.greenrobot.event.EventBus;

public class PlayerOptionsBarPresenter {
    private final PlayerOptionsBarView view;
    private final EventBus eventBus;
    private final RenditionManager renditionManager;
    private final CompactPlayerModeManager compactPlayerModeManager;
    private final PlayerControlManager playerControlManager;
    private final AdShowManager adShowManager;
    private final CastPlayerPresenter castPlayerPresenter;
    private final VideoCastManager castManager;
    private ChannelScreenMetadataManager metadataManager;
    private PlaybackStateManager playbackStateManager;
    /**
     * Last mode received from PlaybackModeChangedEvent, read only by the cast-failure handler; it
     * stays INITIAL until the first such event, so a failure before then leaves the home-screen
     * button untouched.
     */
    private PlaybackMode mode = PlaybackMode.INITIAL;

    public PlayerOptionsBarPresenter(final PlayerOptionsBarView view,
                                     final EventBus eventBus,
                                     final RenditionManager renditionManager,
                                     final CompactPlayerModeManager compactPlayerModeManager,
                                     final PlayerControlManager playerControlManager,
                                     final AdShowManager adShowManager,
                                     final CastPlayerPresenter castPlayerPresenter,
                                     final ChannelScreenMetadataManager metadataManager) {
        this.view = view;
        this.eventBus = eventBus;
        this.renditionManager = renditionManager;
        this.compactPlayerModeManager = compactPlayerModeManager;
        this.playerControlManager = playerControlManager;
        this.adShowManager = adShowManager;
        this.castPlayerPresenter = castPlayerPresenter;
        this.metadataManager = metadataManager;

        // Registers on the cast manager's separate bus; the OnDestroyEvent handler removes this
        // registration, so the two must stay paired.
        castManager = ApplicationTv.getInstance().getCastManager();
        castManager.getEventBus().register(this);

        // Paints the starting state; playbackStateManager is still null here, so in compact mode
        // the rendition button is left to resetProgress, which runs last.
        resetRenditionButton();
        resetControl();
        resetControlVisibility(false);
        resetProgress();
    }

    /**
     * Supplied after construction; visibility is repainted at once so that compact mode can now
     * hide or show the rendition button by playback mode.
     */
    public void setPlaybackStateManager(PlaybackStateManager playbackStateManager) {
        this.playbackStateManager = playbackStateManager;
        resetControlVisibility(false);
    }

    /**
     * Each of the four click handlers only posts an event carrying the clicked view; whatever
     * subscribes on the screen bus does the work.
     */
    public void onShareButtonClick(View v) {
        eventBus.post(new ShareButtonClickEvent(v));
    }

    public void onChannelOptionsButtonClick(View v) {
        eventBus.post(new ChannelOptionsButtonClick(v));
    }

    public void onRenditionButtonClick(View v) {
        eventBus.post(new RenditionButtonClickedEvent(v));
    }

    public void onAudiOnlySettingsButtonClick(View v) {
        eventBus.post(new AudioOnlySettingsButtonClickedEvent(v));
    }

    public void onEvent(RenditionOptionsChangedEvent ev) {
        resetRenditionButton();
    }

    /**
     * Shows the active rendition's localized name, or clears the text with null when options are
     * disabled, no options exist yet, or none is active.
     */
    private void resetRenditionButton() {
        if (!renditionManager.isOptionsEnabled()) {
            view.setRenditionButtonText(null);
        } else {
            final RenditionOptions renditionOptions = renditionManager.getOptions();
            if (renditionOptions == null) {
                view.setRenditionButtonText(null);
            } else {
                final Rendition active = renditionOptions.getActive();
                if (active == null) {
                    view.setRenditionButtonText(null);
                } else {
                    view.setRenditionButtonText(active.getLocalizedName());
                }
            }
        }
    }

    public void onEvent(PlaybackControlChangedEvent ev) {
        resetControl();
    }

    private void resetControl() {
        view.setPlaybackControlCompact(playerControlManager.getControlCompact());
    }

    /**
     * resetProgress runs second, so its rendition decision overrides the one made by
     * resetControlVisibility.
     */
    public void onEvent(CompactPlayerModeChangedEvent ev) {
        resetControlVisibility(ev.animate);
        resetProgress();
    }

    public void onEvent(AdEvent ev) {
        resetControlVisibility(true);
    }

    /**
     * Compact controls appear only when compact mode is on and no ad is showing, and then the
     * rendition button is shown only while casting. For example, compact on, no ad and mode LOCAL
     * hides rendition, while an ad switches to full controls with rendition shown. Without a
     * playback state manager the rendition button is left as it was.
     */
    private void resetControlVisibility(final boolean animate) {
        if (compactPlayerModeManager.isEnabled() && !adShowManager.isAdShow()) {
            view.showPlaybackControlCompact(animate);

            if (playbackStateManager != null) {
                if (playbackStateManager.getMode() != PlaybackMode.CAST) {
                    view.hideRendition(animate);
                } else {
                    view.showRendition(animate);
                }
            }
        } else {
            view.hidePlaybackControlCompact(animate);
            view.showRendition(animate);
        }
    }

    public void onEvent(ChannelScreenMetadataChangedEvent event) {
        setupSettingsDots();
    }

    public void setupSettingsDots() {
    }

    public void onEvent(AdStartEvent ev) {
        view.showHomeScreenPlayerButton(false);
    }

    public void onEvent(AdStopEvent ev) {
        view.showHomeScreenPlayerButton(true);
    }

    /**
     * Settings dots are available only while no cast device is connected.
     */
    public void resetDotsOptionAvailability() {
        view.setSettingsDotAvailability(!ApplicationTv.getInstance().getCastManager().isConnected());
    }

    public void onEvent(PlaybackModeChangedEvent ev) {
        mode = ev.mode;
        // Below SDK level 21 mode events do not change the home-screen button; from 21 up it is
        // shown in LOCAL mode and hidden for every other mode.
        if (Build.VERSION.SDK_INT >= 21) {
            if (ev.mode == PlaybackMode.LOCAL) {
                view.showHomeScreenPlayerButton(true);
            } else {
                view.showHomeScreenPlayerButton(false);
            }
        }
    }

    /**
     * Acts only when local playback is known; the preference is saved before the event is posted,
     * so subscribers already see it applied.
     */
    public void onHomeScreenPlayerLaunch() {
        if (playbackStateManager != null
                && playbackStateManager.getMode() == PlaybackMode.LOCAL) {
            ApplicationTv.getInstance().getPrefManager().setHomeScreenApplied(true);
            eventBus.post(new HomeScreenPlayerModeChangedEvent());
        }
    }

    public void onEvent(CastConnectionStateChangedEvent ev) {
        resetProgress();
    }

    public void onEvent(CastStateChangedEvent ev) {
        resetProgress();
        resetDotsOptionAvailability();

        // Any cast state besides NONE and DETACHED hides the home-screen button; those two leave
        // it as the mode and ad handlers last set it.
        if (ev.name == CastPlayerPresenter.StateName.NONE
                || ev.name == CastPlayerPresenter.StateName.DETACHED) {
            // nothing

        } else {
            view.showHomeScreenPlayerButton(false);
        }
    }

    /**
     * After a failed cast connection the button comes back only if the last mode seen was LOCAL.
     */
    public void onEvent(CastConnectionFailedEvent ev) {
        if (mode.equals(PlaybackMode.LOCAL)) {
            view.showHomeScreenPlayerButton(true);
        }
    }

    private void resetProgress() {
        // The cast counts as pending while the manager is connecting or the cast player is loading
        // new content.
        boolean isCheckingAvailability = castManager.isConnecting()
                || castPlayerPresenter.getState() == CastPlayerPresenter.StateName.LOADING_NEW;

        // Progress is shown only in compact mode while a cast is pending. A non-empty device name
        // is formatted into sending_stream_to_msg, and a null or empty name falls back to
        // sending_camel_case_msg; the rendition button is hidden while progress shows.
        if (compactPlayerModeManager.isEnabled()
                && isCheckingAvailability) {
            final String deviceName = castManager.getDeviceName();
            final Resources res = Container.getInstance().getContext().getResources();

            String text;
            if (!Tools.isNullOrEmpty(deviceName)) {
                text = res.getString(R.string.sending_stream_to_msg, deviceName);
            } else {
                text = res.getString(R.string.sending_camel_case_msg);
            }

            view.showProgress(text);
            view.hideRendition(true);
        } else {
            view.hideProgress();

            // With no pending cast, compact mode hides the rendition button unless a device is
            // connected; outside compact mode it is always shown.
            if (!castManager.isConnected() && this.compactPlayerModeManager.isEnabled()) {
                view.hideRendition(true);
            } else {
                view.showRendition(true);
            }
        }
    }

    /**
     * Ends the registration made in the constructor.
     */
    public void onEvent(OnDestroyEvent ev) {
        castManager.getEventBus().unregister(this);
    }
}
