/*
 * Shows one options menu at a time, choosing between an overlay inside a container view and a
 * floating menu placed next to an anchor view, based on the layout type. The menu counts as shown
 * only while both an anchor and a model are set. Every change to either one goes through
 * updateState, which opens the matching concrete menu or closes both. Showing and hiding post
 * events on the injected bus, and item selections come back through a shared listener and are
 * reposted on that bus. A back-press interceptor consumes back presses while the menu is shown,
 * and a configuration change closes the menus and reopens them after the next layout pass.
 */
package com.ixnevio.azubutv.widgets.optionsmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.base.events.OnBackPressedEvent;
import com.ixnevio.azubutv.base.events.OnConfigurationChangedEvent;
import com.ixnevio.azubutv.screens.accessory.layouthelper.CommonLayoutHelper;
import com.ixnevio.azubutv.screens.channel.event.overlayui.OptionsMenuHideEvent;
import com.ixnevio.azubutv.screens.channel.event.overlayui.OptionsMenuShowEvent;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;
import com.ixnevio.azubutv.widgets.optionsmenu.model.OptionsMenuModel;

import de.greenrobot.event.EventBus;

/**
 * App-wide view for a Options Menu, that incapsulate logic and picks
 * appropriate realization for menu.
 */
public class OptionsMenuView {

    public static final String TAG = OptionsMenuView.class.getSimpleName();
    private IxnevioTvActivity activity;

    public enum OptionsMenuType {
        /** List of items without any swithers. Useful for rendition menu. */
        LIST,
        /** List of one item with swither. */
        SINGLE_ITEM_WITH_SWITCH;
    }

    /**
     * Kept in a field so that the same instance stays registered on the activity bus for the life
     * of this view.
     */
    private final Object backButtonClickInterceptor = new BackButtonClickInterceptor();

    // A public class, so the bus may call its method.
    public class BackButtonClickInterceptor {
        public void onEvent(OnBackPressedEvent event) {
            if (isShown()) {
                // Cancelling stops subscribers with lower priority from also handling this back
                // press, so one press only closes the menu.
                activity.getEventBus().cancelEventDelivery(event);
                hide();
            }
        }
    }

    /**
     * Both concrete menus share this listener, so dismissing or choosing in either one goes back
     * through hide() and keeps currentAnchor in step with the screen.
     */
    private OptionsMenuListener concreteMenuViewListener = new OptionsMenuListener() {
        @Override
        public void onDismiss() {
            Log.c(TAG + ": OptionsMenuListener.onDismiss()");
            hide();
        }

        @Override
        public void onSelected(Object selectedItemEvent) {
            Log.c(TAG + ": OptionsMenuListener.onSelected(" + Tools.getSimpleName(selectedItemEvent) + ")");
            // Hide menu when user choice made, except for switch-menu.
            if (model != null && model.getType() != OptionsMenuType.SINGLE_ITEM_WITH_SWITCH) {
                hide();
            }
            // The chosen item's event object, such as a RenditionSelectedByUserEvent, is posted
            // after a list menu has already hidden itself.
            eventBus.post(selectedItemEvent);
        }
    };

    private OptionsMenuOverlayView overlayMenu;
    private OptionsMenuFloatingView floatingMenu;
    private OptionsMenuModel model;
    private View currentAnchor;
    private final Context context;
    private final CommonLayoutHelper layoutHelper;
    private final EventBus eventBus;
    private View overlayMenuLayout;
    private View playerAreaContainer;

    public OptionsMenuView(View menuContainer, View playerAreaContainer,
                           CommonLayoutHelper layoutHelper,
                           IxnevioTvActivity activity,
                           EventBus eventBus) {
        this.overlayMenuLayout = menuContainer;
        this.playerAreaContainer = playerAreaContainer;
        this.layoutHelper = layoutHelper;
        this.activity = activity;
        this.eventBus = eventBus;
        this.context = menuContainer.getContext();
        overlayMenu = new OptionsMenuOverlayView(menuContainer);
        floatingMenu = new OptionsMenuFloatingView(context);
        // Registered with priority 70 so it receives back presses before bus subscribers with a
        // lower priority.
        activity.getEventBus().register(backButtonClickInterceptor, 70);
        // Subscribes onEvent(OnConfigurationChangedEvent) to the layout helper's bus.
        layoutHelper.getEventBus().register(this);
    }

    /** Show options menu that will appear near the anchor. */
    public void show(View anchor) {
        // Showing again for the same anchor does nothing. A different anchor first hides the
        // current menu, so its hide event is posted before the new show event.
        if (currentAnchor != anchor) {
            if (isShown()) {
                hide();
            }
            overlayMenuLayout.bringToFront();
            currentAnchor = anchor;
            // If no model is set yet, isShown() stays false and both menus are closed, but the
            // anchor is kept, so a later setData opens the menu at it.
            updateState();
            eventBus.post(new OptionsMenuShowEvent());
        }
    }

    /** Close options menu. */
    public void hide() {
        // A hide event is posted only when the menu was shown, so repeated calls, like the
        // presenter's hide before each show, post nothing extra.
        if (isShown()) {
            currentAnchor = null;
            updateState();
            eventBus.post(new OptionsMenuHideEvent());
        }
    }

    /** Is menu shown on the screen. */
    public boolean isShown() {
        return currentAnchor != null && model != null;
    }

    /** Set menu content and update UI in case of menu shown. */
    public void setData(OptionsMenuModel menuModel) {
        // A null model closes both menus but leaves currentAnchor set.
        this.model = menuModel;
        updateState();
    }

    /** Internal state update. */
    private void updateState() {
        if (isShown()) {
            showInternal();
        } else {
            hideInternal();
        }
    }

    /** Call concrete menu show method by platform layout type. */
    private void showInternal() {
        // Layout type A uses the overlay and every other type uses the floating menu at the
        // anchor. Each branch closes the other menu, and setData runs before the isOpen check so
        // that an open menu takes the new items without reopening.
        if (LayoutHelper.LayoutType.A == LayoutHelper.getLayoutType(context)) {
            overlayMenu.setData(model);
            floatingMenu.close();
            if (!overlayMenu.isOpen()) {
                overlayMenu.open(concreteMenuViewListener);
            }
        } else {
            floatingMenu.setData(model);
            overlayMenu.close();
            if (!floatingMenu.isOpen()) {
                floatingMenu.open(currentAnchor, concreteMenuViewListener);
            }
        }
    }

    /** Close both concrete menus. */
    private void hideInternal() {
        overlayMenu.close();
        floatingMenu.close();
    }

    /** Listen for configuration changes. */
    public void onEvent(OnConfigurationChangedEvent event) {
        if (isShown()) {
            hideInternal();
            // Show again on next layout happen.
            final View anchor = currentAnchor;
            // The anchor is captured here because currentAnchor may change before the layout pass
            // runs.
            anchor.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on the first callback so that each configuration change triggers
                        // at most one reopen.
                        anchor.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        anchor.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // This re-reads the current anchor and model, so a hide() that ran
                                // during the delay leaves both menus closed.
                                updateState();
                            }
                        }, 50);
                    }
                }
            );
        }
    }
}
