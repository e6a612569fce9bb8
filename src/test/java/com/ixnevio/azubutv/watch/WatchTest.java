package com.ixnevio.azubutv.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brightcove.player.view.BaseVideoView;
import com.flurry.android.FlurryAgent;
import com.ixnevio.azubutv.AppRunner;
import com.ixnevio.azubutv.MainActivity;
import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.auth.AuthActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.npaw.plugin.Youbora;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import co.dorteza.showcaseview.ShowcaseView;

/**
 * Watching from the start: a tile posts NavigateToChannelEvent, the channel screen opens inside
 * MainActivity and plays on the player stand-in against the backend stand-in. The screen is tall enough for the tabs' lists to lay out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class WatchTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        AppRunner.backend();
    }

    @Test
    public void liveChannelTileOpensThePlayerWhichFollowsTheStandIn() throws Exception {
        MainActivity main = start();
        tap(text(main.findViewById(R.id.content_frame), "Alice mines the asteroid belt"));
        View channel = channel(main);
        BaseVideoView video = (BaseVideoView) main.findViewById(R.id.videoView);
        await(video::isPlaying);
        assertNotNull(text(channel, "Live: belt run #42"));
        assertNotNull(text(channel.findViewById(R.id.top_overlay_bar), "LIVE"));

        tap(channel.findViewById(R.id.play_pause));
        await(() -> !video.isPlaying());
    }

    @Test
    public void vodTileShowsTheDurationAndTheProgressClock() throws Exception {
        MainActivity main = start();
        menu(main, "VIDEOS");
        tap(await(() -> text(main.findViewById(R.id.content_frame), "Belt run #41 highlights")));
        View channel = channel(main);
        TextView current = (TextView) channel.findViewById(R.id.time_current);
        await(() -> "12:34".equals(((TextView) channel.findViewById(R.id.time)).getText().toString()));
        String before = current.getText().toString();
        await(() -> !before.equals(current.getText().toString()));
        assertNotNull(text(channel.findViewById(R.id.top_overlay_bar), "VIDEO"));
    }

    @Test
    public void offlineChannelShowsItsOverlay() throws Exception {
        MainActivity main = start();
        menu(main, "Channels");
        tap(await(() -> text(main.findViewById(R.id.content_frame), "carol")));
        View overlay = await(() -> shown(channel(main).findViewById(R.id.offline_metadata_overlay)));
        assertNotNull(text(overlay, "OFFLINE"));
        assertFalse(((BaseVideoView) main.findViewById(R.id.videoView)).isPlaying());
    }

    @Test
    public void adsPluginAsksForAdsButSubscribersSkipIt() throws Exception {
        MainActivity main = start();
        menu(main, "VIDEOS");
        click(await(() -> text(main.findViewById(R.id.content_frame), "Tactics cup: semi-final")));
        BaseVideoView video = (BaseVideoView) main.findViewById(R.id.videoView);
        List<Object> adRequests = new ArrayList<>();
        video.getEventEmitter().on("adsRequestForVideo", e -> adRequests.add(e.properties.get("adsRequests")));
        View channel = channel(main);
        await(video::isPlaying);
        assertEquals(1, adRequests.size());
        assertTrue(String.valueOf(adRequests), adRequests.get(0).toString().contains("carol-vod.xml"));

        signIn();
        try {
            await(() -> Container.getInstance().getBackend().getServices().getChannel("carol").getSubscription().isSubscribed());
            tap(text(channel, "Videos"));
            View bar = channel.findViewById(R.id.top_overlay_bar);
            tap(await(() -> text(channel.findViewById(R.id.videos_recycler_view), "Opening moves explained")));
            await(() -> text(bar, "Opening moves explained") != null && video.isPlaying());
            tap(text(channel.findViewById(R.id.videos_recycler_view), "Tactics cup: semi-final"));
            await(() -> text(bar, "Tactics cup: semi-final") != null && video.isPlaying());
            assertEquals(1, adRequests.size());
        } finally {
            signOut();
        }
    }

    @Test
    public void renditionMenuListsTheLinksAndRestartsOnTheChoice() throws Exception {
        MainActivity main = start();
        tap(text(main.findViewById(R.id.content_frame), "Alice mines the asteroid belt"));
        View channel = channel(main);
        BaseVideoView video = (BaseVideoView) main.findViewById(R.id.videoView);
        List<String> sources = sources(video);
        await(video::isPlaying);
        View menu = channel.findViewById(R.id.options_menu_layout);
        tap(channel.findViewById(R.id.rendition_button));
        assertEquals(List.of("Video quality", "Auto", "720p", "360p"), AppRunner.visibleTexts(menu).subList(0, 4));
        try {
            tap(text(menu, "360p"));
            await(() -> video.isPlaying() && sources.get(sources.size() - 1).endsWith("/media/video-101-360p.m3u8"));
            assertEquals("360p", ((TextView) channel.findViewById(R.id.rendition_button)).getText().toString());
        } finally {
            tap(channel.findViewById(R.id.rendition_button));
            tap(text(menu, "Auto"));
            AppRunner.idle(500);
        }
    }

    @Test
    public void videosTabPlaysAPastVideoAndWatchLiveNowReturnsToLive() throws Exception {
        MainActivity main = start();
        tap(text(main.findViewById(R.id.content_frame), "Alice mines the asteroid belt"));
        View channel = channel(main);
        tap(text(channel, "Videos"));
        View list = channel.findViewById(R.id.videos_recycler_view);
        await(() -> text(list, "Belt run #41 highlights"));
        tap(text(list, "Beginner mining guide"));
        View bar = channel.findViewById(R.id.top_overlay_bar);
        await(() -> text(bar, "Beginner mining guide"));
        assertNotNull(text(bar, "VIDEO"));

        tap(await(() -> text(channel, "Watch live now")));
        await(() -> text(bar, "Live: belt run #42"));
        assertNotNull(text(bar, "LIVE"));
    }

    @Test
    public void profileTabShowsBioSocialLinksCountersAndSubscription() throws Exception {
        MainActivity main = start();
        menu(main, "VIDEOS");
        tap(await(() -> text(main.findViewById(R.id.content_frame), "Opening moves explained")));
        View channel = channel(main);
        tap(await(() -> text(channel, "Profile")));
        await(() -> text(channel, "Tournament casts every weekend."));
        // A guest is offered the subscription; the dialog tells where to take it.
        tap(await(() -> shown(channel.findViewById(R.id.subscribe_btn_id))));
        TextView howTo = (TextView) inDialog(R.id.message_content_tv);
        assertTrue(howTo.isShown() && howTo.getText().toString().endsWith("http://127.0.0.1/carol"));
        tap(inDialog(R.id.message_ok_btn));
        assertFalse(howTo.isShown());
        signIn();
        try {
            await(channel.findViewById(R.id.subscribe_btn_id)::isShown);
            assertNotNull(text(channel.findViewById(R.id.counters_bp_id), "8,280"));
            tap(channel.findViewById(R.id.youtube_profile_button));
            Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("http://127.0.0.1/social/carol/youtube", browser.getDataString());
        } finally {
            signOut();
        }
    }

    @Test
    public void followAsksAnonymousUsersToSignInThenFollowsAndUnfollows() throws Exception {
        MainActivity main = start();
        tap(text(main.findViewById(R.id.content_frame), "Bob's weekend rally"));
        View channel = channel(main);
        await(() -> ((BaseVideoView) main.findViewById(R.id.videoView)).isPlaying());
        tap(channel.findViewById(R.id.iv_follow));
        Intent signInScreen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), signInScreen.getComponent().getClassName());

        signIn();
        try {
            await(() -> follow("bob").contains("\"follow\":true"));
            tap(heart(channel));
            tap(inDialog(R.id.unfollow_message_btn));
            await(() -> follow("bob").contains("\"follow\":false"));
        } finally {
            signOut();
        }
    }

    @Test
    public void goLiveNotificationsSwitchFromTheFollowDialogAndTheChannelOptions() throws Exception {
        MainActivity main = start();
        signIn();
        try {
            tap(text(main.findViewById(R.id.content_frame), "Bob's weekend rally"));
            View channel = channel(main);
            await(() -> ((BaseVideoView) main.findViewById(R.id.videoView)).isPlaying());
            tap(heart(channel));
            await(() -> follow("bob").equals("{\"follow\":true,\"notifications\":true}"));
            tap(inDialog(R.id.channel_notification_switch));
            await(() -> follow("bob").equals("{\"follow\":true,\"notifications\":false}"));

            tap(channel.findViewById(R.id.channel_options_button));
            View options = channel.findViewById(R.id.receive_notification);
            tap(await(() -> shown(options.findViewById(R.id.mode_switch))));
            tap(channel.findViewById(R.id.chat_settings_apply));
            await(() -> follow("bob").equals("{\"follow\":true,\"notifications\":true}"));

            tap(heart(channel));
            tap(inDialog(R.id.unfollow_message_btn));
            await(() -> follow("bob").contains("\"follow\":false"));
        } finally {
            signOut();
        }
    }

    @Test
    public void shareListsTheTargetsAndSendsTheShareUrl() throws Exception {
        MainActivity main = start();
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.name = "org.example.chat.ShareActivity";
        target.activityInfo.packageName = "org.example.chat";
        target.activityInfo.applicationInfo = new ApplicationInfo();
        target.activityInfo.applicationInfo.packageName = "org.example.chat";
        target.activityInfo.applicationInfo.nonLocalizedLabel = "Example chat";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
        tap(text(main.findViewById(R.id.content_frame), "Alice mines the asteroid belt"));
        View channel = channel(main);
        tap(await(() -> shown(channel.findViewById(R.id.share_button))));
        tap(await(() -> text(channel.findViewById(R.id.options_menu_layout), "Example chat")));

        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("org.example.chat.ShareActivity", sent.getComponent().getClassName());
        assertEquals("alice", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://127.0.0.1/alice", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void analyticsCallsReachTheirStandIns() throws Exception {
        MainActivity main = start();
        FlurryAgent.setLogEnabled(true);
        try {
            tap(text(main.findViewById(R.id.content_frame), "Alice mines the asteroid belt"));
            View channel = channel(main);
            tap(await(() -> text(channel, "Videos")));
            tap(await(() -> text(channel.findViewById(R.id.videos_recycler_view), "Beginner mining guide")));
            await(() -> text(channel.findViewById(R.id.top_overlay_bar), "Beginner mining guide"));
            List<String> flurry = new ArrayList<>();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
                flurry.add(item.msg);
            }
            assertTrue(flurry.toString(), flurry.contains("Event channel {action=view, label=alice}"));
            assertTrue(flurry.toString(), flurry.contains("Event video {action=play, label=[202] Beginner mining guide}"));
            await(() -> "ref-202".equals(Youbora.getMetadata().getProperties().get("content_id")));
        } finally {
            FlurryAgent.setLogEnabled(false);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Launches the app, dismisses the first start's menu welcome and leaves the menu closed. */
    static MainActivity start() throws Exception {
        MainActivity main = AppRunner.launch();
        View decor = main.getWindow().getDecorView();
        await(() -> text(main.findViewById(R.id.content_frame), "Alice mines the asteroid belt"));
        ShowcaseView welcome = (ShowcaseView) find(decor, v -> v instanceof ShowcaseView && v.isShown());
        if (welcome != null) {
            tap(welcome);
        }
        AppRunner.idle(1000);
        SlidingMenu menu = (SlidingMenu) find(decor, v -> v instanceof SlidingMenu);
        if (menu.isMenuShowing()) {
            tap(main.findViewById(R.id.content_frame).findViewById(R.id.left_container));
        }
        return main;
    }

    /** Opens the side menu from the action bar and picks the item. */
    static void menu(MainActivity main, String item) throws Exception {
        SlidingMenu menu = (SlidingMenu) find(main.getWindow().getDecorView(), v -> v instanceof SlidingMenu);
        if (!menu.isMenuShowing()) {
            tap(main.findViewById(R.id.content_frame).findViewById(R.id.left_container));
        }
        tap(await(() -> text(menu, item)));
    }

    /** The channel screen, once its tabs are up. */
    static View channel(MainActivity main) throws Exception {
        View frame = main.findViewById(R.id.interactivity_frame);
        await(() -> shown(frame.findViewById(R.id.player_area)));
        return frame;
    }

    /** Signs in as the viewer through the app's sign-in manager, as its login screen does. */
    static void signIn() throws Exception {
        Container.getInstance().getBackend().getSignInManagerNormal().startLogin("viewer", "viewer-pass");
        await(() -> "viewer".equals(Container.getInstance().getBackend().getProfileManager().getUsername()));
    }

    static void signOut() throws Exception {
        Container.getInstance().logout();
        await(() -> Container.getInstance().getBackend().getProfileManager().getUsername() == null);
    }

    /** The viewer's follow record for a channel as the backend stand-in has it. */
    static String follow(String channel) throws Exception {
        return get("/mobile/public/user/viewer/is-follow/" + channel);
    }

    static String get(String path) throws Exception {
        URL url = new URL("http://127.0.0.1:" + AppRunner.backend().getPort() + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** The sources the player opens from now on, latest last; starts with an empty entry. */
    static List<String> sources(BaseVideoView player) {
        List<String> sources = new ArrayList<>(List.of(""));
        player.getEventEmitter().on("didSetSource", e -> sources.add(String.valueOf(e.properties.get("source"))));
        return sources;
    }

    static <T> T await(Callable<T> condition) throws Exception {
        T value = AppRunner.idleUntil(condition, 15_000);
        if (value == null || Boolean.FALSE.equals(value)) {
            throw new AssertionError("Timed out waiting");
        }
        return value;
    }

    /** The follow button once it shows the channel's follow state with no change pending, as a user sees it. */
    static View heart(View channel) throws Exception {
        View button = channel.findViewById(R.id.iv_follow);
        View progress = ((View) button.getParent()).findViewById(R.id.follow_progress);
        return await(() -> button.isShown() && !progress.isShown() ? button : null);
    }

    /**
     * The view with this id in a dialog this test has shown, once one has (the Play services dialog
     * stays open beneath; the follow dialog closes itself after 4 s of real time).
     */
    static View inDialog(int id) throws Exception {
        return await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                View view = dialog.findViewById(id);
                if (view != null) {
                    return view;
                }
            }
            return null;
        });
    }

    static View shown(View view) {
        return view != null && view.isShown() ? view : null;
    }

    static View text(View root, String text) {
        return find(root, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString().trim()));
    }

    static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view or its nearest clickable parent, then lets the app work. */
    static void tap(View view) throws Exception {
        click(view);
        AppRunner.idle(700);
    }

    static void click(View view) {
        View target = view;
        while (!target.isClickable()) {
            target = (View) target.getParent();
        }
        target.performClick();
    }
}
