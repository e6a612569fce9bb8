/*
 * Walks from the side menu into each settings screen and checks that what is switched or picked
 * there is stored. That covers channel and shortcut switches in PrefManager, the preferred chat
 * language, the app language with its recreated screens, and notification settings saved to the
 * signed-in viewer's profile on the server. Switches are flipped twice so each test puts the
 * stored values back, and the language tests reset their locale in finally. After each test the
 * screens are ended and the user signed out.
 */
package com.ixnevio.azubutv.account;

import static com.ixnevio.azubutv.account.UserSteps.menu;
import static com.ixnevio.azubutv.account.UserSteps.next;
import static com.ixnevio.azubutv.account.UserSteps.tap;
import static com.ixnevio.azubutv.account.UserSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnevio.azubutv.AppRunner;
import com.ixnevio.azubutv.MainActivity;
import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.ConnectivityNotifier;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.PrefManager;
import com.ixnevio.azubutv.screens.settings.LanguageSettingsActivity;
import com.ixnevio.azubutv.screens.settings.ManageChannelsNotificationActivity;
import com.ixnevio.azubutv.screens.settings.ManageShortcutsActivity;
import com.ixnevio.azubutv.screens.settings.NotificationsSettingsActivity;
import com.ixnevio.azubutv.screens.settings.PreferredChatLangActivity;
import com.ixnevio.azubutv.screens.settings.SettingsDetailActivity;
import com.ixnevio.azubutv.screens.settings.presenter.NotificationSettingsPresenter;
import com.ixnevio.azubutv.widgets.settings.SwitchSettingsItemView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Locale;

import de.greenrobot.event.EventBus;

