/*
 * Binds a switch to the stored audio-only preference and lets the channel screen show or hide the
 * panel that holds it. The constructor finds the control container and the switch inside the given
 * root view. The switch starts from the preference manager's value. Each toggle writes the new
 * value back before posting AudioOnlyStateChangedEvent on the shared bus, so listeners read the
 * updated preference. show() reads the preference again before making the panel visible.
 */
package com.ixnevio.azubutv.screens.channel.audio_only.view;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.screens.channel.audio_only.events.AudioOnlyStateChangedEvent;

import de.greenrobot.event.EventBus;

public class AudioOnlyView{
    private static final String TAG = AudioOnlyView.class.getSimpleName();


    private View mainView;
    private View controlView;

    private EventBus eventBus;

    private SwitchCompat audiOnlySwitch;

    public AudioOnlyView(View view, EventBus eventBus) {
        mainView = view;
        this.eventBus = eventBus;
        this.controlView = view.findViewById(R.id.control_container);
        setupSwitch();
    }

    private void setupSwitch() {
        audiOnlySwitch = (SwitchCompat) mainView.findViewById(R.id.audio_only_switch);
        // The checked state is set before the listener is attached, so seeding the switch on the
        // first call posts no event.
        audiOnlySwitch.setChecked(ApplicationTv.getInstance().getPrefManager().isAudiOnlyApplied());
        audiOnlySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                ApplicationTv.getInstance().getPrefManager().setAudiOnly(isChecked);
                eventBus.post(new AudioOnlyStateChangedEvent());
            }
        });
    }


    public void show() {
        setupSwitch();
        mainView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mainView.setVisibility(View.INVISIBLE);
    }

    /**
     * The names run opposite to the effect: this sets the control container to GONE so it takes no
     * layout space, and hideAudioOnlyIcon makes it VISIBLE again.
     */
    public void showAudioOnlyIcon() {
        controlView.setVisibility(View.GONE);
    }

    public void hideAudioOnlyIcon() {
        controlView.setVisibility(View.VISIBLE);
    }
}
