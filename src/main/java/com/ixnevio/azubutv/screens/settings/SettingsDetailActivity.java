/*
 * Shows the channel settings screen, where switches mirror boolean flags in the app's PrefManager
 * and two rows open sub-screens. Each switch is set from its stored flag when the screen is built
 * and writes a new value back through its OnItemStateChangeListener, so there is no separate save
 * step. The preferred chat language row opens PreferredChatLangActivity and shows the saved
 * locale's name or the default label. That label is refreshed on every resume, so a choice made on
 * that screen appears on return.
 */
package com.ixnevio.azubutv.screens.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.global.ActiveLanguage;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.navigation.type.ScreenAnimType;
import com.ixnevio.azubutv.screens.channel.view.ActionBarCastButtonView;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.widgets.actionbar.IxnevioActionBar;
import com.ixnevio.azubutv.widgets.settings.ArrowSettingItemView;
import com.ixnevio.azubutv.widgets.settings.SwitchSettingsItemView;

import java.util.Locale;

public class SettingsDetailActivity extends IxnevioTvActivity {
	private IxnevioActionBar actionBar;
	private SwitchSettingsItemView compactModeSwitch;
	private SwitchSettingsItemView autoMinimizeChannelSwitch;
	private SwitchSettingsItemView externalPlayerSwitch;
	private View manageShortcutsView;
	private SwitchSettingsItemView externalLinksWarningSwitch;
	private ArrowSettingItemView preferredChatLang;
	
