/*
 * Builds the manage-channels screen: it inflates the layout, sets up a black action bar with a
 * back icon, and wires a view over the root layout to a presenter.
 */
package com.ixnevio.azubutv.screens.settings;

import android.os.Bundle;
import android.view.View;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.navigation.type.ScreenAnimType;
import com.ixnevio.azubutv.widgets.actionbar.IxnevioActionBar;

public class ManageChannelsNotificationActivity extends IxnevioTvActivity {

    private static final String TAG = ManageChannelsNotificationActivity.class.getSimpleName();

    private ManageChannelsNotificationPresenter manageChannelsNotificationPresenter;
    private ManageChannelsNotificationView manageChannelsNotificationView;
    private IxnevioActionBar actionBar;

    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_channels);
        rootView = findViewById(R.id.manage_channels_following_root);
        navigationBackManager.setScreenAnimType(ScreenAnimType.LEFT_TO_RIGHT_TYPE);
        initActionBar();

        // The view must exist before the presenter, because the presenter's constructor starts
        // loading at once and calls setupAdapter on it.
        manageChannelsNotificationView = new ManageChannelsNotificationView(rootView, this);
        manageChannelsNotificationPresenter =
                new ManageChannelsNotificationPresenter(manageChannelsNotificationView);
        // Registering the presenter on the activity's event bus lets it receive OnPauseEvent and
        // save edited entries when the screen pauses.
        getEventBus().register(manageChannelsNotificationPresenter);
    }

    public void initActionBar() {
        actionBar = (IxnevioActionBar) findViewById(R.id.ixnevio_action_bar);
        actionBar.setLeftIcon(IxnevioActionBar.LeftIcon.BACK);
        // The title is upper-cased using the device's default locale.
        actionBar.setMiddleText(getResources().getString(R.string.lbl_manage_channels).toUpperCase());
        actionBar.setSearchIconVisible(false);
        actionBar.setBackgroundColorResource(R.color.ixnevio_black);
    }
}
