/*
 * Bus events drive this presenter. A settings button click rebuilds the menu model and opens the
 * options menu anchored at the clicked view, a completed minimize of the player hides the menu,
 * and the menu's own hide event clears the active flag. The flag and the view are the only state,
 * and the model is rebuilt on every click.
 */
package com.ixnevio.azubutv.screens.channel.audio_only;

import android.app.Activity;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.channel.audio_only.events.AudioOnlySettingsButtonClickedEvent;
import com.ixnevio.azubutv.screens.channel.audio_only.events.AudioOnlyStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.overlayui.OptionsMenuHideEvent;
import com.ixnevio.azubutv.screens.channel.event.persistent_player.OnMinimizedCompletedEvent;
import com.ixnevio.azubutv.widgets.optionsmenu.OptionsMenuView;
import com.ixnevio.azubutv.widgets.optionsmenu.model.OptionsMenuItemModel;
import com.ixnevio.azubutv.widgets.optionsmenu.model.OptionsMenuModel;

/**
 * The audio-only options presenter.
 * Shows the options menu with the single audio-only switch; flipping it stores the preference
 * and posts AudioOnlyStateChangedEvent.
 */
public class AudioOnlyOptionsPresenter {

    private final OptionsMenuView view;

    private final Activity activity;

    /**
     * True from the settings button click until the menu reports hidden.
     */
    boolean active;

    public AudioOnlyOptionsPresenter(OptionsMenuView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    public void onEvent(AudioOnlySettingsButtonClickedEvent event) {
        view.hide();
        active = true;
        // The model is set before show, so the menu opens with the current item.
        updateView();
        view.show(event.clickedView);
    }

    public void onEvent(OnMinimizedCompletedEvent event) {
        view.hide();
    }

    public void onEvent(OptionsMenuHideEvent event) {
        active = false;
    }

    private void updateView() {
        OptionsMenuModel model = new OptionsMenuModel().setTitle(R.string.audio_only_str);
        // The one item carries a fresh AudioOnlyStateChangedEvent on each rebuild.
        model.add(new OptionsMenuItemModel()
                .setText(activity.getString(R.string.audio_only_str))
                .setEvent(new AudioOnlyStateChangedEvent()));
        // This type makes the menu draw its single item as a switch.
        model.setType(OptionsMenuView.OptionsMenuType.SINGLE_ITEM_WITH_SWITCH);
        view.setData(model);
    }
}
