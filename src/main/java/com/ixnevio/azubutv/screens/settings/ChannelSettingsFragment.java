/*
 * Shows the app-wide channel settings screen. Three switches each mirror a preference in the
 * container's pref manager: each is read when the view is created and written back at once on
 * every change, with no apply or cancel step. A "manage shortcuts" row forwards clicks to the
 * hosting context, which onAttach requires to implement OnManageShortcutsItemClickListener;
 * onDetach drops that reference. The action bar's back button arrives as a bus event and triggers
 * the activity's back handling.
 */
package com.ixnevio.azubutv.screens.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioFragment;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.widgets.actionbar.IxnevioActionBar;
import com.ixnevio.azubutv.widgets.actionbar.events.AbBackButtonClickEvent;
import com.ixnevio.azubutv.widgets.settings.SwitchSettingsItemView;

public class ChannelSettingsFragment extends IxnevioFragment {
    private SwitchSettingsItemView compactModeSwitch;
    private SwitchSettingsItemView autoMinimizeChannelSwitch;

    private SwitchSettingsItemView externalLinksWarningSwitch;
    private IxnevioActionBar actionBar;
    private View manageShortcutsView;

    private OnManageShortcutsItemClickListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching it to the container, because the fragment framework attaches
        // the returned view. Controls are wired before the action bar.
        final View settingsView = inflater.inflate(R.layout.channel_settings, container, false);
        initControls(settingsView);
        initActionBar(settingsView);
        return settingsView;
    }

    /**
     * Each listener is attached after the initial setChecked, so loading the stored value cannot
     * trigger a save.
     */
    private void initControls(View view) {
        compactModeSwitch = (SwitchSettingsItemView) view.findViewById(R.id.compact_mode_switch);
        compactModeSwitch.setChecked(getCompactModeOptions());
        compactModeSwitch.setOnItemStateChangeListener(new SwitchSettingsItemView.OnItemStateChangeListener() {
            @Override
            public void onModeChanged(boolean state) {
                saveCompactOptions(state);
            }
        });

        autoMinimizeChannelSwitch = (SwitchSettingsItemView) view.findViewById(R.id.auto_minimize_control);
        autoMinimizeChannelSwitch.setChecked(getAutoMinimizePlayerOptions());
        autoMinimizeChannelSwitch.setOnItemStateChangeListener(
                new SwitchSettingsItemView.OnItemStateChangeListener() {
                    @Override
                    public void onModeChanged(boolean state) {
                        saveAutoMinimizeOptions(state);
                    }
                });

        externalLinksWarningSwitch = (SwitchSettingsItemView) view.findViewById(R.id.external_links_warning_control);
        externalLinksWarningSwitch.setChecked(getExternalLinksWarningOptions());
        externalLinksWarningSwitch.setOnItemStateChangeListener(
                new SwitchSettingsItemView.OnItemStateChangeListener() {
                    @Override
                    public void onModeChanged(boolean state) {
                        saveExternalLinksWarningOptions(state);
                    }
                });

        manageShortcutsView = view.findViewById(R.id.channel_settings_manage_item);
        manageShortcutsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener is set in onAttach, so it is non-null while the fragment is attached.
                mListener.onClick();
            }
        });
    }

    /**
     * Registering on getEventBus() is what routes the action bar's back click, posted on the same
     * bus, to onEvent(AbBackButtonClickEvent). The title comes from a string resource, converted
     * to upper case.
     */
    public void initActionBar(View view) {
        actionBar = (IxnevioActionBar) view.findViewById(R.id.ixnevio_action_bar);
        actionBar.setLeftIcon(IxnevioActionBar.LeftIcon.BACK);
        actionBar.setMiddleText(getResources().getString(R.string.channel_settings_camel_case_str).toUpperCase());
        actionBar.setEventBus(getEventBus());
        actionBar.setSearchIconVisible(false);
        actionBar.setBackgroundColorResource(R.color.ixnevio_black);
        getEventBus().register(this);
    }

    /**
     * Handles the action bar back button the same way as the activity's own back navigation.
     */
    public void onEvent(AbBackButtonClickEvent event) {
        getActivity().onBackPressed();
    }

    /**
     * Each of these writes straight to preferences on every switch change.
     */
    private void saveAutoMinimizeOptions(boolean isAutoMinimize) {
        Container.getInstance().getPrefManager().setAutoMinimizePlayerMode(isAutoMinimize);
    }

    private void saveExternalLinksWarningOptions(boolean isExternalLinksWarningOptions) {
        Container.getInstance().getPrefManager().setExternalLinksWarningMode(isExternalLinksWarningOptions);
    }

    private void saveCompactOptions(boolean isCompactMode) {
        Container.getInstance().getPrefManager().setCompactMode(isCompactMode);
    }

    private boolean getCompactModeOptions() {
        return Container.getInstance().getPrefManager().isCompactMode();
    }

    private boolean getAutoMinimizePlayerOptions() {
        return Container.getInstance().getPrefManager().isAutoMinimizePlayerMode();
    }

    private boolean getExternalLinksWarningOptions() {
        return Container.getInstance().getPrefManager().isExternalLinksWarningMode();
    }

    /**
     * Throws when the host context does not implement the listener, so this fragment can only be
     * attached to hosts that handle the manage-shortcuts click.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnManageShortcutsItemClickListener) {
            mListener = (OnManageShortcutsItemClickListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Clears the host reference so the detached fragment no longer holds it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the hosting context and called with no arguments when the manage-shortcuts
     * row is clicked.
     */
    public interface OnManageShortcutsItemClickListener {
        void onClick();
    }
}
