/*
 * A click event for the audio-only settings button that passes the clicked View unchanged to
 * ButtonClickEvent.
 */
package com.ixnevio.azubutv.screens.channel.audio_only.events;

import android.view.View;

import com.ixnevio.azubutv.screens.channel.event.button.ButtonClickEvent;

public class AudioOnlySettingsButtonClickedEvent extends ButtonClickEvent {
    public AudioOnlySettingsButtonClickedEvent(View clickedView) {
        super(clickedView);
    }
}
