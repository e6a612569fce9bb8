/*
 * Shows the current chat language label in a small indicator and hides the indicator when there is
 * no label. It refreshes whenever the model posts ChatLangAvailableEvent or ChatLangChangedEvent.
 * A click posts ChatIndicatorClickedEvent with the indicator view as its anchor;
 * ChatLangOptionsPresenter handles that event and opens its menu there.
 */
package com.ixnevio.azubutv.screens.channel.chat.presenter;

import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatIndicatorClickedEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatLangAvailableEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatLangChangedEvent;
import com.ixnevio.azubutv.screens.channel.chat.model.ChatLangModel;
import com.ixnevio.azubutv.screens.channel.chat.utils.ChatLangUtils;
import com.ixnevio.azubutv.screens.channel.chat.view.ChatLangIndicatorView;
import com.ixnevio.azubutv.screens.channel.event.overlayui.OptionsMenuHideEvent;
import com.ixnevio.azubutv.utils.Tools;

import de.greenrobot.event.EventBus;

public class ChatLangIndicatorPresenter {

    private ChatLangModel chatLangModel;

    private ChatLangIndicatorView chatLangIndicatorView;

    private EventBus eventBus;

    public ChatLangIndicatorPresenter(ChatLangIndicatorView chatLangIndicatorView,
                                      ChatLangModel chatLangModel,
                                      EventBus eventBus) {
        this.chatLangIndicatorView = chatLangIndicatorView;
        this.chatLangModel = chatLangModel;
        this.eventBus = eventBus;

        init();
    }

    private void init() {

        chatLangIndicatorView.reset();

        // At construction and on later updates the label goes through setLanguage.
        setLanguage(chatLangModel.getSelectedLang());
    }

    /**
     * The model's label goes through ChatLangUtils.convertLanguageString before display. A null or
     * empty label hides the indicator instead of showing blank text.
     */
    public void setLanguage(String lang) {
        if (!Tools.isNullOrEmpty(lang)) {
            chatLangIndicatorView.setLang(ChatLangUtils.convertLanguageString(lang));
            chatLangIndicatorView.show(true);
        } else {
            chatLangIndicatorView.show(false);
        }
    }

    /**
     * Both events carry no data; the label is always read back from the model.
     */
    public void onEvent(ChatLangAvailableEvent event) {
        setLanguage(chatLangModel.getSelectedLang());
    }

    public void onEvent(ChatLangChangedEvent event) {
        setLanguage(chatLangModel.getSelectedLang());
    }

    public void onEvent(OptionsMenuHideEvent event) {
    }

    public void onClick() {
        // The indicator view travels in the event so the options menu can position itself against
        // it.
        eventBus.post(new ChatIndicatorClickedEvent(chatLangIndicatorView.getChatIndicator()));
    }
}
