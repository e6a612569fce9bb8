// Stand-in for the SlidingMenu library: a FrameLayout that holds the activity's content above a
// menu pane and slides the content aside to reveal the menu. showMenu, showContent and toggle move
// the content (animated or not); a tap on the shifted content closes the menu, and outside
// TOUCHMODE_NONE a horizontal fling over the content opens it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private static final long SLIDE_DURATION_MS = 250L;
    private static final int TOUCH_MARGIN_DP = 48;

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout behindView;
    private final AboveView aboveView;

    private int behindWidth;
    private boolean menuShowing;
    private boolean sliding;
    private boolean slidingEnabled = true;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private OnClosedListener onClosedListener;

    public SlidingMenu(Context context) {
        super(context);
        behindView = new FrameLayout(context);
        behindView.setVisibility(View.INVISIBLE);
        aboveView = new AboveView(context);
        addView(behindView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(aboveView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Moves the activity's views into this menu: the whole window content for SLIDING_WINDOW, or
     * only the content view for SLIDING_CONTENT. Content without a background gets the window
     * background, so the menu does not show through it.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (getParent() != null) {
            throw new IllegalStateException("This SlidingMenu appears to already be attached");
        }
        final TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowBackground});
        final int background = a.getResourceId(0, 0);
        a.recycle();

        final ViewGroup host;
        switch (slideStyle) {
            case SLIDING_WINDOW:
                host = (ViewGroup) activity.getWindow().getDecorView();
                break;
            case SLIDING_CONTENT:
                host = (ViewGroup) activity.findViewById(android.R.id.content);
                break;
            default:
                throw new IllegalArgumentException("slideStyle must be SLIDING_WINDOW or SLIDING_CONTENT");
        }
        final View content = host.getChildAt(0);
        if (content != null) {
            host.removeView(content);
            if (content.getBackground() == null && background != 0) {
                content.setBackgroundResource(background);
            }
            setContent(content);
        }
        host.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        aboveView.removeAllViews();
        aboveView.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces the menu pane's view. The view must not have another parent.
     */
    public void setMenu(View view) {
        behindView.removeAllViews();
        behindView.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        final LayoutParams lp = (LayoutParams) behindView.getLayoutParams();
        lp.width = width > 0 ? width : LayoutParams.MATCH_PARENT;
        behindView.setLayoutParams(lp);
        if (menuShowing && !sliding) {
            aboveView.setTranslationX(getSlideDistance());
        }
    }

    public void setBehindWidthRes(int resId) {
        setBehindWidth((int) getContext().getResources().getDimension(resId));
    }

    /**
     * When disabled, the content cannot be tapped or flung to move the menu; showMenu,
     * showContent and toggle still work.
     */
    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public void setTouchModeAbove(int touchMode) {
        if (touchMode != TOUCHMODE_MARGIN && touchMode != TOUCHMODE_FULLSCREEN
                && touchMode != TOUCHMODE_NONE) {
            throw new IllegalStateException("TouchMode must be set to either "
                    + "TOUCHMODE_FULLSCREEN or TOUCHMODE_MARGIN or TOUCHMODE_NONE.");
        }
        touchModeAbove = touchMode;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle(boolean animate) {
        if (menuShowing) {
            showContent(animate);
        } else {
            showMenu(animate);
        }
    }

    public void showMenu(boolean animate) {
        menuShowing = true;
        behindView.setVisibility(View.VISIBLE);
        slideTo(getSlideDistance(), animate, null);
    }

    /**
     * Slides the content back over the menu. The closed listener fires once the content is back
     * in place, unless the menu was reopened meanwhile.
     */
    public void showContent(boolean animate) {
        if (!menuShowing) {
            return;
        }
        menuShowing = false;
        slideTo(0, animate, new Runnable() {
            @Override
            public void run() {
                behindView.setVisibility(View.INVISIBLE);
                if (onClosedListener != null) {
                    onClosedListener.onClosed();
                }
            }
        });
    }

    private int getSlideDistance() {
        return behindWidth > 0 ? behindWidth : getWidth();
    }

    private void slideTo(float target, boolean animate, final Runnable endAction) {
        aboveView.animate().cancel();
        sliding = false;
        if (animate && getWidth() > 0 && aboveView.getTranslationX() != target) {
            sliding = true;
            aboveView.animate()
                    .translationX(target)
                    .setDuration(SLIDE_DURATION_MS)
                    .setInterpolator(new DecelerateInterpolator())
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            sliding = false;
                            if (endAction != null) {
                                endAction.run();
                            }
                        }
                    })
                    .start();
        } else {
            aboveView.setTranslationX(target);
            if (endAction != null) {
                endAction.run();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (menuShowing && !sliding) {
            aboveView.setTranslationX(getSlideDistance());
        }
    }

    /**
     * Holds the content. While the menu is out it takes all touches and a tap closes the menu;
     * while the menu is in, touches reach the content and a rightward fling (from the left margin
     * in TOUCHMODE_MARGIN) opens the menu.
     */
    private final class AboveView extends FrameLayout {

        private final GestureDetector gestureDetector;
        private final int touchMargin;
        private boolean gestureFromMargin;

        AboveView(Context context) {
            super(context);
            touchMargin = Math.round(TOUCH_MARGIN_DP * context.getResources().getDisplayMetrics().density);
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    gestureFromMargin = e.getX() <= touchMargin;
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if (menuShowing) {
                        showContent(true);
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                        return false;
                    }
                    if (menuShowing && velocityX < 0) {
                        showContent(true);
                        return true;
                    }
                    if (!menuShowing && velocityX > 0 && canOpenByGesture()) {
                        showMenu(true);
                        return true;
                    }
                    return false;
                }
            });
        }

        private boolean canOpenByGesture() {
            switch (touchModeAbove) {
                case TOUCHMODE_FULLSCREEN:
                    return true;
                case TOUCHMODE_MARGIN:
                    return gestureFromMargin;
                default:
                    return false;
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (!slidingEnabled) {
                return super.dispatchTouchEvent(ev);
            }
            if (menuShowing) {
                gestureDetector.onTouchEvent(ev);
                return true;
            }
            if (touchModeAbove != TOUCHMODE_NONE) {
                gestureDetector.onTouchEvent(ev);
            }
            return super.dispatchTouchEvent(ev);
        }
    }
}
