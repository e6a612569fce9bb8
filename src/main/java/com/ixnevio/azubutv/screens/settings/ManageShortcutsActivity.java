/*
 * Shows two switches for channel gestures, swipe right to dismiss and swipe down to minimize, each
 * backed by a preference in the Container's pref manager. initControls loads each saved value into
 * its switch and writes every toggle straight back, so leaving needs no save step. onCreate also
 * sets up a black action bar, turns on the cast mini controller and adds a cast button to the
 * action bar.
 */
package com.ixnevio.azubutv.screens.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.global.ActiveLanguage;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.navigation.type.ScreenAnimType;
import com.ixnevio.azubutv.screens.channel.view.ActionBarCastButtonView;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.widgets.actionbar.IxnevioActionBar;
import com.ixnevio.azubutv.widgets.settings.SwitchSettingsItemView;

public class ManageShortcutsActivity extends IxnevioTvActivity {

    private SwitchSettingsItemView swipeRightToDismissSwitch;
    private SwitchSettingsItemView swipeRightToMinimizeSwitch;
    private IxnevioActionBar actionBar;

    /**
     * Builds a plain explicit intent for this screen, with no extras.
     */
    public static Intent getCallingIntent(Context context){
        Intent intent = new Intent(context, ManageShortcutsActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_manage_shortcuts_view);
        navigationBackManager.setScreenAnimType(ScreenAnimType.LEFT_TO_RIGHT_TYPE);

        initControls();
        initActionBar();
        // Turns on the cast mini controller, then adds a cast button to the action bar using the
        // activity's event bus.
        getCast().enableMiniController();
        ActionBarCastButtonView.create(getIxnevioActionBar(), getEventBus(), true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * In layout type A, it scales the first switch's current text size to 70% for Korean and
     * Russian (20 becomes 14, for example), and other languages keep that size. Any other layout
     * type gets a fixed 13.
     */
    private void adjustTextSize() {
        ActiveLanguage lang = Container.getInstance().getActiveLanguage();
        if (LayoutHelper.getLayoutType(this) == LayoutHelper.LayoutType.A) {
            float size = swipeRightToDismissSwitch.getItemTextSize();
            switch (lang) {
                case KO:
                    size *= 0.7f;
                    break;
                case RU:
                    size *= 0.7f;
                    break;
            }
            swipeRightToDismissSwitch.setItemTextSize(size);
            swipeRightToDismissSwitch.setItemTextSize(size);
        } else {
            swipeRightToDismissSwitch.setItemTextSize(13f);
            swipeRightToDismissSwitch.setItemTextSize(13f);
        }
    }

    private void initControls(){
        swipeRightToDismissSwitch = (SwitchSettingsItemView) findViewById(R.id.swipe_right_to_dismiss);
        // The saved value is applied before the listener is attached, so the initial state cannot
        // trigger a save.
        swipeRightToDismissSwitch.setChecked(getSwipeRightToDismissOptions());
        swipeRightToDismissSwitch.setOnItemStateChangeListener(new SwitchSettingsItemView.OnItemStateChangeListener() {
            @Override
            public void onModeChanged(boolean state) {
                saveSwipeRightToDismissOptions(state);
            }
        });

        // This second switch is bound to the swipe_down_to_minimize view and reads and writes the
        // swipe-down-to-minimize preference.
        swipeRightToMinimizeSwitch = (SwitchSettingsItemView) findViewById(R.id.swipe_down_to_minimize);
        swipeRightToMinimizeSwitch.setChecked(getSwipeDownToMinimizeOptions());
        swipeRightToMinimizeSwitch.setOnItemStateChangeListener(new SwitchSettingsItemView.OnItemStateChangeListener() {
            @Override
            public void onModeChanged(boolean state) {
                saveSwipeDownToMinimizeOptions(state);
            }
        });
    }

    public void initActionBar() {
        actionBar = (IxnevioActionBar) findViewById(R.id.ixnevio_action_bar);
        actionBar.setLeftIcon(IxnevioActionBar.LeftIcon.BACK);
        actionBar.setMiddleText(getResources().getString(R.string.channel_shortcuts_all_caps_str).toUpperCase());
        actionBar.setSearchIconVisible(false);
        actionBar.setBackgroundColorResource(R.color.ixnevio_black);
    }

    /**
     * Each toggle is written immediately; nothing is batched.
     */
    private void saveSwipeRightToDismissOptions(boolean isEnable){
        Container.getInstance().getPrefManager().setSwipeRightToDismissMode(isEnable);
    }

    private void saveSwipeDownToMinimizeOptions(boolean isEnable){
        Container.getInstance().getPrefManager().setSwipeDownToMinimizeMode(isEnable);
    }

    /**
     * Both getters read the pref manager each time, so the switches show the values stored when
     * onCreate runs.
     */
    private boolean getSwipeRightToDismissOptions(){
        return Container.getInstance().getPrefManager().isSwipeRightToDismissMode();
    }

    private boolean getSwipeDownToMinimizeOptions(){
        return Container.getInstance().getPrefManager().isSwipeDownToMinimizeMode();
    }
}
