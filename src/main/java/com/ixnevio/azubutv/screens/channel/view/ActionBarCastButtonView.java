/*
 * Keeps a cast button in the action bar while a cast device is present and the view is enabled,
 * and removes it otherwise. The constructor subscribes to the cast manager's event bus for
 * availability changes. create also registers the view on the screen's event bus, where
 * OnDestroyEvent ends the cast-bus subscription. Each recheck posts CastBarButtonShowEvent or
 * CastBarButtonHideEvent on the screen bus, and the button is inflated once and reused.
 */
package com.ixnevio.azubutv.screens.channel.view;

import android.support.v7.app.MediaRouteButton;
import android.view.View;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.events.lifecycle.OnDestroyEvent;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.VideoCastManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.CastAvailabilityChangedEvent;
import com.ixnevio.azubutv.screens.channel.tooltip.events.CastBarButtonHideEvent;
import com.ixnevio.azubutv.screens.channel.tooltip.events.CastBarButtonShowEvent;
import com.ixnevio.azubutv.widgets.actionbar.ActionItem;
import com.ixnevio.azubutv.widgets.actionbar.IxnevioActionBar;

import de.greenrobot.event.EventBus;

public class ActionBarCastButtonView implements CastButtonShower {
    private final EventBus eventBus;
    private final IxnevioActionBar actionBar;
    private final VideoCastManager castManager;

    private ActionItem actionItem;
    private View wrappedButton;
    private MediaRouteButton mediaRouteButton;

    private boolean enabled;

    public ActionBarCastButtonView(EventBus eventBus, IxnevioActionBar actionBar) {
        this.eventBus = eventBus;
        this.actionBar = actionBar;

        this.castManager = ApplicationTv.getInstance().getCastManager();

        // enabled is still false here, so this first call always takes the remove path: it skips
        // removeAction because actionItem is null but still posts a hide event.
        resetButtonVisibility();

        castManager.getEventBus().register(this);
    }

    public static ActionBarCastButtonView create(IxnevioActionBar actionBar, EventBus eventBus, boolean enabled) {
        ActionBarCastButtonView actionBarCastButton = new ActionBarCastButtonView(eventBus, actionBar);
        eventBus.register(actionBarCastButton);
        actionBarCastButton.setEnabled(enabled);
        return actionBarCastButton;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Acts only on a change, so create(..., false) leaves the constructor's state untouched,
        // while create(..., true) triggers one add if a device is present.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            resetButtonVisibility();
        }
    }

    public void onEvent(CastAvailabilityChangedEvent event) {
        resetButtonVisibility();
    }

    private void resetButtonVisibility() {
        if (castManager.isCastDevicePresent() && enabled) {
            addButton();
        } else {
            removeButton();
        }
    }

    private void addButton() {
        initButtonIfNeeded();
        actionBar.addAction(actionItem);
        eventBus.post(new CastBarButtonShowEvent());
    }

    /**
     * Posts the hide event even when no button was ever added.
     */
    public void removeButton() {
        if(actionItem != null){
            actionBar.removeAction(actionItem);
        }
        eventBus.post(new CastBarButtonHideEvent());
    }

    /**
     * Inflates the button only once and hands its MediaRouteButton to the cast manager;
     * getCastButton returns null until this has run.
     */
    private void initButtonIfNeeded() {
        if (actionItem == null) {
            wrappedButton = View.inflate(actionBar.getContext(), R.layout.ab_icon_cast, null);
            mediaRouteButton = (MediaRouteButton) wrappedButton.findViewById(R.id.cast_button);
            castManager.addMediaRouterButton(mediaRouteButton);
            actionItem = new ActionItem(wrappedButton, 110);
        }
    }

    public void onEvent(OnDestroyEvent event) {
        castManager.getEventBus().unregister(this);
    }

    public View getCastButton() {
        return mediaRouteButton;
    }
}
