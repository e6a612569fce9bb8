/*
 * Fills ChatLangView with the model's sorted labels and preselects the current one, showing
 * progress until labels exist. The list is rebuilt when the model has new labels and when the
 * settings panel is shown or cancelled. On apply, the list's current value is posted as
 * ChatLangSelectedByUserEvent, which the model ignores if it names the channel already active.
 */
package com.ixnevio.azubutv.screens.channel.chat.presenter;

import android.app.Activity;

import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatLangAvailableEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatLangSelectedByUserEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatSettingsApplyEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatSettingsCancelEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatSettingsShowEvent;
import com.ixnevio.azubutv.screens.channel.chat.model.ChatLangModel;
import com.ixnevio.azubutv.screens.channel.chat.view.ChatLangView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ChatLangPresenter {

    private static final String TAG = ChatLangPresenter.class.getSimpleName();

    private ChatLangModel chatLangModel;

    private ChatLangView chatLangView;

    private EventBus eventBus;

    private Activity activity;

    public ChatLangPresenter(ChatLangView chatLangView, ChatLangModel chatLangModel, Activity activity, EventBus eventBus) {
        this.chatLangView = chatLangView;
        this.chatLangModel = chatLangModel;
        this.activity = activity;
        this.eventBus = eventBus;

        // Runs at construction, so the view shows either the list or progress straight away.
        reset();
    }

    /**
     * Only this entry point checks for a null model; the ChatLangAvailableEvent handler calls
     * setUp directly.
     */
    public void reset() {
        if (chatLangModel != null) {
            setUp();
        }
    }

    private void setUp() {
        if (chatLangModel.getPreparedList() != null) {
            List<String> preparedList = chatLangModel.getPreparedList();
            // indexOf gives -1 when no label is selected or it is not in the list, and that value
            // is passed to the adapter unchanged.
            int selectedLangPosition = preparedList.indexOf(chatLangModel.getSelectedLang());
            chatLangView.setUpAdapter(preparedList, selectedLangPosition);
            chatLangView.hideProgress();
        } else {
            chatLangView.showProgress();
        }
    }

    public void onEvent(ChatLangAvailableEvent event) {
        setUp();
    }

    public void onEvent(ChatSettingsCancelEvent event) {
        reset();
    }

    /**
     * Both showing and cancelling reload the list from the model, so the view starts from the
     * model's current selection.
     */
    public void onEvent(ChatSettingsShowEvent event) {
        reset();
    }

    /**
     * Nothing is posted when the view has no current value.
     */
    public void onEvent(ChatSettingsApplyEvent event) {

        if (chatLangView.getCurrentListValue() != null) {
            eventBus.post(new ChatLangSelectedByUserEvent(chatLangView.getCurrentListValue()));
        }
    }
}
