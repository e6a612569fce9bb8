/*
 * A ScrollView whose scrolling can be switched off. While it is off, the view neither intercepts
 * nor handles touches itself. It still watches for short taps and posts their coordinates as a
 * ChannelScrollViewInterceptTouchEvent on the bus given to setEventBus, so that bus must be set
 * before a tap arrives with scrolling off. While scrolling is on, vertical drags are split between
 * this view and a scrollable child under the finger. mLastMotionY is the shared reference point
 * from which every drag delta is measured.
 */
package com.ixnevio.azubutv.screens.channel.view.accessory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.ixnevio.azubutv.screens.channel.chat.ChannelScrollViewInterceptTouchEvent;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

/**
 * A {@link ScrollView} that can be enabled or disabled.
 */
public class CustomScrollView extends ScrollView {

    public static final String TAG = CustomScrollView.class.getSimpleName();

    /**
     * Tap threshold in milliseconds for isTap; a down-to-up time of exactly 200 does not count as
     * a tap.
     */
    private static final int MAX_CLICK_DURATION = 200;
    /**
     * Y of the last ACTION_DOWN or passed-through move; moves that this view consumes leave it
     * unchanged, so their deltas stay measured from the earlier point.
     */
    private float mLastMotionY;
    private boolean enableScrolling = true;
    /**
     * Wall-clock time of the last ACTION_DOWN seen by isTap; only written while scrolling is
     * disabled.
     */
    private long startClickTime;
    private EventBus eventBus;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns whether scrolling is enabled or not.
     *
     * @return {@code true} if scrolling is enabled, {@code false} otherwise
     */
    public boolean isEnableScrolling() {
        return this.enableScrolling;
    }

    /**
     * Set scrolling to true or false
     *
     * @param enableScrolling true to enable scrolling or false to disable it
     */
    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret;
        // With scrolling off the event is only checked for a tap and is never intercepted, so it
        // keeps flowing to the children.
        if (!isEnableScrolling()) {
            Log.d(TAG, "onInterceptTouchEvent");
            if (isTap(ev))
                eventBus.post(new ChannelScrollViewInterceptTouchEvent(ev.getX(), ev.getY()));
            ret = false;
        } else {
            final int action = ev.getAction();
            final float x = ev.getX();
            final float y = ev.getY();
            // Positive means the finger moved down the screen; e.g. down at y=300 and a move at
            // y=340 gives dMoveY=40, while a move at y=260 gives -40.
            final float dMoveY = y - mLastMotionY;
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    mLastMotionY = y;
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    if (dMoveY > 0) {
                        // Moving down
                        if (canScrollScrollableChild((int) x, (int) y, (int) dMoveY)) {
                            Log.d(TAG, "Move down, can scroll child, passing through event");
                            return passThrough(y);
                        } else {
                            Log.d(TAG, "Move down, can't scroll child, consuming event");
                        }
                    } else if (dMoveY < 0) {
                        // Moving up
                        if (canScrollScrollableChild((int) x, (int) y, (int) dMoveY)) {
                            // On an upward drag the child only gets the event once this view
                            // cannot scroll any further itself, so the outer view scrolls first.
                            if (canScrollMyself(dMoveY)) {
                                Log.d(TAG, "Move up, can scroll child, but can scroll myself,"
                                        + " consuming event");
                            } else {
                                Log.d(TAG, "Move up, can scroll child, can't scroll myself,"
                                        + " passing through event");
                                return passThrough(y);
                            }
                        } else {
                            Log.d(TAG, "Move up, can't scroll child, consuming event"
                                    + " (doesn't matter)");
                        }
                    }
                    break;
                }
            }
            // Reached for ACTION_DOWN, for other actions, for moves with zero delta and for the
            // consuming branches; the ScrollView's own logic then decides whether to intercept.
            ret = super.onInterceptTouchEvent(ev);
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while disabled means the touch is not consumed here, and the
        // ScrollView's drag scrolling never runs.
        return isEnableScrolling() ? super.onTouchEvent(ev) : false;
    }

    private boolean canScrollScrollableChild(int fromX, int fromY, int scrollAmount) {
        return Util.canScroll(this, false, scrollAmount, fromX, fromY);
    }

    private boolean canScrollMyself(float dMoveY) {
        // The sign is flipped because canScrollVertically takes a scroll direction: a finger
        // moving up by 40 (dMoveY=-40) asks about scrolling toward the bottom with +40.
        return canScrollVertically((int) -dMoveY);
    }

    /**
     * Moving the reference point means the next move's delta is measured from here rather than
     * from the original down position.
     */
    private boolean passThrough(float y) {
        // Remember position then pass through
        mLastMotionY = y;
        return false;
    }

    public void setEventBus(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    /**
     * Down stores the time. Up returns true only if under MAX_CLICK_DURATION has passed, e.g. down
     * at 1000 ms and up at 1150 ms gives 150, which is a tap. A slow up and every other action
     * return false.
     */
    private boolean isTap(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startClickTime = Calendar.getInstance().getTimeInMillis();
                break;
            case MotionEvent.ACTION_UP:
                long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                if (clickDuration < MAX_CLICK_DURATION) {
                    //click event has occurred
                    return true;
                }
        }
        return false;
    }
}
