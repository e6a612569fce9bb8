package com.ixnevio.azubutv.utils.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.Log;

/**
 * View helpers: safe re-parenting, hit tests in screen coordinates, pressed-state drawables and
 * small text view tweaks.
 */
public class ViewUtils {

    private static final String TAG = ViewUtils.class.getSimpleName();

    /**
     * Alpha (0-255) of a pressable drawable or text while pressed.
     */
    private static final int PRESSED_ALPHA = 0x80;
    /**
     * Widest text a duration view shows, used to fix its width.
     */
    private static final String DURATION_TEXT_SAMPLE = "00:00:00";

    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    private static final int[] STATE_DEFAULT = {};

    // ===== adding and removing views

    /**
     * Adds child to parent unless it is already there; a child attached elsewhere is moved.
     * Null arguments are logged and ignored.
     */
    public static void addViewSafe(ViewGroup parent, View child) {
        if (parent == null || child == null) {
            Log.w(TAG, "addViewSafe: parent=" + parent + " child=" + child);
            return;
        }
        if (child.getParent() == parent) {
            return;
        }
        detachViewFromParent(child);
        parent.addView(child);
    }

    /**
     * Puts child at the given index of parent (clamped to the child count); a child attached
     * elsewhere, or at another index of the same parent, is moved. Null params keep the child's
     * own params; other params are re-added through the parent, which converts them to its type.
     */
    public static void addViewSafe(ViewGroup parent, View child, int index, ViewGroup.LayoutParams params) {
        if (parent == null || child == null) {
            Log.w(TAG, "addViewSafe: parent=" + parent + " child=" + child);
            return;
        }
        if (child.getParent() == parent && parent.indexOfChild(child) == index && params == null) {
            return;
        }
        detachViewFromParent(child);
        int safeIndex = Math.max(0, Math.min(index, parent.getChildCount()));
        if (params != null) {
            parent.addView(child, safeIndex, params);
        } else {
            parent.addView(child, safeIndex);
        }
    }

    /**
     * Like addViewSafe, for callers that rely on the view really ending up in parent: null
     * arguments are reported as errors.
     */
    public static void addViewSafeStrict(ViewGroup parent, View child) {
        if (parent == null || child == null) {
            Log.wtf(TAG, new IllegalArgumentException("addViewSafeStrict: parent=" + parent + " child=" + child));
            return;
        }
        if (child.getParent() != parent) {
            detachViewFromParent(child);
            parent.addView(child);
        }
    }

    public static void detachViewFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    // ===== geometry

    /**
     * @param x raw (screen) x
     * @param y raw (screen) y
     */
    public static boolean isPointInsideView(float x, float y, View view) {
        return isPointInsideView(x, y, view, 0, 0);
    }

