/*
 * Drives the audio-only switch in the broadcast options section. The section is shown or hidden
 * from the metadata manager's audio flag, and the switch is locked while casting. The switch's
 * state is held as pending and is saved to preferences only when chat settings are applied, which
 * also posts AudioOnlyStateChangedEvent. Show, hide and cancel events reset the switch from the
 * stored preference and discard any pending change. Nothing here registers with the bus, so the
 * onEvent methods run only if a caller registers this object.
 */
package com.ixnevio.azubutv.screens.settings.presenter;

import android.view.View;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.audio_only.events.AudioOnlyStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatSettingsApplyEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatSettingsCancelEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatSettingsHideEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatSettingsShowEvent;
import com.ixnevio.azubutv.screens.channel.event.metadata.ChannelScreenMetadataChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.brightcove.buffering.BufferingStopEvent;
import com.ixnevio.azubutv.screens.channel.event.playbackmode.PlaybackModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackMode;
import com.ixnevio.azubutv.widgets.settings.SwitchSettingsItemView;

import de.greenrobot.event.EventBus;

public class BroadcastOptionsPresenter {
    private static final String TAG = BroadcastOptionsPresenter.class.getSimpleName();
    private EventBus eventBus;

    private View view;
    private SwitchSettingsItemView audioOnlySwitcher;
    /**
     * Holds the last state reported by the switch listener and starts as false.
     */
    private boolean isAudioOnlyState;
    private ChannelScreenMetadataManager metadataManager;

    public BroadcastOptionsPresenter(View view, EventBus eventBus, ChannelScreenMetadataManager metadataManager) {
        this.view = view;
        this.eventBus = eventBus;
        this.metadataManager = metadataManager;

        audioOnlySwitcher = (SwitchSettingsItemView) view.findViewById(R.id.audio_only_switch);

        init();
    }

    /**
     * Runs again on every BufferingStopEvent, so it must be repeatable: it reattaches the
     * listener, reloads the preference and re-evaluates visibility and the cast lock. It can only
     * lock the switch and never unlocks it; unlocking comes from PlaybackModeChangedEvent.
     */
    private void init() {
        setupAudioOnly();
        // A null metadata manager hides the section.
        if (metadataManager != null && metadataManager.isAudioEnable()) {
            showSection();
        } else {
            hideSection();
        }
        if (ApplicationTv.getInstance().getCastManager().isReceiverConnected()) {
            audioOnlySwitcher.setMutable(false);
        }
    }

    private void setupAudioOnly() {
        audioOnlySwitcher.setOnItemStateChangeListener(new SwitchSettingsItemView.OnItemStateChangeListener() {
            @Override
            public void onModeChanged(boolean state) {
                isAudioOnlyState = state;
            }
        });
        audioOnlySwitcher.setChecked(getAudioOnlyOptions());
    }

    private boolean getAudioOnlyOptions() {
        return (Container.getInstance().getPrefManager()).isAudiOnlyApplied();
    }

    private void saveAudioOnlyOptions(boolean state) {
        (Container.getInstance().getPrefManager()).setAudiOnly(state);
    }

    public void showSection() {
        view.setVisibility(View.VISIBLE);
    }

    public void hideSection() {
        view.setVisibility(View.GONE);
    }

    public void onEvent(ChannelScreenMetadataChangedEvent event) {
    }

    public void onEvent(PlaybackModeChangedEvent event) {
        // Only CAST and CAST_PAUSE lock the switch, and every other mode unlocks it.
        if (event.mode == PlaybackMode.CAST || event.mode == PlaybackMode.CAST_PAUSE) {
            audioOnlySwitcher.setMutable(false);
        } else {
            audioOnlySwitcher.setMutable(true);
        }
    }

    public void onEvent(BufferingStopEvent event) {
        init();
    }

    /**
     * Example: the preference is true and the user turns the switch off, so isAudioOnlyState
     * becomes false. Apply then saves false and posts the change event, while cancel would instead
     * set the switch back to true from preferences.
     */
    public void onEvent(ChatSettingsApplyEvent event) {
        saveAudioOnlyOptions(isAudioOnlyState);
        eventBus.post(new AudioOnlyStateChangedEvent());
    }

    public void onEvent(ChatSettingsCancelEvent event) {
        audioOnlySwitcher.setChecked(getAudioOnlyOptions());
    }

    public void onEvent(ChatSettingsShowEvent event) {
        audioOnlySwitcher.setChecked(getAudioOnlyOptions());
    }

    public void onEvent(ChatSettingsHideEvent event) {
        audioOnlySwitcher.setChecked(getAudioOnlyOptions());
    }
}
