package com.ixnevio.azubutv.navigation;

import android.support.v4.app.FragmentManager;

import com.ixnevio.azubutv.MainActivity;
import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.base.events.OnBackPressedEvent;
import com.ixnevio.azubutv.navigation.type.ScreenAnimType;
import com.ixnevio.azubutv.screens.channel.manager.init.ChannelScreenViewArgumentsManager;
import com.ixnevio.azubutv.screens.channel.view.ChannelScreen;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.widgets.actionbar.events.AbBackButtonClickEvent;

/**
 * Default back navigation of an activity. Registered on the activity bus (and on its action bar's
 * bus), it gets the back presses that overlays, menus and panels with higher priority left
 * alone, and in this order: lets an open channel screen minimize or close itself, pops the
 * fragment back stack, or finishes the activity with the configured exit animation.
 */
public class ScreenNavigationBackManager {

    private static final String TAG = ScreenNavigationBackManager.class.getSimpleName();

    private final IxnevioTvActivity activity;
    /**
     * Exit animation; null keeps the system's default transition.
     */
    private ScreenAnimType screenAnimType;
    private ChannelScreenViewArgumentsManager argumentsManager;

    public ScreenNavigationBackManager(IxnevioTvActivity activity) {
        this.activity = activity;
    }

    public void setScreenAnimType(ScreenAnimType screenAnimType) {
        this.screenAnimType = screenAnimType;
    }

    /**
     * Arguments of the channel screen shown in this activity; a channel opened from a
     * notification is closed by back rather than minimized.
     */
    public void setArgumentsManager(ChannelScreenViewArgumentsManager argumentsManager) {
        this.argumentsManager = argumentsManager;
    }

    public void onEvent(OnBackPressedEvent event) {
        try {
            activity.getEventBus().cancelEventDelivery(event);
        } catch (RuntimeException e) {
            // Delivered through another bus than the activity's; nothing to cancel there.
            Log.w(TAG, "Can't cancel back press delivery", e);
        }
        navigateBack();
    }

    /**
     * The action bar's back button acts like the system back key, so overlays get their chance
     * first.
     */
    public void onEvent(AbBackButtonClickEvent event) {
        activity.onBackPressed();
    }

    private void navigateBack() {
        if (activity.isFinishing()) {
            return;
        }
        if (tryBackOnChannelScreen()) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return;
        }
        finishWithAnimation();
    }

    private boolean tryBackOnChannelScreen() {
        if (!(activity instanceof MainActivity)) {
            return false;
        }
        ChannelScreen channelScreen = ((MainActivity) activity).getChannelScreen();
        if (channelScreen == null) {
            return false;
        }
        boolean detectState = argumentsManager == null || !argumentsManager.isFromNotification();
        try {
            return channelScreen.onBackPressed(detectState);
        } catch (RuntimeException e) {
            Log.wtf(TAG, e);
            return false;
        }
    }

    private void finishWithAnimation() {
        activity.finish();
        if (screenAnimType == null) {
            return;
        }
        switch (screenAnimType) {
            case NONE_TYPE:
                activity.overridePendingTransition(0, 0);
                break;
            case FADE_TYPE:
                activity.overridePendingTransition(R.anim.home_fade_in, R.anim.home_fade_out);
                break;
            case RIGHT_TO_LEFT_TYPE:
                activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
                break;
            case LEFT_TO_RIGHT_TYPE:
                activity.overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
                break;
        }
    }
}
