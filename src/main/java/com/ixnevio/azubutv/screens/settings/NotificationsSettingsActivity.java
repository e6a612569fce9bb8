/*
 * Shows the notification settings screen. onCreate inflates the layout, sets a left-to-right back
 * animation, turns on the cast mini controller and cast button, then sets up the action bar, the
 * manage-channels row and a presenter. The presenter is built over the layout's container view and
 * registered on the activity's event bus. Tapping the manage-channels row opens
 * ManageChannelsNotificationActivity with a right-to-left slide.
 */
package com.ixnevio.azubutv.screens.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.navigation.type.ScreenAnimType;
import com.ixnevio.azubutv.screens.channel.view.ActionBarCastButtonView;
import com.ixnevio.azubutv.screens.settings.presenter.NotificationSettingsPresenter;
import com.ixnevio.azubutv.screens.settings.view.NotificationSettingsView;
import com.ixnevio.azubutv.widgets.actionbar.IxnevioActionBar;

/**
 * Notification settings activity.
 */
public class NotificationsSettingsActivity extends IxnevioTvActivity {
	private IxnevioActionBar actionBar;
	private NotificationSettingsPresenter settingsPresenter;
	private NotificationSettingsView settingsView;
	private View notificationManageChannelsItem;
	private View container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notifications_settings);
		// setContentView must run first, or every findViewById call here and in the init methods
		// returns null.
		container = findViewById(R.id.notifications_settings_container);
		navigationBackManager.setScreenAnimType(ScreenAnimType.LEFT_TO_RIGHT_TYPE);
		getCast().enableMiniController();
		ActionBarCastButtonView.create(getIxnevioActionBar(), getEventBus(), true);
		initActionBar();
		initManageChannelsItem();
		// Runs last because it wraps the container view looked up above.
		initPresenter();
	}


	/**
	 * Initialize ActionBar
	 */
	public void initActionBar() {
		actionBar = (IxnevioActionBar) findViewById(R.id.ixnevio_action_bar);
		actionBar.setLeftIcon(IxnevioActionBar.LeftIcon.BACK);
		actionBar.setMiddleText(getResources().getString(R.string.lbl_notifications).toUpperCase());
		actionBar.setSearchIconVisible(false);
		actionBar.setBackgroundColorResource(R.color.ixnevio_black);
	}

	/**
	 * Initiate Manage channels item
	 */
	public void initManageChannelsItem() {
		notificationManageChannelsItem = findViewById(R.id.notification_manage_channels_item);
		notificationManageChannelsItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				navigateToManageChannelsNotificationsActivity();
			}

		});
	}


	public void initPresenter() {
		settingsView = new NotificationSettingsView(container);
		// The view is made first because the presenter takes it in its constructor, and
		// registering afterwards lets the presenter receive events posted on that bus.
		settingsPresenter = new NotificationSettingsPresenter(settingsView, getEventBus());
		getEventBus().register(settingsPresenter);
	}

	/**
	 * Open particular notification settings activity
	 */
	private void navigateToManageChannelsNotificationsActivity() {
		Intent intent = new Intent(NotificationsSettingsActivity.this, ManageChannelsNotificationActivity.class);
		startActivity(intent);
		// Called right after startActivity so the new screen slides in from the right instead of
		// using the default transition.
		overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
}
