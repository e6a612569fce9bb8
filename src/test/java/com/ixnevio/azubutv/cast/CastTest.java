/*
 * Drives casting from launch to disconnect through Robolectric. The splash screen hands off to the
 * main activity, a channel is opened, and a non-default media router route is selected. The test
 * then checks what VideoCastManager reports: remote media info, playback state, position, live and
 * connecting flags. It also checks the notification service and the home mini controller. Before
 * each test the backend is started, and when the application singleton is not the current
 * Robolectric application, the statics are nulled and onCreate reruns, yielding a fresh cast
 * manager. Every wait goes through await, which idles the main looper for up to 15 s. Each test
 * disconnects in finally so that a later test does not inherit a connection.
 */
package com.ixnevio.azubutv.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.media.MediaRouter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.ixnevio.azubutv.AppRunner;
import com.ixnevio.azubutv.MainActivity;
import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.global.Constants;
import com.ixnevio.azubutv.screens.SplashActivity;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.VideoCastManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.additional.CastConnectionStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.additional.CastPlaybackLiveStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.custom.MetadataKeys;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.notification.CastNotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/**
 * Casting to the stand-in device "Living Room TV" from the launcher, then the rules the
 * job rests on: the live state of a paused live stream and the connecting state of an attempt.
 */
@RunWith(RobolectricTestRunner.class)
public class CastTest {

    private Application app;
    private VideoCastManager cast;

    /**
     * Runs before every test, before cast is read from the application.
     */
    @Before
    public void freshProcess() throws Exception {
        AppRunner.backend();
        app = RuntimeEnvironment.getApplication();
        // Robolectric keeps static fields between tests: the app, its cast manager and the media
        // router of an earlier test are dropped, as in a new process.
        if (ApplicationTv.getInstance() != app) {
            setStatic(ApplicationTv.class, "instance");
            setStatic(VideoCastManager.class, "sInstance");
            setStatic(MediaRouter.class, "instance");
            app.onCreate();
        }
        // Read after the reset so that it is the manager of the current application.
        cast = ApplicationTv.getInstance().getCastManager();
    }