	/**
	 * Returns an explicit intent with no extras for starting this screen.
	 */
	public static Intent getCallingIntent(Context context){
		Intent intent = new Intent(context, SettingsDetailActivity.class);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_settings);
		navigationBackManager.setScreenAnimType(ScreenAnimType.LEFT_TO_RIGHT_TYPE);
		// initControls relies on setContentView above, because it looks up every row by id in that
		// layout.
		initControls();
		initActionBar();
		getCast().enableMiniController();
		ActionBarCastButtonView.create(getIxnevioActionBar(), getEventBus(), true);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the preferred chat locale each time the screen comes to the front, including
		// after PreferredChatLangActivity finishes, so the row shows the latest choice.
		initPrefChatLang();
	}
	
	private void adjustTextSize(){
		ActiveLanguage lang = Container.getInstance().getActiveLanguage();
		if (LayoutHelper.getLayoutType(this) == LayoutHelper.LayoutType.A){
			float size = autoMinimizeChannelSwitch.getItemTextSize();
			switch (lang) {
			case KO:
				size = size * 0.7F;
				break;
			case RU:
				size = size * 0.7F;
				break;
			default:
				break;
			}
			autoMinimizeChannelSwitch.setItemTextSize(size);
		} else {
			autoMinimizeChannelSwitch.setItemTextSize(13);
		}
		
	}
	
	/**
	 * Each switch block that is shown looks up its view, attaches a listener that writes one
	 * PrefManager flag, and sets the checked state from that same flag.
	 */
	private void initControls(){	
		//Compact mode
		compactModeSwitch = (SwitchSettingsItemView) findViewById(R.id.compact_mode_switch);
		compactModeSwitch.setOnItemStateChangeListener(new SwitchSettingsItemView.OnItemStateChangeListener() {
			
			@Override
			public void onModeChanged(boolean state) {
				saveCompactOptions(state);
			}
		});
		compactModeSwitch.setChecked(getCompactModeOptions());
		
		//Auto minimize
		autoMinimizeChannelSwitch = (SwitchSettingsItemView) findViewById(R.id.auto_minimize_control);
		autoMinimizeChannelSwitch.setOnItemStateChangeListener(new SwitchSettingsItemView.OnItemStateChangeListener() {
			
			@Override
			public void onModeChanged(boolean state) {
				saveAutoMinimizeOptions(state);
			}
		});
		autoMinimizeChannelSwitch.setChecked(getAutoMinimizePlayerOptions());
		
		//External player
		externalPlayerSwitch = (SwitchSettingsItemView) findViewById(R.id.external_player_control);
		View externalPlayerText = findViewById(R.id.external_player_text);
		// The external player switch and its label are shown only on API 21 (Lollipop) and above.
		// On older versions both are GONE, no listener is attached and the stored flag is not read
		// here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			externalPlayerSwitch.setVisibility(View.VISIBLE);
			externalPlayerText.setVisibility(View.VISIBLE);
			externalPlayerSwitch.setOnItemStateChangeListener(new SwitchSettingsItemView.OnItemStateChangeListener() {
				
				@Override
				public void onModeChanged(boolean state) {
					saveExternalPlayerOptions(state);
				}
			});
			externalPlayerSwitch.setChecked(getExternalPlayerOptions());		
		} else {
			externalPlayerSwitch.setVisibility(View.GONE);
			externalPlayerText.setVisibility(View.GONE);
		}
				
		//Warn before external links
		externalLinksWarningSwitch = (SwitchSettingsItemView) findViewById(R.id.external_links_warning_control);
		externalLinksWarningSwitch.setChecked(getExternalLinksWarningOptions());
		externalLinksWarningSwitch.setOnItemStateChangeListener(new SwitchSettingsItemView.OnItemStateChangeListener() {
			
			@Override
			public void onModeChanged(boolean state) {
				saveExternalLinksWarningOptions(state);
			}
		});
		
		//Manage Shortcuts
		manageShortcutsView = findViewById(R.id.channel_settings_manage_item);
		manageShortcutsView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Goes through the static helper, which works for any Activity and also applies
				// the slide animation.
				SettingsDetailActivity.navigateToManageShortcutsActivity(SettingsDetailActivity.this);
			}
		});
		//Preferred chat language
		preferredChatLang = (ArrowSettingItemView)findViewById(R.id.preferred_chat_lang);
		preferredChatLang.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v){
				SettingsDetailActivity.navigateToPreferredChatLangActivity(SettingsDetailActivity.this);
			}
		});
		initPrefChatLang();
	}
	
	private void initPrefChatLang(){
		// A null locale means no preference is stored, which is what PreferredChatLangPresenter
		// saves for its default row, and the row then shows the default label.
		Locale prefLocale = Container.getInstance().getPrefManager().getPreferredChatLocale();
		if (prefLocale != null){
			preferredChatLang.setRightText(SettingsUtils.getCurrentLanguageDisplayName(prefLocale));
		} else {
			preferredChatLang.setRightText(getResources().getString(R.string.channel_default_str));
		}
	}
	
	/**
	 * Static so any Activity can open the screen. The slide is overridden right after
	 * startActivity so it applies to this transition.
	 */
	public static void navigateToManageShortcutsActivity(Activity activity){
		Intent intent = ManageShortcutsActivity.getCallingIntent(activity);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	/**
	 * Works like navigateToManageShortcutsActivity but opens PreferredChatLangActivity.
	 */
	public static void navigateToPreferredChatLangActivity(Activity activity){
		Intent intent = PreferredChatLangActivity.getCallingIntent(activity);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}
	
	/**
	 * Initialize ActionBar
	 */
	public void initActionBar() {
		actionBar = (IxnevioActionBar) findViewById(R.id.ixnevio_action_bar);
		actionBar.setLeftIcon(IxnevioActionBar.LeftIcon.BACK);
		actionBar.setMiddleText(getResources().getString(R.string.channel_settings_camel_case_str).toUpperCase());
		actionBar.setSearchIconVisible(false);
		actionBar.setBackgroundColorResource(R.color.ixnevio_black);
	}
	
	/**
	 * These getters and setters each read or write one PrefManager flag and keep no state of their
	 * own, so the stored value is the only source for the switches.
	 */
	private boolean getExternalLinksWarningOptions(){
		return Container.getInstance().getPrefManager().isExternalLinksWarningMode();
	}
	
	private void  saveExternalLinksWarningOptions(boolean isExternalLinksWarningOptions){
		Container.getInstance().getPrefManager().setExternalLinksWarningMode(isExternalLinksWarningOptions);
	}
	
	private void saveAutoMinimizeOptions(boolean isAutoMinimize){
		Container.getInstance().getPrefManager().setAutoMinimizePlayerMode(isAutoMinimize);
	}
	
	private void saveExternalPlayerOptions(boolean allowExternalPlayer){
		Container.getInstance().getPrefManager().setExternalPlayerMode(allowExternalPlayer);		
	}
	
	private boolean getExternalPlayerOptions(){
		return Container.getInstance().getPrefManager().isExternalPlayerMode();
	}
	
	private void saveCompactOptions(boolean isCompactMode){
		Container.getInstance().getPrefManager().setCompactMode(isCompactMode);
	}
	
	private boolean getCompactModeOptions(){
		return Container.getInstance().getPrefManager().isCompactMode();
	}
	
	private boolean getAutoMinimizePlayerOptions(){
		return Container.getInstance().getPrefManager().isAutoMinimizePlayerMode();
	}
}
