/*
 * Hosts the preferred chat language picker. It sets up an action bar with a back icon and an apply
 * button, then builds a PreferredChatLangView over the root container and a
 * PreferredChatLangPresenter that listens on the event bus given to the action bar. A
 * ScreenCustomToastShower is registered on the event bus only while the activity is resumed.
 */
package com.ixnevio.azubutv.screens.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.navigation.type.ScreenAnimType;
import com.ixnevio.azubutv.screens.channel.view.ScreenCustomToastShower;
import com.ixnevio.azubutv.widgets.actionbar.IxnevioActionBar;

public class PreferredChatLangActivity extends IxnevioTvActivity {
	private IxnevioActionBar actionBar;
	private PreferredChatLangPresenter presenter;
	private PreferredChatLangView preferredChatLangView;
	private ScreenCustomToastShower toastShower;
	
	/**
	 * Returns an explicit intent with no extras, and callers start it themselves.
	 */
	public static Intent getCallingIntent(Context context){
		Intent intent = new Intent(context, PreferredChatLangActivity.class);
		return intent;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferred_chat_lang);
		navigationBackManager.setScreenAnimType(ScreenAnimType.LEFT_TO_RIGHT_TYPE);
		// initActionBar must run before init, which reads actionBar to register the presenter on
		// its event bus.
		initActionBar();
		init();
	}
	
	private void init(){
		View view = findViewById(R.id.root_container);
		preferredChatLangView = new PreferredChatLangView(view);
		presenter = new PreferredChatLangPresenter(this, preferredChatLangView, getEventBus());
		actionBar.getEventBus().register(presenter);
		toastShower = new ScreenCustomToastShower(this);
	}
	
	/**
	 * Setup ActionBar
	 */
	public void initActionBar() {
		actionBar = (IxnevioActionBar) findViewById(R.id.ixnevio_action_bar);
		actionBar.setLeftIcon(IxnevioActionBar.LeftIcon.BACK);
		actionBar.setMiddleText(getResources().getString(R.string.language_camel_case_str).toUpperCase());
		actionBar.setEventBus(getEventBus());
		actionBar.setSearchIconVisible(false);
		actionBar.addApplyButton();
		actionBar.setBackgroundColorResource(R.color.ixnevio_black);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so the toast shower gets bus events only while
		// this screen is in the foreground.
		eventBus.unregister(toastShower);
	}

	@Override
	protected void onResume() {
		super.onResume();
		eventBus.register(toastShower);
	}
	
	
	
}
