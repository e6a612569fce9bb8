/*
 * A fragment version of the shortcuts screen: the same two switches load their saved preference
 * and write each toggle straight back through the pref manager. Its action bar posts to this
 * fragment's event bus, and the fragment registers itself on that bus, so the back icon arrives as
 * AbBackButtonClickEvent and becomes a back press on the host activity.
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

public class ManageShortcutsFragment extends IxnevioFragment {

    private SwitchSettingsItemView swipeRightToDismissSwitch;
    private SwitchSettingsItemView swipeRightToMinimizeSwitch;
    private IxnevioActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.settings_manage_shortcuts_view, container, false);
        // Controls are wired before the view is returned, so their state is set before the first
        // layout pass.
        initControls(v);
        initActionBar(v);
        return v;
    }

    private void initControls(View v){
        swipeRightToDismissSwitch = (SwitchSettingsItemView) v.findViewById(R.id.swipe_right_to_dismiss);
        // The stored value is applied before the listener is attached, so the initial state cannot
        // trigger a save.
        swipeRightToDismissSwitch.setChecked(getSwipeRightToDismissOptions());
        swipeRightToDismissSwitch.setOnItemStateChangeListener(new SwitchSettingsItemView.OnItemStateChangeListener() {
            @Override
            public void onModeChanged(boolean state) {
                saveSwipeRightToDismissOptions(state);
            }
        });

        swipeRightToMinimizeSwitch = (SwitchSettingsItemView) v.findViewById(R.id.swipe_down_to_minimize);
        // This second switch is bound to swipe_down_to_minimize and reads and writes the
        // swipe-down-to-minimize preference.
        swipeRightToMinimizeSwitch.setChecked(getSwipeDownToMinimizeOptions());
        swipeRightToMinimizeSwitch.setOnItemStateChangeListener(new SwitchSettingsItemView.OnItemStateChangeListener() {
            @Override
            public void onModeChanged(boolean state) {
                saveSwipeDownToMinimizeOptions(state);
            }
        });
    }

    public void initActionBar(View v) {
        actionBar = (IxnevioActionBar) v.findViewById(R.id.ixnevio_action_bar);
        actionBar.setLeftIcon(IxnevioActionBar.LeftIcon.BACK);
        actionBar.setMiddleText(getResources().getString(R.string.channel_shortcuts_all_caps_str).toUpperCase());
        // Action bar events go to the fragment's own bus, which the fragment registers on below,
        // not to the activity's bus.
        actionBar.setEventBus(getEventBus());
        actionBar.setSearchIconVisible(false);
        actionBar.setBackgroundColorResource(R.color.ixnevio_black);
        // Registered on each onCreateView, so this object receives AbBackButtonClickEvent from its
        // action bar.
        getEventBus().register(this);
    }

    public void onEvent(AbBackButtonClickEvent e) {
        // Hands the back click to the host activity's own back handling.
        getActivity().onBackPressed();
    }

    private void saveSwipeRightToDismissOptions(boolean isEnable){
        // Each toggle is saved at once, so leaving the screen needs no extra step.
        Container.getInstance().getPrefManager().setSwipeRightToDismissMode(isEnable);
    }

    private void saveSwipeDownToMinimizeOptions(boolean isEnable){
        Container.getInstance().getPrefManager().setSwipeDownToMinimizeMode(isEnable);
    }

    private boolean getSwipeRightToDismissOptions(){
        return Container.getInstance().getPrefManager().isSwipeRightToDismissMode();
    }

    private boolean getSwipeDownToMinimizeOptions(){
        return Container.getInstance().getPrefManager().isSwipeDownToMinimizeMode();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
