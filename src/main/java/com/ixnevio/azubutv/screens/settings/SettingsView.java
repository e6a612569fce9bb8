/*
 * Wires the three rows of the settings screen (channel, language, notifications) to click handlers
 * that forward to a presenter. It also fills the language row's label with the current locale's
 * display name in sentence case. The presenter is attached after construction through
 * setPresenter, and until then clicks are ignored because every handler checks for null.
 */
package com.ixnevio.azubutv.screens.settings;

import android.view.View;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.utils.Tools;
import com.ixnevio.azubutv.widgets.font.IxnevioTextView;

public class SettingsView {

    private static final String TAG = SettingsView.class.getSimpleName();

    private SettingsPresenter presenter;

    private View view;
    private View channelSettingsItem;
    private View languageSettingItem;
    private View notificationSettingsItem;

    public SettingsView(View view) {
        this.view = view;

        initControls(view);
    }

    private void initControls(View view) {
        channelSettingsItem = view.findViewById(R.id.channel_settings_item);
        languageSettingItem = view.findViewById(R.id.language_settings_item);
        notificationSettingsItem = view.findViewById(R.id.notifications_settings_item);

        IxnevioTextView languageLabel = (IxnevioTextView) languageSettingItem.findViewById(R.id.lang_settings_id);
        // The label is read once, at construction, and nothing in this class refreshes it
        // afterwards.
        languageLabel.setText(Tools.toSentenceCase(Container.getInstance().getLocaleManager().getCurrentLanguageDisplayName()));
        // Each handler reads the presenter field at click time, so a presenter set or replaced
        // later takes effect on the next click.
        channelSettingsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onChannelSettingsClick();
                }
            }
        });
        languageSettingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onLanguageSettingsClick();
                }
            }
        });
        notificationSettingsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onNotificationSettingsClick();
                }
            }
        });
    }

    /**
     * May be called at any time after construction, and passing null turns all three rows into
     * no-ops.
     */
    public void setPresenter(SettingsPresenter presenter) {
        this.presenter = presenter;
    }
}