    @Test
    public void castsAChannelAndItsVideoThenComesBackToThePhone() throws Exception {
        // Goes through the splash activity, as a launcher start does.
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        View content = main.findViewById(R.id.content_frame);
        click(await(() -> find(content, text("alice"))));

        // The cast button shows once the media router reports the device; it connects and the
        // channel's live stream goes to the device, with the cast controls on the phone.
        click(await(() -> find(main.findViewById(R.id.player_options_bar), v -> v.getId() == R.id.cast_button && v.isShown())));
        // Playing here means the receiver connected and the live stream was loaded onto the
        // device.
        awaitState(MediaStatus.PLAYER_STATE_PLAYING);
        assertTrue(find(main.findViewById(R.id.cast_views), text("Now playing on Living Room TV")) != null);
        MediaInfo live = cast.getRemoteMediaInformation();
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, live.getStreamType());
        assertEquals("application/x-mpegURL", live.getContentType());
        assertEquals("Live: belt run #42", live.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals("alice", live.getMetadata().getString(MediaMetadata.KEY_ARTIST));
        assertEquals(101, live.getMetadata().getInt(MetadataKeys.ID));
        assertEquals(Constants.CAST_PROTOCOL_VERSION, live.getMetadata().getInt(MetadataKeys.IXNEVIO_PROTOCOL));
        // The app only records the start of its notification service under Robolectric. The test
        // builds the service from that recorded intent and runs create and onStartCommand itself.
        ServiceController<CastNotificationService> service = Robolectric.buildService(
                CastNotificationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        // The play/pause control of the cast views on the phone. One click toggles the remote
        // state each way.
        View playPause = find(main.getWindow().getDecorView(), v -> v.getId() == R.id.play_pause && v.isShown());
        click(playPause);
        awaitState(MediaStatus.PLAYER_STATE_PAUSED);
        click(playPause);
        awaitState(MediaStatus.PLAYER_STATE_PLAYING);

        // A past video picked while casting plays on the device as buffered MP4; seeking moves it.
        click(await(() -> find(main.findViewById(R.id.channel_sliding_tabs), text("Videos"))));
        click(await(() -> find(main.findViewById(R.id.channel_root), text("Belt run #41 highlights"))));
        // Waits for the buffered video to be playing past 3000 ms, so that the backward seek below
        // shows as a drop in position.
        await(() -> cast.getPlaybackStatus() == MediaStatus.PLAYER_STATE_PLAYING
                && cast.getRemoteMediaInformation().getStreamType() == MediaInfo.STREAM_TYPE_BUFFERED
                && cast.getCurrentMediaPosition() > 3000);
        assertEquals("video/mp4", cast.getRemoteMediaInformation().getContentType());
        SeekBar seekBar = (SeekBar) find(main.getWindow().getDecorView(), v -> v.getId() == R.id.mediacontroller_progress);
        // The bar's listener gets the start and stop of a drag as a user's touch would give them,
        // around the progress change.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(1000);
        drag.onStopTrackingTouch(seekBar);
        // A position under 2500 ms is below the 3000 ms already passed, so the seek took the video
        // back.
        await(() -> cast.getPlaybackStatus() == MediaStatus.PLAYER_STATE_PLAYING && cast.getCurrentMediaPosition() < 2500);

        // In the background the notification offers play/pause and disconnect; disconnecting
        // brings the video back to the phone.
        controller.pause().stop();
        Notification notification = await(() -> first(shadowOf(notifications()).getAllNotifications()));
        assertEquals("Belt run #41 highlights", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The first action toggles play and pause. The second disconnects.
        notification.actions[0].actionIntent.send();
        awaitState(MediaStatus.PLAYER_STATE_PAUSED);
        notification.actions[1].actionIntent.send();
        await(() -> !cast.isConnected());
        // After the disconnect the service stops itself, then is destroyed here as the system
        // would do.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        // Back in the foreground, playback is local again: the video view shows and the cast views
        // are hidden.
        controller.start().resume();
        await(() -> main.findViewById(R.id.videoView).isShown());
        assertFalse(main.findViewById(R.id.cast_views).isShown());

        // Cast again and leave the channel: the mini controller on Home shows and controls it.
        ApplicationTv.getInstance().getPrefManager().setAutoMinimizePlayerMode(false);
        try {
            click(await(() -> find(main.findViewById(R.id.player_options_bar), v -> v.getId() == R.id.cast_button && v.isShown())));
            awaitState(MediaStatus.PLAYER_STATE_PLAYING);
            View mini = main.findViewById(R.id.miniController);
            // Backs out of the channel up to four times, 1.5 s apart, until the mini controller is
            // shown.
            for (int i = 0; i < 4 && !mini.isShown(); i++) {
                main.onBackPressed();
                AppRunner.idle(1500);
            }
            assertTrue(AppRunner.visibleTexts(mini).contains("Casting to Living Room TV"));
            // The first clickable image in the mini controller. Clicking it pauses the remote
            // playback.
            click(find(mini, v -> v instanceof ImageView && v.hasOnClickListeners()));
            awaitState(MediaStatus.PLAYER_STATE_PAUSED);
        } finally {
            ApplicationTv.getInstance().getPrefManager().setAutoMinimizePlayerMode(true);
            cast.disconnect();
            AppRunner.idle(500);
        }
    }

    /** Playback counts as live until it was paused for 15 s in all; new content starts afresh. */
    @Test
    public void aLiveStreamPausedFifteenSecondsInAllIsNoLongerLive() throws Exception {
        LiveStateEvents events = new LiveStateEvents();
        // The counter is registered before connecting so that no live-state change is missed.
        cast.getEventBus().register(events);
        connect();
        try {
            cast.loadMedia(liveStream("a"), true, 0);
            awaitState(MediaStatus.PLAYER_STATE_PLAYING);
            assertTrue(cast.isLive());
            // 10 s paused in all: still live.
            pauseFor(10_000);
            assertTrue(cast.isLive());
            int before = events.count;
            // 16 s paused in all, past 15 s: no longer live. Exactly one live-state event marks
            // the change.
            pauseFor(6_000);
            assertFalse(cast.isLive());
            assertEquals(before + 1, events.count);

            // Loading other content clears the paused time, so the new stream counts as live
            // again.
            cast.loadMedia(liveStream("b"), true, 0);
            await(() -> cast.isLive());
        } finally {
            cast.getEventBus().unregister(events);
            cast.disconnect();
            AppRunner.idle(500);
        }
    }

    /** A connection attempt is under way from the device selection until the receiver app connects or the attempt is given up. */
    @Test
    public void connectingLastsUntilTheReceiverAppConnectsOrTheAttemptIsCancelled() throws Exception {
        ConnectionStateEvents events = new ConnectionStateEvents();
        cast.getEventBus().register(events);
        MediaRouter router = MediaRouter.getInstance(app);
        try {
            // Selecting the route starts the attempt, and the connecting flag turns on.
            router.selectRoute(await(this::castRoute));
            await(() -> cast.isConnectingExtended());
            // Unselecting the route gives up the attempt.
            router.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
            await(() -> !cast.isConnectingExtended());
            // The extra second lets any late events arrive. Two are expected: connecting on, then
            // off.
            AppRunner.idle(1000);
            assertFalse(cast.isConnected());
            assertEquals(2, events.count);

            // A full connection brings two more events, and once the receiver is connected the
            // flag is off again.
            connect();
            assertFalse(cast.isConnectingExtended());
            assertEquals(4, events.count);
        } finally {
            cast.getEventBus().unregister(events);
            cast.disconnect();
            AppRunner.idle(500);
        }
    }

    /** The notification's play/pause action is labelled with what it does: pause while playing, play while paused. */
    @Test
    public void theNotificationToggleIsLabelledWithTheActionItTakes() throws Exception {
        connect();
        ServiceController<CastNotificationService> service = null;
        try {
            MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
            metadata.putString(MediaMetadata.KEY_TITLE, "Clip");
            cast.loadMedia(new MediaInfo.Builder("http://127.0.0.1/media/clip.mp4").setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType("video/mp4").setMetadata(metadata).build(), true, 0);
            awaitState(MediaStatus.PLAYER_STATE_PLAYING);
            // Built without a start intent. The toggle title is read from the foreground
            // notification the service posts.
            service = Robolectric.buildService(CastNotificationService.class).create();
            CastNotificationService notifier = service.get();
            await(() -> toggleTitle(notifier, "Pause"));
            cast.pause();
            awaitState(MediaStatus.PLAYER_STATE_PAUSED);
            await(() -> toggleTitle(notifier, "Play"));
        } finally {
            if (service != null) {
                service.destroy();
            }
            cast.disconnect();
            AppRunner.idle(500);
        }
    }

    /**
     * Counts each CastPlaybackLiveStateChangedEvent the cast manager's bus delivers.
     */
    public static class LiveStateEvents {
        int count;

        public void onEvent(CastPlaybackLiveStateChangedEvent event) {
            count++;
        }
    }

    /**
     * Counts each CastConnectionStateChangedEvent the cast manager's bus delivers.
     */
    public static class ConnectionStateEvents {
        int count;

        public void onEvent(CastConnectionStateChangedEvent event) {
            count++;
        }
    }

    /** Starts the launcher as the host does and returns the controller of the activity it hands off to. */
    private ActivityController<MainActivity> launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // The splash activity only records the start of the next activity. The test builds
        // MainActivity from that intent, then tears the splash down.
        Intent next = await(() -> shadowOf(app).getNextStartedActivity());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        splash.pause().stop().destroy();
        return main;
    }

    private void connect() throws Exception {
        // castRoute returns null until the router has found a device, so await waits for discovery
        // first.
        MediaRouter.getInstance(app).selectRoute(await(this::castRoute));
        await(() -> cast.isReceiverConnected());
    }

    /**
     * The first route that is not the default one. The default route is playback on the phone
     * itself.
     */
    private MediaRouter.RouteInfo castRoute() {
        for (MediaRouter.RouteInfo route : MediaRouter.getInstance(app).getRoutes()) {
            if (!route.isDefault()) {
                return route;
            }
        }
        return null;
    }

    private void pauseFor(long ms) throws Exception {
        cast.pause();
        awaitState(MediaStatus.PLAYER_STATE_PAUSED);
        // Advances the main looper clock by ms while paused. This is the time that counts toward
        // the live limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        cast.play();
        awaitState(MediaStatus.PLAYER_STATE_PLAYING);
    }

    private static MediaInfo liveStream(String name) {
        return new MediaInfo.Builder("http://127.0.0.1/media/" + name + ".m3u8")
                .setStreamType(MediaInfo.STREAM_TYPE_LIVE).setContentType("application/x-mpegURL").build();
    }

    private static boolean toggleTitle(CastNotificationService service, String title) {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Null until the service has posted a foreground notification. The toggle is the first
        // action.
        return notification != null && title.equals(notification.actions[0].title.toString());
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void awaitState(int state) throws Exception {
        await(() -> cast.getPlaybackStatus() == state);
    }

    /**
     * A result counts only when it is non-null and not Boolean.FALSE. A value condition still
     * null, or a boolean one still false, at the 15 s deadline fails the test.
     */
    private static <T> T await(Callable<T> condition) throws Exception {
        T value = AppRunner.idleUntil(condition, 15_000);
        assertNotNull("timed out", value);
        assertFalse("timed out", Boolean.FALSE.equals(value));
        return value;
    }

    /**
     * Null on an empty list, so await keeps waiting until a notification is posted.
     */
    private static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Matches only shown TextViews whose whole text equals the given text.
     */
    private static Predicate<View> text(String text) {
        return v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown();
    }

    /**
     * Depth-first in child order. Returns the first match, the root itself included.
     */
    private static View find(View view, Predicate<View> predicate) {
        if (predicate.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), predicate);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest ancestor that takes clicks. */
    private static void click(View view) {
        // The view must have a clickable ancestor, since the loop climbs parents without stopping
        // at the root.
        View target = view;
        while (!target.isClickable()) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    /**
     * Nulls a private static field of the given class, using null as the target since no instance
     * is needed.
     */
    private static void setStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
