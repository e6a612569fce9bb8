/*
 * Hosts LanguageSettingFragment as its single fragment and slides left to right on back
 * navigation.
 */
package com.ixnevio.azubutv.screens.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixnevio.azubutv.global.locale.LocaleChangedEvent;
import com.ixnevio.azubutv.navigation.type.ScreenAnimType;
import com.ixnevio.azubutv.screens.SingleFragmentActivity;

public class LanguageSettingsActivity extends SingleFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigationBackManager.setScreenAnimType(ScreenAnimType.LEFT_TO_RIGHT_TYPE);
    }

    @Override
    protected Fragment createFragment() {
        return new LanguageSettingFragment();
    }

    /**
     * An empty override, so a locale change event does nothing extra here; the fragment recreates
     * the activity itself.
     */
    @Override
    public void onEvent(LocaleChangedEvent lang) {
    }
}
