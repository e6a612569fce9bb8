/*
 * Decides the channel screen's playback mode and posts a PlaybackModeDoSwitchEvent with the old
 * and new mode whenever a recomputation changes it. calcMode picks, in order of priority, a
 * connected cast receiver, audio-only (when preferred and available), the home-screen player, and
 * otherwise local. Cast connects and disconnects, metadata changes, and audio-only or home-screen
 * toggles trigger a recomputation. The switcher registers on the cast manager's own bus in its
 * constructor and unregisters on destroy. It also turns cast connecting state into progress-bar
 * show or hide events and saves the channel name to preferences on stop or close.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback;

import com.ixnevio.azubutv.base.events.lifecycle.OnDestroyEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStopEvent;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.screens.channel.audio_only.events.AudioOnlyStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.CloseChannelEvent;
import com.ixnevio.azubutv.screens.channel.event.metadata.ChannelScreenMetadataChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.playbackmode.PlaybackModeDoSwitchEvent;
import com.ixnevio.azubutv.screens.channel.event.progress.ProgressBarRequestHideEvent;
import com.ixnevio.azubutv.screens.channel.event.progress.ProgressBarRequestShowEvent;
import com.ixnevio.azubutv.screens.channel.home_screen_player.events.HomeScreenPlayerModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.VideoCastManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.CastApplicationConnectedEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.CastDisconnectedEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.additional.CastConnectionStateChangedEvent;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

public class PlaybackModeSwitcher {

    private static final String TAG = PlaybackModeSwitcher.class.getSimpleName();

    private final EventBus eventBus;

    private final VideoCastManager castManager;

    private ChannelScreenMetadataManager metadataManager;

    /**
     * The last computed mode, first set at construction; the initial mode is never announced by an
     * event.
     */
    private PlaybackMode mode;

    public PlaybackModeSwitcher(EventBus eventBus, ChannelScreenMetadataManager metadataManager) {
        this.eventBus = eventBus;
        this.metadataManager = metadataManager;

        castManager = ApplicationTv.getInstance().getCastManager();
        mode = calcMode();

        // registered on the cast event bus with priority -100
        castManager.getEventBus().register(this, -100);
    }

    public void onEvent(CastApplicationConnectedEvent e) {
        // The cast event's fromUser value is passed on as the switch event's fromListener flag.
        resetMode(e.fromUser);
    }

    public void onEvent(CastDisconnectedEvent e) {
        resetMode(true);
    }

    public void onEvent(ChannelScreenMetadataChangedEvent e) {
        // Compares the channel name saved on stop or close with the current one; on a different
        // channel the audio-only preference is cleared first, so audio-only does not carry across
        // channels.
        if (!ApplicationTv.getInstance().getPrefManager().getChannelName()
                .equals(metadataManager.getChannelName())) {
            ApplicationTv.getInstance().getPrefManager().setAudiOnly(false);
        }
        resetMode(true);
    }

    private void resetMode(boolean fromListener) {
        resetMode(fromListener, false);
    }
    private void resetMode(boolean fromListener, boolean audioOnlyEvent) {
        PlaybackMode modeOld = mode;
        PlaybackMode modeNew = calcMode();
        // An event is posted only on a real change, so a disconnect while already LOCAL posts
        // nothing.
        if (modeNew != modeOld) {
            mode = modeNew;
            eventBus.post(new PlaybackModeDoSwitchEvent(modeOld, modeNew, fromListener, audioOnlyEvent));
        }
    }

    private PlaybackMode calcMode() {
        PlaybackMode resultMode;
        // A connected receiver outranks everything; audio-only needs both the preference and
        // metadataManager.isAudioEnable, so an audio-only preference without audio falls through
        // to home screen or local.
        if (ApplicationTv.getInstance().getCastManager().isReceiverConnected()) {
            Log.d(TAG, " switch to cast mode");
            resultMode = PlaybackMode.CAST;
        } else if (ApplicationTv.getInstance().getPrefManager().isAudiOnlyApplied() && metadataManager.isAudioEnable()) {
            Log.d(TAG, " switch to audio mode");
            resultMode = PlaybackMode.AUDIO_ONLY;
        } else if (ApplicationTv.getInstance().getPrefManager().isHomeScreenApllied()) {
            Log.d(TAG, " switch to home screen player");
            resultMode = PlaybackMode.HOME_SCREEN_PLAYER;
        } else {
            Log.d(TAG, " switch to local mode");
            resultMode = PlaybackMode.LOCAL;
        }
        return resultMode;
    }

    public PlaybackMode getMode() {
        return mode;
    }


    // ================== RESET PROGRESS SPINNER ====================

    private void resetConnectionProgressIndicator() {
        // Posted on every connection-state change, even if the show or hide answer is the same as
        // before.
        eventBus.post(castManager.isConnectingExtended() ? new ProgressBarRequestShowEvent() : new ProgressBarRequestHideEvent());
    }

    public void onEvent(CastConnectionStateChangedEvent e) {
        resetConnectionProgressIndicator();
    }


    // ================= AUDIO ONLY MODE SWITCH ===================

    public void onEvent(AudioOnlyStateChangedEvent e) {
        // The second flag marks this switch as coming from an audio-only toggle.
        resetMode(true, true);
    }

    // ================= HOME SCREEN PLAYER MODE SWITCH ===================

    public void onEvent(HomeScreenPlayerModeChangedEvent e) {
        resetMode(true);
    }

    public void onEvent(OnStopEvent e) {
        // The saved name is what the metadata-change handler later compares against.
        ApplicationTv.getInstance().getPrefManager().setChannelName(metadataManager.getChannelName());
    }

    public void onEvent(CloseChannelEvent e) {
        ApplicationTv.getInstance().getPrefManager().setChannelName(metadataManager.getChannelName());
    }

    public void onEvent(OnDestroyEvent e) {
        // Pairs with the constructor's registration on the cast bus; without it the cast manager's
        // bus keeps this switcher registered and still delivers cast events to it.
        castManager.getEventBus().unregister(this);
    }
}
