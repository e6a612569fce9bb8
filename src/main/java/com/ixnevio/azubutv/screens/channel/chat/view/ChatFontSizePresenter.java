/*
 * Keeps the chat font size preference and a FontSizeSettingsView in step, driven by settings
 * events. Construction and each show event load the stored size into the view; an apply event
 * saves the view's relative size to preferences and posts ChatFontSizeChangedEvent. The onEvent
 * methods run only once this object is registered on an EventBus.
 */
package com.ixnevio.azubutv.screens.channel.chat.view;

import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatFontSizeChangedEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatSettingsApplyEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatSettingsCancelEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatSettingsShowEvent;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.widgets.settings.FontSizeSettingsView;

import de.greenrobot.event.EventBus;

public class ChatFontSizePresenter {

    private static final String TAG = ChatFontSizePresenter.class.getSimpleName();
    private FontSizeSettingsView fontSizeSettingsView;
    private EventBus eventBus;

    public ChatFontSizePresenter(FontSizeSettingsView fontSizeSettingsView, EventBus eventBus) {
        this.fontSizeSettingsView = fontSizeSettingsView;
        this.eventBus = eventBus;
        init();
    }
    private void init() {
        int prefFontSize = getFontSize();
        Log.d(TAG, "font number: " + prefFontSize);
        fontSizeSettingsView.setupView(prefFontSize);
    }

    private void saveFontSize(int fontSize) {
        Container.getInstance().getPrefManager().setChatFontSize(fontSize);
        eventBus.post(new ChatFontSizeChangedEvent());
    }

    private int getFontSize() {
        return Container.getInstance().getPrefManager().getChatFontSize();
    }

    public void onEvent(ChatSettingsShowEvent event) {
        init();
    }

    /**
     * Cancel writes nothing; the next show event reloads the stored size into the view and so
     * discards the unsaved choice.
     */
    public void onEvent(ChatSettingsCancelEvent event) {
    }

    public void onEvent(ChatSettingsApplyEvent event) {
        Log.d(TAG, "font number: " + fontSizeSettingsView.getRelativeFontSize());
        saveFontSize(fontSizeSettingsView.getRelativeFontSize());
    }
}
