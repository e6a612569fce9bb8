/*
 * Owns the side menu of one activity: it builds the MenuView, places it in a sliding drawer or a
 * docked panel, and opens, closes and restores it. The constructor fixes the order: create the
 * view and the DockedMenuManager from the activity's layout containers, pick the mode with
 * resetMode, decide the first open state from preferences and the saved Bundle, then subscribe to
 * the given bus and, with priority 50, to the activity's bus for back presses. show, hide, toggle
 * and isShown dispatch on mode to the SlidingMenu or the DockedMenuManager. Menu content comes
 * from the model and controller handed to setMenuModel and setMenuController.
 */
package com.ixnevio.azubutv.menu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioActivity;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.base.events.OnBackPressedEvent;
import com.ixnevio.azubutv.base.events.OnConfigurationChangedEvent;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.global.PrefManager;
import com.ixnevio.azubutv.menu.controller.MenuController;
import com.ixnevio.azubutv.menu.model.MenuModel;
import com.ixnevio.azubutv.menu.view.MenuView;
import com.ixnevio.azubutv.utils.LayoutUtils;
import com.ixnevio.azubutv.widgets.actionbar.events.AbMenuButtonClickEvent;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import de.greenrobot.event.EventBus;

public class ActivityMenuManager {

    private static final String TAG = ActivityMenuManager.class.getSimpleName();

    /**
     * Bundle keys written by onSaveInstanceState and read back in setInitialShowState.
     */
    private static final String MENU_SHOWN = "ActivityMenuManager.shown";
    private static final String FROM_DOCKED_MODE = "ActivityMenuManager.fromDockedMode";

    private final IxnevioTvActivity activity;

    private SlidingMenu slidingMenu;
    /**
     * Set by resetMode before anything reads it; every dispatch on the mode relies on this.
     */
    private Mode mode;
    private MenuView menuView;

    private final PrefManager prefManager;
    private final DockedMenuManager dockedMenu;
    private EventBus eventBus;

    private static final boolean dockedMenuEnabled = false;

    public ActivityMenuManager(IxnevioTvActivity activity, EventBus eventBus, @Nullable Bundle savedInstanceState) {

        this.activity = activity;
        this.eventBus = eventBus;
        this.prefManager = ApplicationTv.getInstance().getPrefManager();

        menuView = new MenuView(activity);

        final FrameLayout dockedMenuContainer = (FrameLayout) activity.findViewById(R.id.docked_menu_container);
        final FrameLayout dockedMenuWrapper = (FrameLayout) activity.findViewById(R.id.docked_menu_wrapper);
        final FrameLayout animationContainer = (FrameLayout) activity.findViewById(R.id.global_animation_container);

        dockedMenu = new DockedMenuManager(activity,
                animationContainer, dockedMenuContainer, dockedMenuWrapper);

        resetMode();
        setInitialShowState(savedInstanceState);

        eventBus.register(this);

        registerBackPressListener();
    }

    private void setInitialShowState(@Nullable Bundle savedInstanceState) {
        // While the welcome is pending the menu opens at once regardless of saved state; otherwise
        // a menu that was open before a restore is reopened unless it had been saved in docked
        // mode.
        if (prefManager.isNeedToShowMenuWelcome()) {
            show(false);
        } else {
            // restore
            if (savedInstanceState != null) {
                final boolean menuShownBefore = savedInstanceState.getBoolean(MENU_SHOWN, false);
                final boolean fromLandscapeDocked = savedInstanceState.getBoolean(FROM_DOCKED_MODE, false);
                if (menuShownBefore && !fromLandscapeDocked) {
                    show(false);
                    return;
                }
            }

            // show on certain conditions only
            if (isLandscape() && isDockedMenuSticky() && mode == Mode.DOCKED) {
                show(false);
            }
        }
    }

    public void onOrientationChanged() { //recall on rotate

        menuView.resetContent();

        if (slidingMenu != null) {
            slidingMenu.setBehindWidthRes(R.dimen.menu_width);
        }
    }

    public void onEvent(AbMenuButtonClickEvent event) {
        switch (mode) {
            case SLIDING:
                slidingMenu.toggle(true);
                break;
            case DOCKED:
                // Read before toggling: if the panel is shown now, this click hides it, so true is
                // stored as the hide preference and a later landscape start keeps it closed.
                final boolean userRequestedHide = dockedMenu.isShown();
                rememberDockedMenuSticky(userRequestedHide);
                dockedMenu.toggle(true);
                break;
        }
    }

    public void onUserMenuAction() {
        // Picking an entry closes the sliding drawer; a docked panel stays open.
        if (mode != Mode.DOCKED) {
            hide(true);
        }
    }

    // Modes
    // ===================

    /**
     * This is called when creating an activity
     */
    private void resetMode() {
        // Earlier placement is cleared first, because the single menuView cannot sit in the drawer
        // and the docked wrapper at once.
        disableMenu();

        // detectMode returns SLIDING, so the sliding branch below is the one that runs.
        mode = detectMode();

        switch (mode) {
            case SLIDING:
                setMenuSlidingMode();
                break;
            case DOCKED:
                dockedMenu.setMenuView(menuView);
                break;
        }
    }

