/*
 * Builds the language menu from the model's sorted labels when the indicator is clicked. Each item
 * carries its own ChatLangSelectedByUserEvent for the model to act on. The active flag marks the
 * menu as open from the click until OptionsMenuHideEvent. While active, a language change rebuilds
 * the items and a configuration change hides the menu.
 */
package com.ixnevio.azubutv.screens.channel.chat.presenter;

import android.app.Activity;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.events.OnConfigurationChangedEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatIndicatorClickedEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatLangChangedEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatLangSelectedByUserEvent;
import com.ixnevio.azubutv.screens.channel.chat.model.ChatLangModel;
import com.ixnevio.azubutv.screens.channel.event.overlayui.OptionsMenuHideEvent;
import com.ixnevio.azubutv.screens.channel.event.persistent_player.OnMinimizedCompletedEvent;
import com.ixnevio.azubutv.widgets.optionsmenu.OptionsMenuView;
import com.ixnevio.azubutv.widgets.optionsmenu.model.OptionsMenuItemModel;
import com.ixnevio.azubutv.widgets.optionsmenu.model.OptionsMenuModel;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The chat language options presenter.
 * Handles the language chooser widget popup view.
 */
public class ChatLangOptionsPresenter {

    private Activity activity;

    private EventBus eventBus;

    private ChatLangModel chatLangModel;

    /**
     * Set by an indicator click and cleared only by OptionsMenuHideEvent; it gates the rebuild on
     * a language change and the hide on a configuration change.
     */
    boolean active;

    private final OptionsMenuView view;

    /**
     * Instantiates a new chat options presenter.
     *
     * @param view the view
     * @param chatLangModel the chat lang model
     */
    public ChatLangOptionsPresenter(final OptionsMenuView view, Activity activity, EventBus eventBus, ChatLangModel chatLangModel) {
        this.view = view;
        this.activity = activity;
        this.eventBus = eventBus;
        this.chatLangModel = chatLangModel;
    }

    /**
     * Any open menu is hidden first, then rebuilt. It is shown only when the model has labels.
     * With no labels, updateView has already hidden the menu and cleared its data.
     */
    public void onEvent(ChatIndicatorClickedEvent event) {
        view.hide();
        active = true;
        updateView();
        if (chatLangModel.getPreparedList() != null) {
            view.show(event.anchor);
        }
    }

    public void onEvent(OnMinimizedCompletedEvent event) {
        view.hide();
    }

    public void onEvent(OptionsMenuHideEvent event) {
        this.active = false;
    }

    /**
     * Rebuilding moves the highlighted item to the newly selected label.
     */
    public void onEvent(ChatLangChangedEvent event) {
        if (active) {
            updateView();
        }
    }

    public void onEvent(OnConfigurationChangedEvent event) {
        if (active) {
            view.hide();
        }
    }

    /**
     * A null list means the model has no channels yet, so the menu is hidden and its data set to
     * null.
     */
    private void updateView() {
        List<String> preparedLanguageList = chatLangModel.getPreparedList();
        if (preparedLanguageList != null) {
            OptionsMenuModel model = convert(preparedLanguageList);
            model.setType(OptionsMenuView.OptionsMenuType.LIST);
            view.setData(model);
        } else {
            view.hide();
            view.setData(null);
        }
    }

    /**
     * The item whose text equals the model's selected label is marked active. If none matches, no
     * item is active.
     */
    private OptionsMenuModel convert(List<String> preparedLanguageList) {

        OptionsMenuModel model = new OptionsMenuModel().setUserChoiceMode().setTitle(R.string.chat_language_all_caps_str);

        for (String item : preparedLanguageList) {
            OptionsMenuItemModel subItem = new OptionsMenuItemModel().setText(item).setEvent(new ChatLangSelectedByUserEvent(item));
            model.add(subItem);
            if (item.equals(chatLangModel.getSelectedLang())) {
                model.setActive(subItem);
            }
        }
        return model;
    }
}
