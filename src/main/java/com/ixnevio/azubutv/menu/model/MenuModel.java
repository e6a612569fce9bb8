/*
 * Holds the menu's state: which entry is highlighted for the active screen, and whether the
 * logged-user and feedback items are expanded. The two expanded flags are saved to and restored
 * from a Bundle. The model listens on the auth and profile managers' buses and turns their events
 * into menu events posted on its own bus, which getEventBus exposes to the view. Login state and
 * the user profile are not stored here but read from the managers on each call. The highlight
 * changes only through notifyActiveScreenChanged, which also posts a highlighting event.
 */
package com.ixnevio.azubutv.menu.model;

import android.os.Bundle;

import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.comm.backend.auth.AuthManager;
import com.ixnevio.azubutv.comm.backend.events.auth.AccessTokenChangedEvent;
import com.ixnevio.azubutv.comm.backend.events.menu.content.MenuContentChangedEvent;
import com.ixnevio.azubutv.comm.backend.events.menu.content.MenuHighlightingChangedEvent;
import com.ixnevio.azubutv.comm.backend.events.menu.content.MenuItemUserChangedEvent;
import com.ixnevio.azubutv.comm.backend.events.menu.content.MenuUserAuthStateChangedEvent;
import com.ixnevio.azubutv.comm.backend.events.profile.UserProfileChangedEvent;
import com.ixnevio.azubutv.comm.backend.profile.UserProfileManager;
import com.ixnevio.azubutv.dto.AccessTokenDTO;
import com.ixnevio.azubutv.dto.UserProfileDTO;
import com.ixnevio.azubutv.global.EventBusCreator;
import com.ixnevio.azubutv.navigation.Screen;

import de.greenrobot.event.EventBus;

/**
 * Menu module Model
 *
 * Menu Model is passive and responsible for content state management.
 */
public class MenuModel implements EventEmitter {

    private static final String TAG = MenuModel.class.getSimpleName();
    /**
     * Bundle keys are prefixed with the simple class name, e.g.
     * "MenuModel.loggedUserItemExpanded", so they do not clash with other entries in the same
     * Bundle.
     */
    private static final String LOGGED_USER_ITEM_EXPANDED = TAG + ".loggedUserItemExpanded";
    private static final String FEEDBACK_ITEM_EXPANDED = TAG + ".feedbackItemExpanded";
    private final EventBus eventBus = EventBusCreator.createDefault();
    private final AuthManager authManager;
    private final UserProfileManager profileManager;
    /**
     * Starts at SIGN_IN and is never written to the Bundle, so after a restore it stays SIGN_IN
     * until notifyActiveScreenChanged is called.
     */
    private MenuAction highlighted = MenuAction.SIGN_IN;
    private boolean loggedUserItemExpanded;
    private boolean feedbackItemExpanded;

    public MenuModel(AuthManager authManager,
                     UserProfileManager profileManager,
                     Bundle savedInstanceState) {
        this.authManager = authManager;
        this.profileManager = profileManager;
        restoreState(savedInstanceState);
        authManager.getEventBus().register(this);
        profileManager.getEventBus().register(this);
    }

    private void restoreState(Bundle savedInstanceState) {
        // With no saved state, both flags keep their default of false.
        if (savedInstanceState != null) {
            loggedUserItemExpanded = savedInstanceState.getBoolean(LOGGED_USER_ITEM_EXPANDED, false);
            feedbackItemExpanded = savedInstanceState.getBoolean(FEEDBACK_ITEM_EXPANDED, false);
        }
    }

    public MenuAction getHighlighted() {
        return highlighted;
    }

    /**
     * Screens without a case keep the current highlight. For example, with HOME highlighted, an
     * unlisted screen leaves HOME in place, while Screen.NONE goes back to SIGN_IN.
     */
    private MenuAction calcHighlighted(Screen activeScreen) {
        MenuAction res = highlighted;
        switch (activeScreen) {
            case NONE:
                res = MenuAction.SIGN_IN;
                break;
            case HOME:
                res = MenuAction.HOME;
                break;
            case GAMES:
                res = MenuAction.GAMES;
                break;
            case CHANNELS:
                res = MenuAction.CHANNELS;
                break;
            case VIDEOS:
                res = MenuAction.VIDEOS;
                break;
            case SETTINGS:
                res = MenuAction.SETTINGS;
                break;
        }
        return res;
    }

    public boolean isLoggedIn() {
        AccessTokenDTO accessToken = authManager.getAccessToken();
        // A missing token and an anonymous token both count as logged out.
        return accessToken != null && !accessToken.isAnonymous();
    }

    public boolean isLoggedUserItemExpanded() {
        return loggedUserItemExpanded;
    }

    public void setLoggedUserItemExpanded(boolean b) {
        this.loggedUserItemExpanded = b;
    }

    public boolean isFeedbackItemExpanded() {
        return feedbackItemExpanded;
    }

    public void setFeedbackItemExpanded(boolean feedbackItemExpanded) {
        this.feedbackItemExpanded = feedbackItemExpanded;
    }

    // ---------- BUS receiver methods ----------
    public void onEvent(UserProfileChangedEvent event) {
        notifyListeners(new MenuItemUserChangedEvent());
    }

    public void onEvent(AccessTokenChangedEvent event) {
        // The flag is cleared before posting because MenuView rebuilds its items on this event and
        // reads isLoggedUserItemExpanded, so the new user item starts collapsed.
        loggedUserItemExpanded = false;
        notifyListeners(new MenuUserAuthStateChangedEvent());
    }

    public UserProfileDTO getUser() {
        // Fetched from the profile manager on every call; MenuView treats the result as nullable.
        return profileManager.get();
    }

    public void notifyActiveScreenChanged(Screen activeScreen) {
        highlighted = calcHighlighted(activeScreen);
        notifyListeners(new MenuHighlightingChangedEvent());
    }

    private void notifyListeners(MenuContentChangedEvent event) {
        eventBus.post(event);
    }

    public void onSaveInstanceState(Bundle outState) {
        // Written under the same keys that restoreState reads; the highlight is not saved.
        outState.putBoolean(LOGGED_USER_ITEM_EXPANDED, loggedUserItemExpanded);
        outState.putBoolean(FEEDBACK_ITEM_EXPANDED, feedbackItemExpanded);
    }

    //region ====== EventEmitter interface implementation ======

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }

    //endregion
}
