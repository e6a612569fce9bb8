/*
 * Connects the rendition manager to an OptionsMenuView. A rendition button click builds a list
 * menu from the current rendition options and shows it at the clicked view. While that menu is
 * active, option changes rebuild its data, and any menu hide event ends the active state. Each
 * item carries a private selection event that the view posts back when the item is chosen. The
 * presenter then posts RenditionSelectedEvent and a toast request, but only when the choice
 * differs from the active rendition.
 */
package com.ixnevio.azubutv.widgets.optionsmenu;

import android.app.Activity;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.screens.channel.event.RequestShowToastEvent;
import com.ixnevio.azubutv.screens.channel.event.button.RenditionButtonClickedEvent;
import com.ixnevio.azubutv.screens.channel.event.overlayui.OptionsMenuHideEvent;
import com.ixnevio.azubutv.screens.channel.event.persistent_player.OnMinimizedCompletedEvent;
import com.ixnevio.azubutv.screens.channel.event.rendition.RenditionOptionsChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.rendition.RenditionSelectedEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.rendition.Rendition;
import com.ixnevio.azubutv.screens.channel.manager.playback.rendition.RenditionManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.rendition.RenditionOptions;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;
import com.ixnevio.azubutv.widgets.optionsmenu.model.OptionsMenuItemModel;
import com.ixnevio.azubutv.widgets.optionsmenu.model.OptionsMenuModel;

import de.greenrobot.event.EventBus;

/**
 * Collection of logic to manage rendition options.
 */
public class RenditionOptionsPresenter {

    public static final String TAG = RenditionOptionsPresenter.class.getSimpleName();
    /**
     * True from a button click until an OptionsMenuHideEvent arrives. It stops option changes from
     * rebuilding the menu when this presenter did not open it.
     */
    boolean active;
    private final RenditionManager renditionManager;
    private final OptionsMenuView view;
    private final EventBus eventBus;
    private final Activity activity;
    boolean disabled;

    public RenditionOptionsPresenter(RenditionManager renditionManager, OptionsMenuView view,
                                     EventBus eventBus, Activity activity) {
        this.renditionManager = renditionManager;
        this.view = view;
        this.eventBus = eventBus;
        this.activity = activity;
    }

    /**
     * hide() clears any menu open on another anchor; show() then proceeds unless options are
     * disabled. active is set
     * after it, so a hide event delivered during hide() cannot clear it. Data is set before show()
     * so the menu opens with its items.
     */
    public void onEvent(RenditionButtonClickedEvent event) {
        view.hide();
        if (!renditionManager.isOptionsEnabled()) {
            return;
        }
        active = true;
        updateView();
        view.show(event.clickedView);
    }

    public void onEvent(OnMinimizedCompletedEvent event) {
        // Hiding posts OptionsMenuHideEvent when a menu is shown, which in turn clears active.
        view.hide();
    }

    public void onEvent(OptionsMenuHideEvent event) {
        active = false;
    }

    /** Update option menu items each time options changed. */
    public void onEvent(RenditionOptionsChangedEvent event) {
        if (active) {
            updateView();
        }
    }

    private void updateView() {
        // When options are null, hide() runs before setData(null). In the reverse order, isShown()
        // would already be false, no hide event would be posted, and active would stay true.
        RenditionOptions renditionOptions = renditionManager.getOptions();
        if (renditionOptions != null) {
            OptionsMenuModel optionsMenuModel = convert(renditionOptions);
            // The LIST type makes the view hide itself as soon as an item is chosen.
            optionsMenuModel.setType(OptionsMenuView.OptionsMenuType.LIST);
            view.setData(optionsMenuModel);
            // Hide menu when options are disabled.
            if (!renditionManager.isOptionsEnabled()) {
                view.hide();
            }
        } else {
            view.hide();
            view.setData(null);
        }
    }

    private static OptionsMenuModel convert(RenditionOptions renditionOptions) {
        OptionsMenuModel optionsMenuModel = new OptionsMenuModel()
                .setUserChoiceMode()
                .setTitle(R.string.video_quality_str);
        // One item per rendition, in the order getAll() returns them. Each item's event wraps its
        // own rendition, so the selection handler knows which one was picked.
        for (Rendition r : renditionOptions.getAll()) {
            OptionsMenuItemModel menuItemModel = new OptionsMenuItemModel()
                    .setText(r.getLocalizedName())
                    .setEvent(new RenditionSelectedByUserEvent(r));
            optionsMenuModel.add(menuItemModel);
            if (renditionOptions.isActive(r)) {
                // The model holds a single active item, so if several renditions report active,
                // the last one wins.
                optionsMenuModel.setActive(menuItemModel);
            }
            // The "Audio" item is greyed out while a cast receiver is connected. The model keeps
            // only one disabled item, so the last match would win.
            if (r.getCode().equals("Audio")
                    && ApplicationTv.getInstance().getCastManager().isReceiverConnected()) {
                optionsMenuModel.setDisabled(menuItemModel);
            }
        }
        return optionsMenuModel;
    }

    /**
     * Rendition was selected from options menu by user. Post other event
     * if changed rendition selected.
     */
    public void onEvent(RenditionSelectedByUserEvent event) {
        Rendition renditionSelected = event.rendition;
        RenditionOptions renditionOptions = renditionManager.getOptions();
        if (renditionOptions != null) {
            Rendition renditionActive = renditionOptions.getActive();
            // Choosing the rendition that is already playing posts nothing, so no toast is shown.
            if (Tools.equalsNullEnabled(renditionActive, renditionSelected)) {
                Log.v(TAG, "User selected rendition that is already active. Skipping.");
            } else {
                eventBus.post(new RenditionSelectedEvent(renditionSelected));
                notifyUserAboutRenditionChange(renditionSelected);
            }
        } else {
            String msg = "RenditionOptions is null on user selection!";
            // If the options are null at selection time, the choice is dropped and only logged.
            Log.wtf(msg, new IllegalStateException(msg));
        }
    }

    private void notifyUserAboutRenditionChange(Rendition renditionSelected) {
        // The toast is tied to the activity's player_area view.
        eventBus.post(new RequestShowToastEvent(
                activity.getString(
                        R.string.rendition_has_changed_msg,
                        renditionSelected.getLocalizedName()),
                activity.findViewById(R.id.player_area)));
    }

    /** Rendition was selected from options menu by user. */
    private static class RenditionSelectedByUserEvent {
        /**
         * Because the class is private, only this presenter can create these events, so its
         * handler reacts only to items it built.
         */
        final Rendition rendition;

        private RenditionSelectedByUserEvent(Rendition rendition) {
            this.rendition = rendition;
        }
    }
}
