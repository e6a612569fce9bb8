/*
 * Loads the chat language rows and the saved preferred chat locale, then marks the saved one in
 * the view. On an apply-button event it saves the picked row and posts a toast request on the
 * event bus. Row 0 is the default entry and row n maps to LanguageSettingFragment.locales entry n
 * - 1, so R.array.languages must follow that list's order.
 */
package com.ixnevio.azubutv.screens.settings;

import android.content.Context;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.event.RequestShowToastEvent;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.widgets.actionbar.events.AbApplyButtonClickEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class PreferredChatLangPresenter {
	private static final String TAG = PreferredChatLangPresenter.class
			.getSimpleName();
	private Context context;
	private PreferredChatLangView preferredChatLangView;
	private List<String> list;
	private int selectedPosition;
	private EventBus eventBus;
	private Locale selectedLocale;

	public PreferredChatLangPresenter(Context context,
			PreferredChatLangView preferredChatLangView, EventBus eventBus) {
		this.context = context;
		this.preferredChatLangView = preferredChatLangView;
		this.eventBus = eventBus;
		init();
	}

	private void init() {
		prepareData();
		// A null or unlisted saved locale gives indexOf -1, so the position becomes 0 and the
		// default row is selected. A locale at index 2 selects row 3.
		int indexOfLocale = LanguageSettingFragment.locales
				.indexOf(selectedLocale);
		// + 1 for default language
		selectedPosition = indexOfLocale + 1;
		preferredChatLangView.setSelectedLanguagePosition(selectedPosition);
		preferredChatLangView.update(list);
	}

	private void prepareData() {
		String[] array = context.getResources().getStringArray(
				R.array.languages);
		list = new ArrayList<>();
		list.add(context.getResources().getString(R.string.channel_default_str));
		list.addAll(Arrays.asList(array));
		selectedLocale = Container.getInstance().getPrefManager()
				.getPreferredChatLocale();
	}

	public void onEvent(AbApplyButtonClickEvent event){
		// The choice is read back from the view's adapter, not from selectedPosition, which is
		// only the starting selection.
		int position = preferredChatLangView.getSelectedLanguagePosition();
		Log.d(TAG, "Selected language is " + list.get(position));
		processApplyBtn(position);
	}

	private void processApplyBtn(int position) {
		// Row 0 saves null, meaning no preferred locale, and the toast shows the default label
		// itself.
		if (position == 0) { //Default
			Container.getInstance().getPrefManager()
				.savePreferredChatLocale(null);
			eventBus.post(new RequestShowToastEvent(list.get(position), preferredChatLangView.getRoot()));
		} else {
			Container.getInstance()
					.getPrefManager()
					.savePreferredChatLocale(
							LanguageSettingFragment.locales.get(position - 1));
			langApplyingMessage(position - 1);
		}
	}
	
	/**
	 * Takes an index into LanguageSettingFragment.locales, not into the row list, and puts that
	 * locale's display name into the confirmation text.
	 */
	public void langApplyingMessage(int position){
		String msg = context.getResources().getString(R.string.language_change_confrimation_msg, LanguageSettingFragment.locales.get(position).getDisplayName());
		Log.d(TAG, "Toast msg:" + msg + "\n");
		if (preferredChatLangView.getRoot()!=null){
			Log.d(TAG, "view not null");
		}
		eventBus.post(new RequestShowToastEvent(msg, preferredChatLangView.getRoot()));
	}
}
