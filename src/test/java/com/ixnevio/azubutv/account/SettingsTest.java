package com.ixnevio.azubutv.account;

import static com.ixnevio.azubutv.account.UserSteps.menu;
import static com.ixnevio.azubutv.account.UserSteps.next;
import static com.ixnevio.azubutv.account.UserSteps.tap;
import static com.ixnevio.azubutv.account.UserSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnevio.azubutv.AppRunner;
import com.ixnevio.azubutv.MainActivity;
import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.PrefManager;
import com.ixnevio.azubutv.screens.settings.LanguageSettingsActivity;
import com.ixnevio.azubutv.screens.settings.ManageChannelsNotificationActivity;
import com.ixnevio.azubutv.screens.settings.ManageShortcutsActivity;
import com.ixnevio.azubutv.screens.settings.NotificationsSettingsActivity;
import com.ixnevio.azubutv.screens.settings.PreferredChatLangActivity;
import com.ixnevio.azubutv.screens.settings.SettingsDetailActivity;
import com.ixnevio.azubutv.widgets.settings.SwitchSettingsItemView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

/** The settings screens reached from the menu (J33 to J38). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final PrefManager prefs = Container.getInstance().getPrefManager();

    @BeforeClass
    public static void startStandIns() throws Exception {
        AppRunner.backend();
    }

    @After
    public void signOut() throws Exception {
        UserSteps.end();
        if (!Container.getInstance().getBackend().getAuthManager().isAnonymous()) {
            Container.getInstance().logout();
            AppRunner.idle(1_000);
        }
    }

    @Test
    public void channelSettingsAreStoredAsTheyAreSwitched() throws Exception {
        SettingsDetailActivity detail = openChannelSettings();
        boolean compact = prefs.isCompactMode();
        boolean minimize = prefs.isAutoMinimizePlayerMode();
        boolean external = prefs.isExternalPlayerMode();
        boolean warn = prefs.isExternalLinksWarningMode();
        int[] switches = {R.id.compact_mode_switch, R.id.auto_minimize_control, R.id.external_player_control,
                R.id.external_links_warning_control};
        flip(detail, switches);

        assertEquals(!compact, prefs.isCompactMode());
        assertEquals(!minimize, prefs.isAutoMinimizePlayerMode());
        assertEquals(!external, prefs.isExternalPlayerMode());
        assertEquals(!warn, prefs.isExternalLinksWarningMode());
        flip(detail, switches);
        assertEquals(compact, prefs.isCompactMode());
        assertEquals(warn, prefs.isExternalLinksWarningMode());
    }

    @Test
    public void shortcutsAreStoredAsTheyAreSwitched() throws Exception {
        tap(openChannelSettings().findViewById(R.id.channel_settings_manage_item));
        ManageShortcutsActivity shortcuts = next(ManageShortcutsActivity.class).get();
        boolean dismiss = prefs.isSwipeRightToDismissMode();
        boolean minimize = prefs.isSwipeDownToMinimizeMode();
        flip(shortcuts, R.id.swipe_right_to_dismiss, R.id.swipe_down_to_minimize);

        assertEquals(!dismiss, prefs.isSwipeRightToDismissMode());
        assertEquals(!minimize, prefs.isSwipeDownToMinimizeMode());
        flip(shortcuts, R.id.swipe_right_to_dismiss, R.id.swipe_down_to_minimize);
        assertEquals(dismiss, prefs.isSwipeRightToDismissMode());
    }

    @Test
    public void preferredChatLanguageIsAppliedAndShownOnChannelSettings() throws Exception {
        ActivityController<SettingsDetailActivity> detail = openChannelSettingsController();
        tap(detail.get().findViewById(R.id.preferred_chat_lang));
        PreferredChatLangActivity chatLang = next(PreferredChatLangActivity.class).get();
        try {
            tap(text(chatLang.getWindow().getDecorView(), "Tiếng Việt"));
            tap(text(chatLang.findViewById(R.id.ixnevio_action_bar), "Apply"));
            assertEquals(new Locale("vi"), prefs.getPreferredChatLocale());

            back(chatLang);
            assertNotNull(text(detail.get().findViewById(R.id.preferred_chat_lang), "Tiếng Việt"));
        } finally {
            prefs.savePreferredChatLocale(null);
        }
    }

    @Test
    public void appLanguageSwitchRecreatesTheScreensInThatLanguage() throws Exception {
        MainActivity main = UserSteps.start();
        menu(main, "Settings");
        tap(main.findViewById(R.id.language_settings_item));
        ActivityController<LanguageSettingsActivity> language = next(LanguageSettingsActivity.class);
        LanguageSettingsActivity shown = language.get();
        try {
            ListView list = (ListView) shown.findViewById(android.R.id.list);
            int korean = list.getPositionForView(text(list, "한국어"));
            list.performItemClick(list.getChildAt(korean), korean, korean);
            tap(shown.findViewById(R.id.apply_btn_id));
            AppRunner.idle(1_000);

            assertEquals("ko", Locale.getDefault().getLanguage());
            assertNotSame(shown, language.get());
            MainActivity recreated = UserSteps.screen(MainActivity.class);
            assertNotSame(main, recreated);
            assertEquals("한국어 (대한민국)", ((TextView) recreated.findViewById(R.id.lang_settings_id)).getText().toString());
        } finally {
            Container.getInstance().getLocaleManager().setLocale(Locale.US);
            prefs.savePreferredLocale(null);
            AppRunner.idle(1_000);
        }
    }

    @Test
    public void notificationSettingsAreSavedToTheProfileOnTheServer() throws Exception {
        MainActivity main = UserSteps.start();
        UserSteps.signIn(main, "viewer", "viewer-pass");
        menu(main, "Settings");
        NotificationsSettingsActivity notifications = openNotifications(main);
        boolean email = checked(notifications, R.id.email_notifications_switch);
        flip(notifications, R.id.email_notifications_switch);
        back(notifications);

        notifications = openNotifications(main);
        assertEquals(!email, checked(notifications, R.id.email_notifications_switch));
        flip(notifications, R.id.email_notifications_switch);
        back(notifications);
    }

    @Test
    public void notificationsPerFollowedChannelAreSavedOnLeaving() throws Exception {
        MainActivity main = UserSteps.start();
        UserSteps.signIn(main, "viewer", "viewer-pass");
        menu(main, "Settings");
        NotificationsSettingsActivity notifications = openNotifications(main);
        ActivityController<ManageChannelsNotificationActivity> channels = openChannels(notifications);
        assertNotNull(text(channels.get().getWindow().getDecorView(), "alice"));
        tap(text(channels.get().getWindow().getDecorView(), "carol"));
        back(channels.get());

        channels = openChannels(notifications);
        assertTrue(switchOf(channels.get(), "carol").isChecked());
        tap(text(channels.get().getWindow().getDecorView(), "carol"));
        back(channels.get());
    }

    private static SettingsDetailActivity openChannelSettings() throws Exception {
        return openChannelSettingsController().get();
    }

    private static ActivityController<SettingsDetailActivity> openChannelSettingsController() throws Exception {
        MainActivity main = UserSteps.start();
        menu(main, "Settings");
        tap(main.findViewById(R.id.channel_settings_item));
        return next(SettingsDetailActivity.class);
    }

    private static NotificationsSettingsActivity openNotifications(MainActivity main) throws Exception {
        tap(main.findViewById(R.id.notifications_settings_item));
        NotificationsSettingsActivity notifications = next(NotificationsSettingsActivity.class).get();
        AppRunner.idleUntil(() -> notifications.findViewById(R.id.email_notifications_switch).isShown(), 10_000);
        return notifications;
    }

    private static ActivityController<ManageChannelsNotificationActivity> openChannels(Activity notifications) throws Exception {
        tap(notifications.findViewById(R.id.notification_manage_channels_item));
        ActivityController<ManageChannelsNotificationActivity> channels = next(ManageChannelsNotificationActivity.class);
        AppRunner.idleUntil(() -> text(channels.get().getWindow().getDecorView(), "carol") != null, 10_000);
        return channels;
    }

    private static void flip(Activity activity, int... switchIds) {
        for (int id : switchIds) {
            tap(activity.findViewById(id).findViewById(R.id.switch_container));
        }
    }

    private static SwitchSettingsItemView switchOf(Activity activity, String label) {
        android.view.View view = text(activity.getWindow().getDecorView(), label);
        while (!(view instanceof SwitchSettingsItemView)) {
            view = (android.view.View) view.getParent();
        }
        return (SwitchSettingsItemView) view;
    }

    private static boolean checked(Activity activity, int switchId) {
        return ((SwitchSettingsItemView) activity.findViewById(switchId)).isChecked();
    }

    /** The back arrow of the screen's action bar; the screen under it comes back. */
    private static void back(Activity activity) throws Exception {
        tap(activity.findViewById(R.id.ixnevio_action_bar).findViewById(R.id.left_container));
        assertTrue(activity.isFinishing());
        UserSteps.closed();
    }
}
