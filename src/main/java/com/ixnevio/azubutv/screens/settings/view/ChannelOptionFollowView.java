/*
 * Wraps a follow switch row so a presenter is told of taps on it and can set or read its checked
 * state. Taps on the row's container go to the presenter. The presenter then drives the switch
 * through setState and reads it back through getState.
 */
package com.ixnevio.azubutv.screens.settings.view;

import android.view.View;

import com.ixnevio.azubutv.screens.settings.ChannelOptionFollowPresenter;
import com.ixnevio.azubutv.widgets.settings.SwitchSettingsItemView;

import de.greenrobot.event.EventBus;

public class ChannelOptionFollowView {

    private SwitchSettingsItemView channelOptionsFollowSwitch;

    private ChannelOptionFollowPresenter channelOptionFollowPresenter;

    private EventBus eventBus;

    public ChannelOptionFollowView(SwitchSettingsItemView channelOptionsFollowSwitch) {
        this.channelOptionsFollowSwitch = channelOptionsFollowSwitch;
        this.eventBus = eventBus;
        init();
    }

    private void init() {
        channelOptionsFollowSwitch.setOnItemStateChangeListener(new SwitchSettingsItemView.OnItemStateChangeListener() {
            @Override
            public void onModeChanged(boolean isChecked) {

            }
        });

        // Only taps on the row's container reach the presenter, not the switch's own state-change
        // callback above.
        channelOptionsFollowSwitch.setContainerOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter field starts null, so setChannelOptionFollowPresenter must be
                // called before the first tap or this line throws.
                channelOptionFollowPresenter.onUserClick();
            }
        });
    }

    public void setState(boolean isFollow) {
        channelOptionsFollowSwitch.setChecked(isFollow);
    }

    public boolean getState() {
        return channelOptionsFollowSwitch.isChecked();
    }

    public void setChannelOptionFollowPresenter(ChannelOptionFollowPresenter channelOptionFollowPresenter) {
        this.channelOptionFollowPresenter = channelOptionFollowPresenter;
    }
}
