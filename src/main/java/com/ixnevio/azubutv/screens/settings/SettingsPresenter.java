package com.ixnevio.azubutv.screens.settings;

import android.support.v4.app.FragmentActivity;

import com.ixnevio.azubutv.base.events.lifecycle.OnDestroyEvent;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.navigation.NavigationController;
import com.ixnevio.azubutv.utils.Log;

/**
 * Opens the settings sub-screens chosen on the settings list. Notification settings belong to an
 * account, so a guest is sent to sign in instead.
 */
public class SettingsPresenter {

    private static final String TAG = SettingsPresenter.class.getSimpleName();

    private final FragmentActivity activity;
    private final SettingsView view;

    public SettingsPresenter(FragmentActivity activity, SettingsView view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    public void onChannelSettingsClick() {
        Log.d(TAG, "onChannelSettingsClick");
        NavigationController.CommonImpl.navigateToChannelSettings(activity);
    }

    public void onLanguageSettingsClick() {
        Log.d(TAG, "onLanguageSettingsClick");
        NavigationController.CommonImpl.navigateToLanguageSettings(activity);
    }

    public void onNotificationSettingsClick() {
        Log.d(TAG, "onNotificationSettingsClick");
        if (Container.getInstance().getBackend().getAuthManager().isAnonymous()) {
            NavigationController.CommonImpl.navigateToLoginAnimationBottomIn(activity);
        } else {
            NavigationController.CommonImpl.navigateToNotificationsSettings(activity);
        }
    }

    /**
     * Posted on the fragment's bus when it is destroyed; later clicks on the detached view are
     * ignored.
     */
    public void onEvent(OnDestroyEvent event) {
        view.setPresenter(null);
    }
}
