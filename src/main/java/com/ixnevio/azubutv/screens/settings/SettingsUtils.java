/*
 * Turns a locale into the label shown for a chat language, with fixed labels for Chinese in the CN
 * and TW regions.
 */
package com.ixnevio.azubutv.screens.settings;

import android.support.annotation.Nullable;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.Container;

import java.util.Locale;

public class SettingsUtils {

	public static String getCurrentLanguageDisplayName(Locale locale){
		String displayName = getFixedChineseDisplayName();
		if (displayName == null) {
			// Names the locale in its own language, so German gives "Deutsch".
			displayName = locale.getDisplayName(locale);
		}
		return displayName;	
	}
	
	@Nullable
	private static String getFixedChineseDisplayName(){
		String region = Container.getInstance().getActiveRegionCode();
		// These checks use the app's active language and region rather than the locale passed in.
		if ( ("zh".equalsIgnoreCase(Container.getInstance().getActiveLanguageCode())) ) {
			if (region.equalsIgnoreCase("CN")){
				return Container.getInstance().getContext().getResources().getString(R.string.lang_display_name_zh_cn);
			} else if (region.equalsIgnoreCase("TW")){
				return Container.getInstance().getContext().getResources().getString(R.string.lang_display_name_zh_tw);
			}
		}
		return null;
	}
}
