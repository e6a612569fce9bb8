/*
 * Turns each menu action into a screen change, a sign-out, or a change to the menu model's
 * expanded flags. onAction switches on the action. Cases that end in break fall through to
 * menuManager.onUserMenuAction() after navigating. Cases that end in return skip that call.
 */
package com.ixnevio.azubutv.menu.controller;

import android.app.Activity;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.backend.auth.AuthManager;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.menu.ActivityMenuManager;
import com.ixnevio.azubutv.menu.model.MenuAction;
import com.ixnevio.azubutv.menu.model.MenuModel;
import com.ixnevio.azubutv.navigation.NavigationController;
import com.ixnevio.azubutv.navigation.Screen;
import com.ixnevio.azubutv.screens.auth.AuthUiUtils;

public class ActivityMenuController implements MenuController {

    private final NavigationController navigationController;
    private final ActivityMenuManager menuManager;
    private final AuthManager authManager;
    private final MenuModel model;

    public ActivityMenuController(NavigationController navigationController, ActivityMenuManager menuManager,
            AuthManager authManager, MenuModel model) {
        this.navigationController = navigationController;
        this.authManager = authManager;
        this.menuManager = menuManager;
        this.model = model;
    }

    @Override
    public void onAction(MenuAction menuAction) {
        // HOME, GAMES, CHANNELS, VIDEOS and SETTINGS end in break, so they reach the
        // onUserMenuAction call below. So does any action with no case here. NONE, SIGN_IN,
        // SIGN_OUT, TERMS, PRIVACY and the four expand/collapse actions return early and skip that
        // call.
        switch (menuAction) {
            case NONE:
                return;
            case HOME:
                navigationController.navigateTo(Screen.HOME);
                break;
            case SIGN_IN:
                navigationController.navigateTo(Screen.SIGN_IN);
                return;
            case SIGN_OUT:
                // The activity comes from the menu manager and is used for both the toast and the
                // string lookup. The toast and the analytics logout event come before
                // Container.logout(), so both happen while the user is still logged in.
                Activity activity = menuManager.getActivity();
                AuthUiUtils.showCustomToast(activity, activity.getString(R.string.sign_out_msg));
                Container.getInstance().getAnalytics().logLogout();
                Container.getInstance().logout();
                return;
            case GAMES:
                navigationController.navigateTo(Screen.GAMES);
                break;
            case CHANNELS:
                navigationController.navigateTo(Screen.CHANNELS);
                break;
            case VIDEOS:
                navigationController.navigateTo(Screen.VIDEOS);
                break;
            case SETTINGS:
                navigationController.navigateTo(Screen.SETTINGS);
                break;
            case TERMS:
                navigationController.navigateTo(Screen.TERMS);
                return;
            case PRIVACY:
                navigationController.navigateTo(Screen.PRIVACY);
                return;
            case USER_ITEM_EXPANDED:
                model.setLoggedUserItemExpanded(true);
                return;
            case USER_ITEM_COLLAPSED:
                model.setLoggedUserItemExpanded(false);
                return;
            case FEEDBACK_ITEM_EXPANDED:
                model.setFeedbackItemExpanded(true);
                return;
            case FEEDBACK_ITEM_COLLAPSED:
                model.setFeedbackItemExpanded(false);
                return;
        }
        // Reached only by the cases that break, or by an action with no matching case.
        menuManager.onUserMenuAction();
    }
}
