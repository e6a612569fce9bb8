/*
 * Keeps a timestamp switch in step with the stored preference across a settings session. The
 * switch starts from the saved state. A ChatSettingsShowEvent snapshots it and a cancel event
 * restores that snapshot. An apply event saves the current value, and it posts
 * ChatTimeStampSettingsChanged only when that value differs from the snapshot.
 */
package com.ixnevio.azubutv.screens.channel.chat.view;

import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatSettingsApplyEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatSettingsCancelEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatSettingsShowEvent;
import com.ixnevio.azubutv.screens.channel.chat.presenter.ChatTimeStampSettingsChanged;
import com.ixnevio.azubutv.widgets.settings.SwitchSettingsItemView;

import de.greenrobot.event.EventBus;

public class ChatTimeStampPresenter {


    private EventBus eventBus;
    private SwitchSettingsItemView timeStampSettingsView;
    /**
     * Meaningful only after a ChatSettingsShowEvent; before that it is false.
     */
    private boolean prevState;

    public ChatTimeStampPresenter(SwitchSettingsItemView timeStampSettingsView, EventBus eventBus) {
        this.timeStampSettingsView = timeStampSettingsView;
        this.eventBus = eventBus;
        init();
    }

    private void init() {
        timeStampSettingsView.setChecked(getState());
        timeStampSettingsView.setOnItemStateChangeListener(new SwitchSettingsItemView.OnItemStateChangeListener() {
            @Override
            public void onModeChanged(boolean state) {
            }
        });
    }

    private void saveState(boolean isDisplayed) {
        Container.getInstance().getPrefManager().setChatTimeStampState(isDisplayed);
    }

    private boolean getState() {
        return Container.getInstance().getPrefManager().isChatTimeStampDisplayed();
    }

    public void onEvent(ChatSettingsShowEvent event) {
        prevState = timeStampSettingsView.isChecked();
    }

    public void onEvent(ChatSettingsCancelEvent event) {
        timeStampSettingsView.setChecked(prevState);
    }

    /**
     * Example: with the snapshot off and the switch on at apply, the change event is posted and
     * true is saved. If both are on, only the save happens.
     */
    public void onEvent(ChatSettingsApplyEvent event) {
        if (this.prevState != timeStampSettingsView.isChecked()) {
            this.eventBus.post(new ChatTimeStampSettingsChanged());
        }
        saveState(timeStampSettingsView.isChecked());
    }
}