    private Mode detectMode() {
        // Docked mode is disabled, the sliding menu is always used
        return Mode.SLIDING;
    }

    public void disableMenu() {
        if (slidingMenu != null) {
            slidingMenu.setSlidingEnabled(false);
            slidingMenu.setBehindWidthRes(R.dimen.menu_width);
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

            // Swaps in an empty View as the drawer content in place of menuView.
            slidingMenu.setMenu(new View(activity));
        }

        dockedMenu.clearMenuView();
    }

    // Sliding Menu
    // ========================

    private void setMenuSlidingMode() {
        initSlidingMenuIfNeeded();

        slidingMenu.setMenu(menuView);
    }

    private void initSlidingMenuIfNeeded() {
        // The drawer is built and attached to the window once; later calls to setMenuSlidingMode
        // only swap its menu view.
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(activity);

            slidingMenu.setBehindWidthRes(R.dimen.menu_width);
            slidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_WINDOW);
            slidingMenu.setSlidingEnabled(true);
            // TOUCHMODE_NONE stops swipes on the content from opening the drawer, so it opens only
            // through show or toggle.
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
                @Override
                public void onClosed() {
                    checkBubbleView();
                }
            });
        }
    }

    public void checkBubbleView(){
        // While the menu welcome is still pending, closing the drawer reopens it; post queues the
        // reopen on the view's message queue instead of running it inside the close callback, then
        // the content is reset.
        if(ApplicationTv.getInstance().getPrefManager().isNeedToShowMenuWelcome()){
            slidingMenu.post(new Runnable() {
                @Override
                public void run() {
                    show(false);
                    menuView.resetContent();
                }
            });
        }
    }

    // Interface
    // ===============================================

    private void toggle() {
        toggle(true);
    }

    private void toggle(boolean animate) {
        // Without animation the change takes effect right away, which the constructor relies on
        // for the initial state.
        if (isShown()) {
            hide(animate);
        } else {
            show(animate);
        }
    }

    private void show(boolean animate) {
        switch (mode) {
            case SLIDING:
                slidingMenu.showMenu(animate);
                break;
            case DOCKED:
                dockedMenu.show(animate);
                break;
        }
    }

    public void hide(boolean animate) {
        switch (mode) {
            case SLIDING:
                slidingMenu.showContent(animate);
                break;
            case DOCKED:
                dockedMenu.hide(animate);
                break;
        }
    }

    public boolean isShown() {
        switch (mode) {
            case SLIDING:
                return slidingMenu.isMenuShowing();
            case DOCKED:
                return dockedMenu.isShown();
        }
        // Needed by the compiler after the switch; mode is set in the constructor before any call.
        return false;
    }

    // Model and controller
    // =========================================

    public ActivityMenuManager setMenuModel(MenuModel model) {
        this.menuView.setModel(model);
        return this;
    }

    public ActivityMenuManager setMenuController(MenuController controller) {
        this.menuView.setController(controller);
        return this;
    }

    // Shared
    // ===============================================

    private boolean isDockedMenuSticky() {
        return !prefManager.isHideDockedMenu();
    }

    private void rememberDockedMenuSticky(boolean userRequestedHide) {
        prefManager.putHideDockedMenu(userRequestedHide);
    }

    private boolean isLandscape() {
        return LayoutUtils.isLandscape(activity);
    }

    private void registerBackPressListener() {
        // Priority 50 lets this listener run before lower-priority back-press subscribers, so it
        // can cancel the event before they see it.
        activity.getEventBus().register(backPressListener, 50);
    }

    private final Object backPressListener = new BackPressListener();

    // A public class, so the bus may call its method.
    public class BackPressListener {
        @SuppressWarnings("unused")
        public void onEvent(OnBackPressedEvent event) {
            boolean consumed = onBackPressed();

            if (consumed) {
                // Cancelling stops delivery to the remaining subscribers, so the press only closes
                // the drawer.
                activity.getEventBus().cancelEventDelivery(event);
            }
        }
    }

    private boolean onBackPressed() {
        boolean consumed = false;
        // Only the sliding drawer takes a back press, and only while open; a closed drawer or a
        // docked panel leaves the event to other subscribers.
        if (mode == Mode.SLIDING) {
            if (isShown()) {
                hide(true);
                consumed = true;
            }
        }
        return consumed;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(MENU_SHOWN, isShown());
        // Stored so a restore can tell a docked panel's shown state from a sliding one;
        // setInitialShowState does not reopen from it in the docked case.
        outState.putBoolean(FROM_DOCKED_MODE, mode == Mode.DOCKED);
    }

    public IxnevioActivity getActivity() {
        return activity;
    }

    @SuppressWarnings("unused")
    public void onEvent(OnConfigurationChangedEvent event) {
        // A configuration change can give menu_width a different value, so the content is rebuilt
        // and the drawer width reloaded.
        onOrientationChanged();
    }

    private enum Mode {
        SLIDING, DOCKED
    }
}
