/*
 * Bridges login state with the activity lifecycle through the event bus. A login request opens the
 * login screen with a bottom-in animation, but only while the activity is not paused. Each resume
 * republishes the current auth state as a success or failure event so listeners can refresh.
 */
package com.ixnevio.azubutv.screens.channel.presenter;

import com.ixnevio.azubutv.base.IxnevioActivity;
import com.ixnevio.azubutv.base.events.lifecycle.OnResumeEvent;
import com.ixnevio.azubutv.comm.backend.auth.AuthManager;
import com.ixnevio.azubutv.comm.backend.events.login.LoginRequestEvent;
import com.ixnevio.azubutv.comm.backend.events.login.LoginSuccessfulEvent;
import com.ixnevio.azubutv.comm.backend.events.login.LoginUnsuccessfulEvent;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.navigation.NavigationController;

import de.greenrobot.event.EventBus;

public class AnywhereLoginPresenter {

    private final IxnevioActivity activity;
    private final EventBus eventBus;

    private final AuthManager authManager;

    public AnywhereLoginPresenter(final IxnevioActivity activity,
                                  final EventBus eventBus) {
        this.activity = activity;
        this.eventBus = eventBus;

        // The auth manager is fetched once, at construction, from the global container.
        this.authManager = Container.getInstance().getBackend().getAuthManager();
    }

    /*
        Events related to receiveing login request
     */
    @SuppressWarnings("unused")
    public void onEvent(final LoginRequestEvent event) {
        // Skipping navigation while paused keeps a request from a background activity from opening
        // the login screen.
        if (!activity.paused) {
            NavigationController.CommonImpl.navigateToLoginAnimationBottomIn(activity);
        }
    }

    /*
        Events related to when activity is visible for user
     */
    @SuppressWarnings("unused")
    public void onEvent(final OnResumeEvent event) {
        // An anonymous session is reported as an unsuccessful login.
        if (authManager.isAnonymous()) {
            eventBus.post(new LoginUnsuccessfulEvent());
        } else {
            eventBus.post(new LoginSuccessfulEvent());
        }
    }
}
