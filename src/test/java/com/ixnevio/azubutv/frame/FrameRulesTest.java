/*
 * Inflates the channel layout into a bare Activity and drives its DraggableView directly or by
 * touches. Every DraggableListener callback and every bus event goes into one ordered list, so
 * tests assert exact sequences. The InteractionDetector tests build a detector on the same frame
 * and a per-test EventBus, with a presenter that only supplies the frame. Time moves only through
 * idle, which advances the main looper's clock, so animations finish and tap timing is fixed.
 */
package com.ixnevio.azubutv.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.channel.event.persistent_player.ChannelScreenShouldMaximizeEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.command.BarsDoShowEvent;
import com.ixnevio.azubutv.screens.channel.manager.AdShowManager;
import com.ixnevio.azubutv.screens.channel.manager.visibility.BarsShowManager;
import com.ixnevio.azubutv.screens.channel.manager.visibility.PlayerZoomStateChangedEvent;
import com.ixnevio.azubutv.screens.channel.persistent_bar.draggable_view.DraggableListener;
import com.ixnevio.azubutv.screens.channel.persistent_bar.draggable_view.DraggableView;
import com.ixnevio.azubutv.screens.channel.presenter.ChannelViewPresenter;
import com.ixnevio.azubutv.screens.channel.presenter.InteractionDetector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The state rules of the channel screen's frame (DraggableView) and of the player's touch
 * handling (InteractionDetector), on the channel layout without the rest of the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameRulesTest {

    /** Every listener call and bus event, in order. */
    public static class Steps implements DraggableListener {
        /**
         * One list for both listener calls and bus events keeps their order relative to each
         * other.
         */
        final List<String> steps = new ArrayList<>();

        public void onEvent(ChannelScreenShouldMaximizeEvent e) {
            steps.add("shouldMaximize");
        }

        public void onEvent(BarsDoShowEvent e) {
            steps.add("barsShow");
        }

        public void onEvent(PlayerZoomStateChangedEvent e) {
            steps.add("zoomed " + e.zoomed);
        }

        @Override public void onMaximized() { steps.add("maximized"); }
        @Override public void onMaximizedCompleted() { steps.add("maximizedCompleted"); }
        @Override public void onMinimized() { steps.add("minimized"); }
        @Override public void onMinimizedCompleted() { steps.add("minimizedCompleted"); }
        @Override public void onMoveToRight() { steps.add("moveToRight"); }
        @Override public void onPrepareToMaximize() { steps.add("prepareToMaximize"); }
        @Override public void onPrepareToMinimize() { steps.add("prepareToMinimize"); }
        @Override public void onMovingUpStarted() { steps.add("movingUp"); }
        @Override public void onMovingDownStarted() { steps.add("movingDown"); }

        /**
         * Returns and clears, so each assertion sees only the steps since the previous take.
         */
        List<String> take() {
            List<String> taken = new ArrayList<>(steps);
            steps.clear();
            return taken;
        }
    }

    private final Steps steps = new Steps();
    /**
     * A bus of its own, so only this test's Steps and detector hear what is posted.
     */
    private final EventBus bus = new EventBus();
    private Activity activity;
    private DraggableView frame;
    private View player;

    @Before
    public void layOut() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before inflating so the layout's themed attributes resolve.
        activity.setTheme(R.style.AppTheme);
        frame = (DraggableView) LayoutInflater.from(activity).inflate(R.layout.p_activity_channel, null);
        activity.setContentView(frame);
        frame.setDraggableListener(steps);
        player = frame.findViewById(R.id.player_area);
        bus.register(steps);
        // Idling runs the pending layout so views have sizes before any touch position is
        // computed.
        idle(100);
    }

    // =========================
    // DraggableView
    // =========================

    @Test
    public void minimizeAndMaximizeReportEachStepAndMoveTheBar() {
        View bar = frame.findViewById(R.id.persistent_bar);
        frame.minimize();
        // minimize starts an animation; the frame stays MOVING until idling lets it finish.
        assertEquals(DraggableView.State.MOVING, frame.getCurrentState());
        idle(500);
        assertEquals(Arrays.asList("prepareToMinimize", "movingDown", "minimized", "minimizedCompleted"), steps.take());
        assertEquals(DraggableView.State.MINIMIZED, frame.getCurrentState());
        // Minimized, the drag view is scaled to getMinScale and the persistent bar is visible;
        // maximized, the scale is 1 and the bar is GONE.
        assertEquals(frame.getMinScale(), frame.getDragView().getScaleX(), 0.01f);
        assertEquals(View.VISIBLE, bar.getVisibility());

        frame.maximize();
        idle(500);
        assertEquals(Arrays.asList("prepareToMaximize", "movingUp", "maximized", "maximizedCompleted"), steps.take());
        assertEquals(DraggableView.State.MAXIMIZED, frame.getCurrentState());
        assertEquals(1f, frame.getDragView().getScaleX(), 0.01f);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void anyLockRefusesTheMoveUntilReleased() {
        // Each lock is released before the next is tried, so each refused minimize is due to one
        // lock alone; the offline lock is still held at the check.
        frame.lockWithAd();
        frame.minimize();
        frame.unlockWithAd();
        frame.lockByZoom();
        frame.minimize();
        frame.unlockByZoom();
        frame.lockWhenOffline();
        frame.minimize();
        idle(500);
        assertEquals(DraggableView.State.MAXIMIZED, frame.getCurrentState());
        assertTrue(steps.take().isEmpty());

        frame.unlockWhenOffline();
        assertFalse(frame.isLocked());
        frame.minimize();
        idle(500);
        assertEquals(DraggableView.State.MINIMIZED, frame.getCurrentState());
    }

    @Test
    public void dragDownMinimizesPastHalfwayAndSnapsBackBefore() {
        // A 40 px drag starts a minimize but snaps back, so the listener gets the maximized calls
        // after prepareToMinimize and movingDown.
        drag(player, 0, 40);
        idle(500);
        assertEquals(DraggableView.State.MAXIMIZED, frame.getCurrentState());
        assertEquals(Arrays.asList("prepareToMinimize", "movingDown", "maximized", "maximizedCompleted"), steps.take());

        // While a tooltip shows, even a 300 px drag does nothing; once it is hidden, the same drag
        // minimizes.
        frame.setTooltipShow(true);
        drag(player, 0, 300);
        idle(500);
        assertEquals(DraggableView.State.MAXIMIZED, frame.getCurrentState());
        assertTrue(steps.take().isEmpty());

        frame.setTooltipShow(false);
        drag(player, 0, 300);
        idle(500);
        assertEquals(DraggableView.State.MINIMIZED, frame.getCurrentState());
    }

    @Test
    public void aMoveDrivenFromOutsideReportsItsStartOnceAndItsEnd() {
        // Two move actions report movingDown once; resetting to MINIMIZED reports minimized
        // without minimizedCompleted.
        frame.resetState(DraggableView.State.MOVING);
        frame.processMoveAction();
        frame.processMoveAction();
        frame.resetState(DraggableView.State.MINIMIZED);
        assertEquals(Arrays.asList("movingDown", "minimized"), steps.take());

        // From a 0.5 scale, maximize reports no movingUp and sets the scale to exactly 1.
        player.setScaleX(0.5f);
        frame.maximize();
        assertEquals(Arrays.asList("prepareToMaximize", "maximized", "maximizedCompleted"), steps.take());
        assertEquals(DraggableView.State.MAXIMIZED, frame.getCurrentState());
        assertEquals(1f, player.getScaleX(), 0f);
    }

    @Test
    public void moveToRightReportsOnlyWhenNotInterrupted() {
        // maximize right after moveToRight cancels it: the translation is 0 and nothing is
        // reported, while the uninterrupted second call reports moveToRight once.
        frame.moveToRight();
        frame.maximize();
        idle(500);
        assertEquals(0f, frame.getTranslationX(), 0f);
        frame.moveToRight();
        idle(500);
        assertEquals(Arrays.asList("moveToRight"), steps.take());
    }

    @Test
    public void landscapeCountsAsItsOwnStateAndDoesNotDragTheFullPlayer() {
        // Only the qualifiers change; the frame reads the orientation itself and counts landscape
        // apart from isMaximized.
        RuntimeEnvironment.setQualifiers("+land");
        assertTrue(frame.isMaximizedInLandscape());
        assertFalse(frame.isMaximized());
        drag(player, 0, 300);
        idle(500);
        assertEquals(DraggableView.State.MAXIMIZED, frame.getCurrentState());
        assertTrue(steps.take().isEmpty());
    }

    // =========================
    // InteractionDetector
    // =========================

    private InteractionDetector detector() {
        // Only the bus is passed; the override supplies the frame, and the null arguments hold
        // only as far as these tests reach.
        ChannelViewPresenter presenter = new ChannelViewPresenter(null, bus, null) {
            @Override
            public DraggableView getDraggableView() {
                return frame;
            }
        };
        InteractionDetector detector = new InteractionDetector(new BarsShowManager(bus), new AdShowManager(bus, activity), bus, presenter);
        detector.setPlayerArea(player);
        // Registered on the bus so the detector also hears events posted there.
        bus.register(detector);
        return detector;
    }

    @Test
    public void aTapShowsTheBarsOrMaximizesAMinimizedPlayer() {
        detector();
        // On a maximized player a tap posts BarsDoShowEvent; on a minimized one it posts
        // ChannelScreenShouldMaximizeEvent rather than maximizing the frame itself.
        tap(player);
        idle(500);
        assertEquals(Arrays.asList("barsShow"), steps.take());

        frame.minimize();
        idle(500);
        steps.take();
        tap(player);
        idle(500);
        assertEquals(Arrays.asList("shouldMaximize"), steps.take());
    }

    @Test
    public void zoomNeedsAFreeMaximizedPlayerAndIsReportedOnChange() {
        InteractionDetector detector = detector();
        frame.lockWithAd();
        doubleTap(player);
        assertTrue(steps.take().isEmpty());

        frame.unlockWithAd();
        doubleTap(player);
        assertEquals(Arrays.asList("zoomed true"), steps.take());
        assertEquals(2.5f, frame.findViewById(R.id.videoView).getScaleX(), 0f);
        // The second resetZoom finds the player already unzoomed and posts nothing, so the event
        // is reported only on a change.
        detector.resetZoom();
        detector.resetZoom();
        assertEquals(Arrays.asList("zoomed false"), steps.take());
        assertEquals(1f, frame.findViewById(R.id.videoView).getScaleX(), 0f);
    }

    @Test
    public void swipeRightDismissesOnlyAMinimizedPlayerInPortrait() {
        detector();
        // A swipe on the maximized player leaves the frame in place and reports no moveToRight.
        swipeRight(player);
        idle(500);
        assertEquals(0f, frame.getTranslationX(), 0f);
        assertFalse(steps.take().contains("moveToRight"));

        frame.minimize();
        idle(500);
        steps.take();
        swipeRight(player);
        idle(500);
        assertEquals(Arrays.asList("moveToRight"), steps.take());
    }

    // =========================
    // touches
    // =========================

    private void touch(View v, int action, float x, float y, long down) {
        // The event time is taken at each call, while down stays the gesture's start.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The window point at the middle of the view as drawn, its parents' scale included. */
    private static float[] center(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float scale = 1f;
        // Multiplies the scales of the view and each ancestor, stopping when the parent is no
        // longer a View; e.g. a view at scale 1 in a frame at 0.5 gives 0.5.
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            scale *= p.getScaleX();
        }
        return new float[]{at[0] + v.getWidth() * scale / 2f, at[1] + v.getHeight() * scale / 2f};
    }

    private void tap(View v) {
        float[] c = center(v);
        long down = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, c[0], c[1], down);
        touch(v, MotionEvent.ACTION_UP, c[0], c[1], down);
    }

    private void doubleTap(View v) {
        tap(v);
        // 60 ms between the taps keeps them within the double-tap timeout.
        idle(60);
        tap(v);
        idle(500);
    }

    private void drag(View v, float dx, float dy) {
        float[] c = center(v);
        long down = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, c[0], c[1], down);
        for (int i = 1; i <= 10; i++) {
            // Ten steps 30 ms apart; e.g. dy=300 moves 30 px per step, then the finger rests 300
            // ms before lifting.
            idle(30);
            touch(v, MotionEvent.ACTION_MOVE, c[0] + dx * i / 10, c[1] + dy * i / 10, down);
        }
        idle(300);
        touch(v, MotionEvent.ACTION_UP, c[0] + dx, c[1] + dy, down);
    }

    private void swipeRight(View v) {
        // A 150 px horizontal drag with the same step timing as drag.
        drag(v, 150, 0);
    }

    private static void idle(long ms) {
        // idleFor advances the main looper's clock by ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