    /**
     * The view's screen rectangle is widened by extraX on the left and right and by extraY on the
     * top and bottom before the test.
     */
    public static boolean isPointInsideView(float x, float y, View view, int extraX, int extraY) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return x >= location[0] - extraX && x <= location[0] + view.getWidth() + extraX
                && y >= location[1] - extraY && y <= location[1] + view.getHeight() + extraY;
    }

    /**
     * Vertical bounds are the view's own; horizontally the interval is widened by extraLeft and
     * extraRight.
     */
    public static boolean isPointInsideViewXInterval(float x, float y, View view, int extraLeft, int extraRight) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return x >= location[0] - extraLeft && x <= location[0] + view.getWidth() + extraRight
                && y >= location[1] && y <= location[1] + view.getHeight();
    }

    public static int getYInWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }

    /**
     * The activity the view's context wraps, or null.
     */
    public static Activity getHostActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Height of the activity window part not covered by system bars or the keyboard. Without an
     * activity the screen height is returned.
     */
    public static int getVisibleHeight(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return Container.getInstance().getContext().getResources().getDisplayMetrics().heightPixels;
        }
        Rect visible = new Rect();
        View decorView = activity.getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(visible);
        int height = visible.height();
        return height > 0 ? height : decorView.getHeight();
    }

    /**
     * True when view is a child of the list and lies completely inside its visible area.
     */
    public static boolean isViewVisible(RecyclerView recyclerView, View view) {
        if (recyclerView == null || view == null || view.getParent() != recyclerView) {
            return false;
        }
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        return view.getTop() >= recyclerView.getPaddingTop()
                && view.getBottom() <= recyclerView.getHeight() - recyclerView.getPaddingBottom()
                && view.getLeft() >= 0
                && view.getRight() <= recyclerView.getWidth();
    }

    // ===== scrolling

    /**
     * Jumps so that the item at position is at the top of the list.
     */
    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        if (position < 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    public static void smoothScrollToPosition(RecyclerView recyclerView, int position) {
        if (position < 0) {
            return;
        }
        recyclerView.smoothScrollToPosition(position);
    }

    // ===== pressable drawables and texts

    /**
     * Replaces the image with a copy that is drawn half transparent while pressed.
     */
    public static void makeDrawablePressable(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return;
        }
        imageView.setImageDrawable(createPressable(drawable));
    }

    /**
     * Makes the text half transparent while pressed.
     */
    public static void makeTextPressable(TextView textView) {
        int color = textView.getCurrentTextColor();
        int pressedColor = (color & 0x00FFFFFF) | ((Color.alpha(color) * PRESSED_ALPHA / 0xFF) << 24);
        ColorStateList colors = new ColorStateList(
                new int[][]{STATE_PRESSED, STATE_DEFAULT},
                new int[]{pressedColor, color});
        textView.setTextColor(colors);
    }

    public static Drawable createPressableIcon(int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(Container.getInstance().getContext(), drawableRes);
        return createPressable(drawable);
    }

    private static Drawable createPressable(Drawable drawable) {
        Drawable.ConstantState state = drawable.getConstantState();
        Drawable pressed = state != null ? state.newDrawable().mutate() : drawable.mutate();
        pressed.setAlpha(PRESSED_ALPHA);
        StateListDrawable result = new StateListDrawable();
        result.addState(STATE_PRESSED, pressed);
        result.addState(STATE_DEFAULT, drawable);
        return result;
    }

    // ===== text views

    public static boolean isTextViewSameString(TextView textView, String text) {
        CharSequence current = textView.getText();
        return current != null && TextUtils.equals(current.toString(), text);
    }

    /**
     * Sets or, with null, removes the right compound drawable, keeping the others.
     */
    public static void setDrawableRight(TextView textView, Drawable drawable) {
        Drawable[] drawables = textView.getCompoundDrawables();
        textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawable, drawables[3]);
    }

    public static void underline(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Fixes the minimum width to the widest duration text, so the view does not change width
     * while the time is running.
     */
    public static void adjustDurationTextViewWidth(TextView textView) {
        float textWidth = textView.getPaint().measureText(DURATION_TEXT_SAMPLE);
        int width = (int) Math.ceil(textWidth) + textView.getPaddingLeft() + textView.getPaddingRight();
        textView.setMinWidth(width);
        textView.setMinimumWidth(width);
    }

    // ===== other

    /**
     * Moves the background of from to to; from is left without background.
     */
    public static void stealBackground(View from, View to) {
        Drawable background = from.getBackground();
        from.setBackgroundDrawable(null);
        to.setBackgroundDrawable(background);
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    /**
     * Live position: the indicator shows the live mark and tapping it does nothing.
     */
    public static void setLivePlayIndicatorLive(View tapArea, TextView indicator) {
        indicator.setText(R.string.live_lb);
        setBackgroundKeepPadding(indicator, R.drawable.tag_live_bg);
        indicator.setAlpha(1f);
        tapArea.setClickable(false);
        tapArea.setEnabled(false);
    }

    /**
     * Behind live: the indicator is greyed out and tapping it jumps back to live.
     */
    public static void setLivePlayIndicatorNoLive(View tapArea, TextView indicator) {
        indicator.setText(R.string.live_lb);
        setBackgroundKeepPadding(indicator, R.drawable.tag_offline_bg);
        indicator.setAlpha(0.7f);
        tapArea.setEnabled(true);
        tapArea.setClickable(true);
    }

    private static void setBackgroundKeepPadding(View view, int backgroundRes) {
        int[] padding = LayoutHelper.getPadding(view);
        view.setBackgroundResource(backgroundRes);
        LayoutHelper.applyPadding(view, padding);
    }
}