/** The settings screens reached from the menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The settings of the app as it runs now: each start is a new process. */
    private static PrefManager prefs() {
        // Fetched through the Container on every call rather than kept in a field, so each check
        // reads the PrefManager of the app running now.
        return Container.getInstance().getPrefManager();
    }

    @BeforeClass
    public static void startStandIns() throws Exception {
        AppRunner.backend();
    }

    @After
    public void leave() throws Exception {
        UserSteps.end();
        UserSteps.signOut();
    }

    @Test
    public void channelSettingsAreStoredAsTheyAreSwitched() throws Exception {
        SettingsDetailActivity detail = openSettingsRow(R.id.channel_settings_item, SettingsDetailActivity.class);
        // All four values are read before any switch flips, so each assertion compares against its
        // own starting value whatever the defaults are.
        boolean[] before = {prefs().isCompactMode(), prefs().isAutoMinimizePlayerMode(), prefs().isExternalPlayerMode(),
                prefs().isExternalLinksWarningMode()};
        int[] switches = {R.id.compact_mode_switch, R.id.auto_minimize_control, R.id.external_player_control,
                R.id.external_links_warning_control};
        flip(detail, switches);
        assertEquals(!before[0], prefs().isCompactMode());
        assertEquals(!before[1], prefs().isAutoMinimizePlayerMode());
        assertEquals(!before[2], prefs().isExternalPlayerMode());
        assertEquals(!before[3], prefs().isExternalLinksWarningMode());
        // The second flip restores all four; only the first is asserted back.
        flip(detail, switches);
        assertEquals(before[0], prefs().isCompactMode());
    }

    @Test
    public void shortcutsAreStoredAsTheyAreSwitched() throws Exception {
        // Manage shortcuts is a row on the channel settings screen, so that screen is opened
        // first.
        tap(openSettingsRow(R.id.channel_settings_item, SettingsDetailActivity.class)
                .findViewById(R.id.channel_settings_manage_item));
        ManageShortcutsActivity shortcuts = next(ManageShortcutsActivity.class).get();
        boolean dismiss = prefs().isSwipeRightToDismissMode();
        boolean minimize = prefs().isSwipeDownToMinimizeMode();
        flip(shortcuts, R.id.swipe_right_to_dismiss, R.id.swipe_down_to_minimize);
        assertEquals(!dismiss, prefs().isSwipeRightToDismissMode());
        assertEquals(!minimize, prefs().isSwipeDownToMinimizeMode());
        flip(shortcuts, R.id.swipe_right_to_dismiss, R.id.swipe_down_to_minimize);
        assertEquals(dismiss, prefs().isSwipeRightToDismissMode());
    }

    @Test
    public void preferredChatLanguageIsAppliedAndShownOnChannelSettings() throws Exception {
        SettingsDetailActivity detail = openSettingsRow(R.id.channel_settings_item, SettingsDetailActivity.class);
        tap(detail.findViewById(R.id.preferred_chat_lang));
        PreferredChatLangActivity chatLang = next(PreferredChatLangActivity.class).get();
        try {
            tap(text(chatLang.findViewById(R.id.chat_lang_rv), "Tiếng Việt"));
            // The stored locale is checked after Apply on the action bar, not after the pick
            // alone.
            tap(text(chatLang.findViewById(R.id.ixnevio_action_bar), "Apply"));
            assertEquals(new Locale("vi"), prefs().getPreferredChatLocale());
            back(chatLang);
            // Back on channel settings, the row names the chosen language in that language.
            assertNotNull(text(detail.findViewById(R.id.preferred_chat_lang), "Tiếng Việt"));
        } finally {
            // Saving null clears the chat locale so later tests start without one.
            prefs().savePreferredChatLocale(null);
        }
    }

    @Test
    public void appLanguageSwitchRecreatesTheScreensInThatLanguage() throws Exception {
        MainActivity main = UserSteps.start();
        LanguageSettingsActivity language = openSettingsRow(R.id.language_settings_item, LanguageSettingsActivity.class);
        try {
            ListView list = (ListView) language.findViewById(android.R.id.list);
            // performItemClick needs the position as well as the view, so the Korean row's
            // position is found from its text first.
            int korean = list.getPositionForView(text(list, "한국어"));
            list.performItemClick(list.getChildAt(korean), korean, korean);
            tap(language.findViewById(R.id.apply_btn_id));
            // Applying recreates the activities, so the old references go stale and the screens
            // are fetched again through UserSteps.screen.
            AppRunner.idle(1_000);

            assertEquals("ko", Locale.getDefault().getLanguage());
            assertNotSame(language, UserSteps.screen(LanguageSettingsActivity.class));
            MainActivity recreated = UserSteps.screen(MainActivity.class);
            assertNotSame(main, recreated);
            // The recreated MainActivity names the locale in Korean with its country, and the
            // channel settings label is translated.
            assertEquals("한국어 (대한민국)", ((TextView) recreated.findViewById(R.id.lang_settings_id)).getText().toString());
            assertNotNull(text(recreated.findViewById(R.id.channel_settings_item), "채널 설정"));

            language = UserSteps.screen(LanguageSettingsActivity.class);
            list = (ListView) language.findViewById(android.R.id.list);
            // The first row of the list switches back to English, as the next check shows.
            list.performItemClick(list.getChildAt(0), 0, 0);
            tap(language.findViewById(R.id.apply_btn_id));
            AppRunner.idle(1_000);
            assertNotNull(text(UserSteps.screen(MainActivity.class).findViewById(R.id.channel_settings_item), "Channel settings"));
        } finally {
            // Both the live locale and the saved preference are reset, then the idle lets any
            // recreation end before the next test.
            Container.getInstance().getLocaleManager().setLocale(Locale.US);
            prefs().savePreferredLocale(null);
            AppRunner.idle(1_000);
        }
    }

    @Test
    public void notificationSettingsAreSavedToTheProfileOnTheServer() throws Exception {
        NotificationsSettingsActivity notifications = openNotifications();
        // Counts NotificationSettingsPresenter subscribers on the connectivity bus while the
        // screen is open. After back there must be one fewer, which shows leaving the screen
        // unregisters its presenter.
        long presenters = AppRunner.subscribers(connectivityBus(), NotificationSettingsPresenter.class);
        boolean email = ((SwitchSettingsItemView) notifications.findViewById(R.id.email_notifications_switch)).isChecked();
        flip(notifications, R.id.email_notifications_switch);
        back(notifications);
        assertEquals(presenters - 1, AppRunner.subscribers(connectivityBus(), NotificationSettingsPresenter.class));

        // Reopening reads the switch back and must show the flipped value; the second flip and
        // back restore it.
        notifications = openSettingsRow(R.id.notifications_settings_item, NotificationsSettingsActivity.class);
        assertEquals(!email, ((SwitchSettingsItemView) notifications.findViewById(R.id.email_notifications_switch)).isChecked());
        flip(notifications, R.id.email_notifications_switch);
        back(notifications);
    }

    @Test
    public void notificationsPerFollowedChannelAreSavedOnLeaving() throws Exception {
        NotificationsSettingsActivity notifications = openNotifications();
        tap(notifications.findViewById(R.id.notification_manage_channels_item));
        ManageChannelsNotificationActivity channels = next(ManageChannelsNotificationActivity.class).get();
        // The followed channels load after the screen opens, so the wait is for carol's row.
        AppRunner.idleUntil(() -> text(channels.getWindow().getDecorView(), "carol") != null, 10_000);
        boolean carol = switchOf(channels, "carol").isChecked();
        // Tapping carol's label toggles her switch; it is saved on leaving, as the reopened list
        // shows.
        tap(text(channels.getWindow().getDecorView(), "carol"));
        back(channels);

        tap(notifications.findViewById(R.id.notification_manage_channels_item));
        ManageChannelsNotificationActivity again = next(ManageChannelsNotificationActivity.class).get();
        AppRunner.idleUntil(() -> text(again.getWindow().getDecorView(), "carol") != null, 10_000);
        assertEquals(!carol, switchOf(again, "carol").isChecked());
        tap(text(again.getWindow().getDecorView(), "carol"));
        back(again);
    }

    /** Menu, Settings, then the row; returns the screen the row opened. */
    private static <T extends Activity> T openSettingsRow(int row, Class<T> screen) throws Exception {
        // Reuses the MainActivity already on screen and starts one only if there is none. Settings
        // is chosen from the menu only when the row is not yet in the view tree, so a call made
        // right after going back skips the menu.
        MainActivity main = UserSteps.screen(MainActivity.class);
        if (main == null) {
            main = UserSteps.start();
        }
        if (main.findViewById(row) == null) {
            menu(main, "Settings");
        }
        tap(main.findViewById(row));
        return next(screen).get();
    }

    /** Notifications settings as the signed-in viewer, once the profile has loaded. */
    private static NotificationsSettingsActivity openNotifications() throws Exception {
        UserSteps.signIn(UserSteps.start(), "viewer", "viewer-pass");
        NotificationsSettingsActivity notifications = openSettingsRow(R.id.notifications_settings_item,
                NotificationsSettingsActivity.class);
        AppRunner.idleUntil(() -> notifications.findViewById(R.id.email_notifications_switch).isShown(), 10_000);
        return notifications;
    }

    private static void flip(Activity activity, int... switchIds) {
        for (int id : switchIds) {
            // Each id names a settings row; the tap goes to the row's switch_container child.
            tap(activity.findViewById(id).findViewById(R.id.switch_container));
        }
    }

    private static SwitchSettingsItemView switchOf(Activity activity, String label) {
        // The same climb as in MenuTest, up from the label to the enclosing
        // SwitchSettingsItemView.
        View view = text(activity.getWindow().getDecorView(), label);
        while (!(view instanceof SwitchSettingsItemView)) {
            view = (View) view.getParent();
        }
        return (SwitchSettingsItemView) view;
    }

    /** The bus of the app's one connectivity notifier, which outlives every screen. */
    private static EventBus connectivityBus() throws Exception {
        // The private eventBus field is read by reflection; if ConnectivityNotifier renames it,
        // getDeclaredField throws NoSuchFieldException.
        Field bus = ConnectivityNotifier.class.getDeclaredField("eventBus");
        bus.setAccessible(true);
        return (EventBus) bus.get(Container.getInstance().getConnectivityNotifier());
    }

    /** The back arrow of the screen's action bar; the screen under it comes back. */
    private static void back(Activity activity) throws Exception {
        // The left container of the custom action bar is the back arrow, and the screen must be
        // finishing straight after the tap.
        tap(activity.findViewById(R.id.ixnevio_action_bar).findViewById(R.id.left_container));
        assertTrue(activity.isFinishing());
        UserSteps.closed();
    }
}
