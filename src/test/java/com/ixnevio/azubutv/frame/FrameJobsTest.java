/*
 * Drives the whole app through Robolectric, starting from the launcher. Each test calls open() to
 * reach a playing live channel, then plays both sides. As the user it clicks, sends touch
 * sequences and presses back. As the host it makes lifecycle calls, configuration and call-state
 * changes, and runs the services the app asked to start. It then checks views, the video players,
 * and the modes and URLs heard on the channel bus. Started services are only queued by
 * Robolectric, so each test takes the queued intents with getNextStartedService, and their order
 * and actions are part of what is checked.
 */
package com.ixnevio.azubutv.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brightcove.player.view.BaseVideoView;
import com.ixnevio.azubutv.AppRunner;
import com.ixnevio.azubutv.MainActivity;
import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.audio_only.AudioService;
import com.ixnevio.azubutv.screens.channel.chat.presenter.EmoticonsPresenter;
import com.ixnevio.azubutv.screens.channel.event.playback.VideoUrlChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.playbackmode.PlaybackModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.home_screen_player.HomeScreenPlayerService;
import com.ixnevio.azubutv.screens.channel.home_screen_player.HomeScreenPlayerSingleton;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackMode;
import com.ixnevio.azubutv.screens.channel.manager.playback.local.LocalPlayerPresenter;
import com.ixnevio.azubutv.screens.channel.persistent_bar.draggable_view.DraggableView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The channel screen's frame and background playback, each job from the launcher through the
 * screen a user opens from alice's Home tile. The host's part (running a started service,
 * rotating, a call) is played here.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameJobsTest {

    /** What the channel bus says about modes and the URL the players are given. */
    public static class Heard {
        /**
         * Kept in arrival order; tests read only the newest entry through last(), so an assertion
         * is about the most recent mode or URL, not the whole history.
         */
        final List<PlaybackMode> modes = new ArrayList<>();
        final List<String> urls = new ArrayList<>();

        /**
         * The greenrobot EventBus calls public onEvent methods by their parameter type, so each
         * method receives only its own event class from the bus Heard is registered on.
         */
        public void onEvent(PlaybackModeChangedEvent e) {
            modes.add(e.mode);
        }

        public void onEvent(VideoUrlChangedEvent e) {
            urls.add(e.url);
        }
    }

    private final Heard heard = new Heard();
    private MainActivity main;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Runs once before any test in the class, so whatever it prepares is shared by every test.
        AppRunner.backend();
    }

    /** The host ends the app here, while this test's Application is still the current one. */
    @After
    public void closeApp() {
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // main is still null if a test failed before open() assigned it. The home-screen-player
        // test destroys its first activity and replaces main, and isDestroyed keeps a destroyed
        // activity from being torn down twice.
        if (main != null && !main.isDestroyed()) {
            // Pause, stop and destroy are called in the order the framework uses, so the screen's
            // teardown runs through its usual lifecycle.
            host.callActivityOnPause(main);
            host.callActivityOnStop(main);
            host.callActivityOnDestroy(main);
        }
    }

    /**
     * Covers two ways into audio-only: the switch in the popup opened from the dots, and the
     * settings panel confirmed with apply. Each ends back at live video, checked by
     * assertAtLiveVideo.
     */
    @Test
    public void audioOnlyFromSpeakerMenuAndBroadcastOptionsAndBackToLiveVideo() throws Exception {
        open();
        main.findViewById(R.id.audio_only_dots).performClick();
        CompoundButton audioOnly = (CompoundButton) main.findViewById(R.id.options_audio_only_switch);
        assertTrue(audioOnly.isShown() && !audioOnly.isChecked());
        audioOnly.performClick();
        // Idling lets the mode change reach the bus and the service start be queued before the
        // intent is read.
        AppRunner.idle(1000);
        // The app's startService is only recorded; building the service here runs its onCreate and
        // onStartCommand, which is what posts the foreground notification read below.
        AudioService service = startedAudioService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        BaseVideoView audio = (BaseVideoView) main.findViewById(R.id.audio_player);
        assertTrue(AppRunner.idleUntil(audio::isPlaying, 5000));
        assertEquals(PlaybackMode.AUDIO_ONLY, last(heard.modes));
        assertTrue(last(heard.urls).endsWith("/media/video-101-audio.m3u8"));
        assertFalse(video().isPlaying());
        assertTrue(main.findViewById(R.id.player_image).isShown() && main.findViewById(R.id.player_audio_only).isShown());
        // The foreground notification carries the channel name as title and the live stream's
        // title as text.
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals("alice", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Live: belt run #42", n.extras.getString(Notification.EXTRA_TEXT));
        // A second click turns the switch off, and the app then queues a request for its audio
        // service to leave the foreground.
        audioOnly.performClick();
        // The longer wait gives the video player time to resume and advance its position before
        // the live-video checks.
        AppRunner.idle(3000);
        assertEquals("audio_only_stop_foreground", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        assertAtLiveVideo();

        main.findViewById(R.id.channel_options_button).performClick();
        View settings = main.findViewById(R.id.settings_container);
        // The click goes to the switch's container inside the settings panel; nothing changes
        // until the apply button is pressed.
        settings.findViewById(R.id.audio_only_switch).findViewById(R.id.switch_container).performClick();
        main.findViewById(R.id.chat_settings_apply).performClick();
        AppRunner.idle(1000);
        startedAudioService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(PlaybackMode.AUDIO_ONLY, last(heard.modes));
        // Picking the Auto rendition leaves audio-only; chooseRendition returns the next queued
        // service start, which here must be the stop-foreground request.
        assertEquals("audio_only_stop_foreground", chooseRendition("Auto").getAction());
        AppRunner.idle(3000);
        assertAtLiveVideo();
    }

    /**
     * The state expected after leaving audio-only: LOCAL mode, the master playlist, and video
     * playing from a position past zero.
     */
    private void assertAtLiveVideo() {
        assertEquals(PlaybackMode.LOCAL, last(heard.modes));
        assertTrue(last(heard.urls).endsWith("/media/video-101-master.m3u8"));
        assertTrue(video().isPlaying() && video().getCurrentPosition() > 0);
        // The remaining time must be no more than HLS_BUFFER_SIZE, so the player is near the end
        // of the stream's current duration, not at its start.
        assertTrue(video().getDuration() - video().getCurrentPosition() <= LocalPlayerPresenter.HLS_BUFFER_SIZE);
    }

    /**
     * The options bar icon sends the channel to a popup player; the popup's open icon brings the
     * app back and replays the same stream.
     */
    @Test
    public void homeScreenPlayerFromOptionsBarOpensTheApp() throws Exception {
        open();
        main.findViewById(R.id.home_screen_player_ic).performClick();
        // The icon only moves the task back, so the host's pause and stop are called by hand
        // before the popup service is expected.
        assertTrue(shadowOf(main).isTaskMovedToBack());
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(main);
        host.callActivityOnStop(main);
        View popup = popupStarted();

        popup.findViewById(R.id.open_app_icon).performClick();
        AppRunner.idle(500);
        // Opening the app closes the popup window and queues both the audio service's
        // stop-foreground request and an activity start carrying ACTION_FROM_NOTIFICATION.
        assertFalse(popup.isAttachedToWindow());
        assertEquals("audio_only_stop_foreground", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        Intent openApp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.ACTION_FROM_NOTIFICATION, openApp.getAction());
        // Robolectric does not launch the recorded intent, so the old activity is destroyed and a
        // new one is built from that intent.
        host.callActivityOnDestroy(main);
        main = Robolectric.buildActivity(MainActivity.class, openApp).setup().get();
        // No tile is clicked here; the new activity must reopen the channel, resume playback and
        // show the stream title from the intent alone.
        assertNotNull(AppRunner.idleUntil(() -> main.getChannelScreen().getComponentsContainer(), 10_000));
        assertTrue(AppRunner.idleUntil(() -> video().isPlaying(), 10_000));
        assertTrue(AppRunner.visibleTexts(main.findViewById(R.id.interactivity_frame)).contains("Live: belt run #42"));
    }

    /**
     * Pausing and stopping the activity on its own, with no icon click, must switch to
     * HOME_SCREEN_PLAYER and start the popup.
     */
    @Test
    public void homeScreenPlayerOnGoingToBackgroundAndClose() throws Exception {
        open();
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(main);
        host.callActivityOnStop(main);
        assertEquals(PlaybackMode.HOME_SCREEN_PLAYER, last(heard.modes));
        View popup = popupStarted();

        popup.findViewById(R.id.close_popup_icon).performClick();
        AppRunner.idle(500);
        assertFalse(popup.isAttachedToWindow());
        assertEquals("audio_only_stop_foreground", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        // Start and resume bring the activity back after the popup was closed, and local playback
        // must restart.
        host.callActivityOnStart(main);
        host.callActivityOnResume(main);
        assertTrue(AppRunner.idleUntil(() -> video().isPlaying(), 5000));
        assertEquals(PlaybackMode.LOCAL, last(heard.modes));
    }

    @Test
    public void minimizeMaximizeSwipeRightAndBack() throws Exception {
        open();
        EventBus profileBus = Container.getInstance().getBackend().getProfileManager().getEventBus();
        // Counted before any step so the check after dismissal shows exactly one
        // EmoticonsPresenter left the profile bus, which belongs to the backend rather than the
        // screen.
        long emoticonPresenters = AppRunner.subscribers(profileBus, EmoticonsPresenter.class);
        DraggableView frame = frame();
        // Back on a maximized channel minimizes it and shows the persistent bar with the channel
        // name, instead of leaving.
        main.onBackPressed();
        AppRunner.idle(1000);
        assertEquals(DraggableView.State.MINIMIZED, frame.getCurrentState());
        View bar = main.findViewById(R.id.persistent_bar);
        assertTrue(bar.isShown() && AppRunner.visibleTexts(bar).contains("alice"));

        // A tap on the minimized drag view maximizes it again and hides the bar.
        tap(frame.getDragView());
        AppRunner.idle(1000);
        assertEquals(DraggableView.State.MAXIMIZED, frame.getCurrentState());
        assertFalse(bar.isShown());

        main.onBackPressed();
        AppRunner.idle(1000);
        // Only a minimized frame is swiped: the channel root is removed and the mode returns to
        // INITIAL, after which back finishes the activity.
        swipeRight(frame.getDragView());
        AppRunner.idle(1500);
        assertNull(main.findViewById(R.id.channel_root));
        assertEquals(emoticonPresenters - 1, AppRunner.subscribers(profileBus, EmoticonsPresenter.class)); // it left the profile bus
        assertEquals(PlaybackMode.INITIAL, last(heard.modes));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theatreRotateButtonSidebarAndCompactMode() throws Exception {
        open();
        // The click handler is on the icon's parent, so the parent is clicked; the chat icon below
        // is reached the same way.
        View rotate = (View) main.findViewById(R.id.iv_rotate).getParent();
        rotate.performClick();
        // The button only requests an orientation; rotateTo then applies the matching
        // configuration as the host would.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());
        rotateTo("+land");
        assertTrue((main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        // In landscape the chat sidebar stays hidden until the chat icon is clicked.
        View sidebar = main.findViewById(R.id.bottom_content_container_theatre);
        assertFalse(sidebar.isShown());
        ((View) main.findViewById(R.id.iv_chat).getParent()).performClick();
        AppRunner.idle(1000);
        assertTrue(sidebar.isShown());

        rotate.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, main.getRequestedOrientation());
        rotateTo("+port");
        assertEquals(0, main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        // The chat icon is absent from the portrait layout, so the lookup returns null.
        assertNull(main.findViewById(R.id.iv_chat));

        View player = main.findViewById(R.id.player_area);
        // In portrait the chevron hides the player area, and a second click shows it again.
        main.findViewById(R.id.p_chevron).performClick();
        AppRunner.idle(1000);
        assertFalse(player.isShown());
        main.findViewById(R.id.p_chevron).performClick();
        AppRunner.idle(1000);
        assertTrue(player.isShown());
    }

    @Test
    public void zoomByPinchAndDoubleTapWithIndicator() throws Exception {
        open();
        View player = main.findViewById(R.id.player_area);
        View indicator = main.findViewById(R.id.zoom_indicator);
        tap(player); // closes the zoom hint
        AppRunner.idle(500);
        // The fingers start 20 px and end 120 px from the middle, so their span grows from 40 to
        // 240 px. The test only requires a scale above 1.2.
        pinch(player, 20, 120);
        assertTrue(video().getScaleX() > 1.2f);
        // A double tap resets a zoomed player to 1. On an unzoomed player it jumps to 2.5, shows
        // the indicator and sets the frame's zoom lock.
        doubleTap(player);
        assertEquals(1f, video().getScaleX(), 0.01f);
        doubleTap(player);
        assertTrue(indicator.isShown());
        assertEquals(2.5f, video().getScaleX(), 0.01f);
        assertTrue(frame().isLockByZoom());

        doubleTap(player);
        assertFalse(indicator.isShown());
        assertEquals(1f, video().getScaleX(), 0.01f);
        // Zoomed again so that the back press below meets the zoomed case.
        doubleTap(player);
        main.onBackPressed(); // a zoomed player is unzoomed, then minimized
        AppRunner.idle(1000);
        assertFalse(indicator.isShown());
        assertEquals(DraggableView.State.MINIMIZED, frame().getCurrentState());

        tap(frame().getDragView());
        // The tap maximizes the minimized frame, and the rest of the test runs in landscape.
        rotateTo("+land");
        tap(player); // closes the swipe hint; the bars it shows hide after their timeout
        AppRunner.idle(6000);
        // Pinched in past the scale detector's smallest span, the first finger moves right: no swipe.
        pinch(player, 20, 120);
        pinch(player, 150, 50);
        // The second pinch shrinks the span from 300 to 100 px; the scale ends at 1, not below,
        // and the frame is still maximized.
        assertEquals(1f, video().getScaleX(), 0.01f);
        assertEquals(DraggableView.State.MAXIMIZED, frame().getCurrentState());
        swipeRight(player); // one finger dismisses
        AppRunner.idle(1500);
        assertNull(main.findViewById(R.id.channel_root));
    }

    @Test
    public void callPausesPlaybackAndMediaButtonsActOnIt() throws Exception {
        open();
        TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and then off-hook, as an answered call reports; playback must be paused once the
        // call is active and resume after it goes idle.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        AppRunner.idle(500);
        assertFalse(video().isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(AppRunner.idleUntil(() -> video().isPlaying(), 3000));

        // Picking the Audio rendition starts audio-only through the same foreground service as the
        // switch.
        startedAudioService(chooseRendition("Audio"));
        BaseVideoView audio = (BaseVideoView) main.findViewById(R.id.audio_player);
        assertTrue(AppRunner.idleUntil(audio::isPlaying, 5000));
        // setPackage limits the broadcast to the app's own receivers; only an ACTION_DOWN
        // play/pause key event is carried.
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(main.getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        main.sendBroadcast(button);
        AppRunner.idle(500);
        assertFalse(audio.isPlaying());
        // The same broadcast sent again toggles audio back to playing.
        main.sendBroadcast(button);
        assertTrue(AppRunner.idleUntil(audio::isPlaying, 3000));
    }

    @Test
    public void theScreenStaysOnWhileAChannelPlays() throws Exception {
        open();
        AppRunner.idle(500);
        // FLAG_KEEP_SCREEN_ON must be set on the activity's window while the channel plays.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    // =========================
    // the user's and the host's steps
    // =========================

    /** From the launcher: closes the welcome menu, opens alice's live channel from Home and waits for playback. */
    private void open() throws Exception {
        main = AppRunner.launch();
        View root = main.getWindow().getDecorView();
        // find matches only shown TextViews, so this waits up to 20 s for the tile's title to be
        // both loaded and on screen.
        View tile = AppRunner.idleUntil(() -> find(root, "Alice mines the asteroid belt"), 20_000);
        SlidingMenu menu = (SlidingMenu) find(root, SlidingMenu.class);
        // Up to three back presses close the welcome menu, stopping as soon as it is closed so an
        // extra press does not act on Home itself.
        for (int i = 0; i < 3 && menu.isMenuShowing(); i++) {
            main.onBackPressed();
            AppRunner.idle(500);
        }
        // The match is the title text; the loop climbs to its first clickable ancestor, the tile
        // that takes the click.
        while (!tile.isClickable()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        AppRunner.idleUntil(() -> main.getChannelScreen().getComponentsContainer(), 5000);
        // Heard is registered only once the screen is up, so modes posted while the channel opened
        // are not recorded.
        main.getChannelScreen().getEventBus().register(heard);
        assertTrue(AppRunner.idleUntil(() -> video().isPlaying(), 10_000));
    }

    /**
     * Opens the rendition menu and clicks the parent of the row whose label equals name. Returns
     * the next queued service start, or null when none was queued.
     */
    private Intent chooseRendition(String name) throws Exception {
        main.findViewById(R.id.rendition_button_click_interceptor).performClick();
        View item = find(main.findViewById(R.id.options_menu_layout), name);
        ((View) item.getParent()).performClick();
        AppRunner.idle(1000);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    private AudioService startedAudioService(Intent start) {
        assertEquals("audio_only_start_foreground", start.getAction());
        // Runs the service as the host would, with flags 0 and start id 1, so the test can read
        // its notification.
        return Robolectric.buildService(AudioService.class, start).create().startCommand(0, 1).get();
    }

    /** Runs the popup service the screen started and returns the popup once it plays. */
    private View popupStarted() throws Exception {
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("audio_only_start_foreground", start.getAction());
        Robolectric.buildService(HomeScreenPlayerService.class, start).create().startCommand(0, 1);
        // The lambda yields the popup's video view only once it plays.
        BaseVideoView popupVideo = AppRunner.idleUntil(() -> {
            BaseVideoView v = HomeScreenPlayerSingleton.getInstance().getPresenter().getView().getVideoView();
            return v.isPlaying() ? v : null;
        }, 5000);
        assertTrue(popupVideo.isAttachedToWindow());
        // The root view is the popup's whole window, which holds the close and open icons the
        // tests click.
        return popupVideo.getRootView();
    }

    private void rotateTo(String qualifiers) throws Exception {
        // Changing qualifiers does not recreate the activity here; onConfigurationChanged is
        // called directly so the screen handles the rotation itself.
        RuntimeEnvironment.setQualifiers(qualifiers);
        main.onConfigurationChanged(main.getResources().getConfiguration());
        AppRunner.idle(1000);
    }

    private void tap(View v) {
        tap(v, SystemClock.uptimeMillis());
    }

    private void tap(View v, long time) {
        float[] c = center(v);
        // Down and up share one timestamp, a press of zero length at the view's center.
        touch(MotionEvent.ACTION_DOWN, c[0], c[1], time, time);
        touch(MotionEvent.ACTION_UP, c[0], c[1], time, time);
    }

    /**
     * Two taps 60 ms apart by their times, with no frame run between them: the host moves its
     * clock 15 ms on per frame, so an animation starting there (the bars hiding) could push the
     * second tap past the double-tap timeout.
     */
    private void doubleTap(View v) throws Exception {
        long first = SystemClock.uptimeMillis();
        tap(v, first);
        tap(v, first + 60);
        // The idle after both taps lets the double-tap handling and any animation it starts run
        // before the test checks the scale.
        AppRunner.idle(500);
    }

    /**
     * Two fingers low on the view (at 90% of its height, where a hit test in its parent's
     * coordinates misses it), each moving in ten steps from {@code from} to {@code to} px off
     * the middle.
     */
    private void pinch(View v, int from, int to) throws Exception {
        float[] c = center(v);
        c[1] += v.getHeight() * 0.4f;
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, c[0] - from, c[1], down, down);
        for (int i = 0; i <= 10; i++) {
            // The first loop step puts the second finger down (pointer index 1); the others are
            // moves. Integer math gives offsets from 20 to 120 as 20, 30, …, 120, e.g. i=3 gives
            // 20+100*3/10=50.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            int off = from + (to - from) * i / 10;
            touchTwoFingers(action, c[0] - off, c[0] + off, c[1], down, SystemClock.uptimeMillis());
            // Each step is one 16 ms frame apart, so the scale detector sees a gesture spread over
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // The second finger lifts first, then the first finger ends the gesture at the final
        // offset.
        touchTwoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c[0] - to, c[0] + to, c[1], down, SystemClock.uptimeMillis());
        touch(MotionEvent.ACTION_UP, c[0] - to, c[1], down, SystemClock.uptimeMillis());
        AppRunner.idle(500);
    }

    private void touchTwoFingers(int action, float x0, float x1, float y, long down, long time) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            ids[i].id = i;
            at[i].x = i == 0 ? x0 : x1;
            at[i].y = y;
        }
        // After the pointer arrays come meta state 0, button state 0, x and y precision 1, then
        // device id, edge flags, source and flags, all 0.
        MotionEvent e = MotionEvent.obtain(down, time, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        main.dispatchTouchEvent(e);
        e.recycle();
    }

    private void swipeRight(View v) throws Exception {
        float[] c = center(v);
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, c[0], c[1], down, down);
        // Ten moves of 15 px, 150 px in all, each after a 16 ms frame, so the gesture has a
        // rightward velocity.
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            touch(MotionEvent.ACTION_MOVE, c[0] + i * 15, c[1], down, SystemClock.uptimeMillis());
        }
        touch(MotionEvent.ACTION_UP, c[0] + 150, c[1], down, SystemClock.uptimeMillis());
    }

    private void touch(int action, float x, float y, long down, long time) {
        // A single-pointer event with meta state 0. It is recycled after dispatch, since
        // MotionEvent.obtain draws from a shared pool.
        MotionEvent e = MotionEvent.obtain(down, time, action, x, y, 0);
        main.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The window point at the middle of the view as drawn (scaled views included). */
    private static float[] center(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Half the scaled size is added to the window position; e.g. a 400 px wide view at scale
        // 2.5 adds 500 px.
        return new float[]{at[0] + v.getWidth() * v.getScaleX() / 2f, at[1] + v.getHeight() * v.getScaleY() / 2f};
    }

    private BaseVideoView video() {
        return (BaseVideoView) main.findViewById(R.id.videoView);
    }

    private DraggableView frame() {
        return main.getChannelScreen().getComponentsContainer().getChannelViewPresenter().getDraggableView();
    }

    private static <T> T last(List<T> list) {
        // null on an empty list, so comparing it to a mode fails the assertion instead of
        // throwing.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /**
     * Depth-first, parent before children; returns the first view that is an instance of the given
     * class or a shown TextView whose text equals the given string, else null.
     */
    private static View find(View v, Object what) {
        if (what instanceof Class ? ((Class<?>) what).isInstance(v)
                : v instanceof TextView && v.isShown() && what.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
