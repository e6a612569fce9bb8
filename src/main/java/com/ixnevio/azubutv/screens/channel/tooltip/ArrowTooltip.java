/*
 * Draws a full-screen tinted overlay with a bubble whose arrow points at a target view, and moves
 * the bubble to follow that view. Callers set the text, target and parent, then call show().
 * show() measures the bubble, attaches the overlay to the parent and registers a pre-draw listener
 * on the target's view tree. On each pre-draw the bubble is centered on the target, kept inside
 * the right margin and put below or above the target depending on the room left. hide() removes
 * the listener and detaches the overlay.
 */
package com.ixnevio.azubutv.screens.channel.tooltip;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.view.ViewUtils;

public class ArrowTooltip extends TooltipView implements ViewTreeObserver.OnPreDrawListener {
    public static final String TAG = ArrowTooltip.class.getSimpleName();
    /**
     * Bubble coordinates relative to the parent container. calcTop writes them and
     * applyNewPosition reads them; they keep their last values when the type is not Top or Bottom.
     */
    private int newX;
    private int newY;
    private ImageView pointerRight;
    private ImageView pointerLeft;
    private ImageView pointerTop;
    private ImageView pointerBottom;
    /**
     * Inner bubble moved with setX/setY; the overlay itself stays the size of its parent.
     */
    private View container;
    /**
     * View the bubble points at. show() returns early while it is null, and so does every
     * positioning step.
     */
    private View targetView;
    /**
     * Serves both as the view the overlay is attached to and as the coordinate origin.
     * calculatePosition reads it without a null check, so it must be set before show().
     */
    private ViewGroup parentContainer;

    /**
     * When true, log() writes the target size and position and the computed bubble position on
     * every pre-draw.
     */
    boolean testDebug = false;

    /**
     * Arrow side. During drawing, calcTop replaces Top or Bottom with whichever fits below or
     * above the target.
     */
    public enum Type {Left, None, Right, Top, Bottom}

    protected Type type = Type.None;

    public ArrowTooltip(Context context) {
        super(context);
        init();
    }

    public ArrowTooltip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArrowTooltip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ArrowTooltip(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates the layout into this view and tints all four arrow images with the same color using
     * MULTIPLY. The overlay is then made to match its parent with a tinted background.
     */
    @Override
    protected void init() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.arrow_tooltip, this, true);
        pointerRight = (ImageView) view.findViewById(R.id.pointer_right_iv);
        pointerRight.setColorFilter(getResources().getColor(R.color.ixnevio_blue), PorterDuff.Mode.MULTIPLY);
        pointerLeft = (ImageView) view.findViewById(R.id.pointer_left_iv);
        pointerLeft.setColorFilter(getResources().getColor(R.color.ixnevio_blue), PorterDuff.Mode.MULTIPLY);
        pointerTop = (ImageView) view.findViewById(R.id.pointer_top_iv);
        pointerTop.setColorFilter(getResources().getColor(R.color.ixnevio_blue), PorterDuff.Mode.MULTIPLY);
        pointerBottom = (ImageView) view.findViewById(R.id.pointer_bottom_iv);
        pointerBottom.setColorFilter(getResources().getColor(R.color.ixnevio_blue), PorterDuff.Mode.MULTIPLY);
        textView = (TextView) view.findViewById(R.id.left_part);
        container = view.findViewById(R.id.container);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        setBackgroundColor(getResources().getColor(R.color.tooltip_overlay_bg));
        setTag(TAG);
    }

    /**
     * forceLayout makes the next layout pass re-measure the bubble for the new text; returns this
     * for chaining.
     */
    public ArrowTooltip setText(String text) {
        textView.setText(text);
        forceLayout();
        return this;
    }

    public void setParentContainer(ViewGroup parentContainer) {
        this.parentContainer = parentContainer;
    }

    public ArrowTooltip setTargetView(View targetContainer) {
        this.targetView = targetContainer;
        return this;
    }

    /**
     * Makes the arrow image for the given type visible and hides the other three; None hides all
     * four. Called both by callers and by calcTop during drawing.
     */
    public ArrowTooltip setArrowType(Type type) {
        this.type = type;
        switch (type) {
            case None:
                pointerLeft.setVisibility(GONE);
                pointerRight.setVisibility(GONE);
                pointerBottom.setVisibility(GONE);
                pointerTop.setVisibility(GONE);
                break;
            case Left:
                pointerLeft.setVisibility(VISIBLE);
                pointerRight.setVisibility(GONE);
                pointerBottom.setVisibility(GONE);
                pointerTop.setVisibility(GONE);
                break;
            case Right:
                pointerLeft.setVisibility(GONE);
                pointerRight.setVisibility(VISIBLE);
                pointerBottom.setVisibility(GONE);
                pointerTop.setVisibility(GONE);
                break;
            case Top:
                pointerLeft.setVisibility(GONE);
                pointerRight.setVisibility(GONE);
                pointerBottom.setVisibility(GONE);
                pointerTop.setVisibility(VISIBLE);
                break;
            case Bottom:
                pointerLeft.setVisibility(GONE);
                pointerRight.setVisibility(GONE);
                pointerBottom.setVisibility(VISIBLE);
                pointerTop.setVisibility(GONE);
                break;
        }
        return this;
    }

    /**
     * Order is: hidden, listener removed from the target's tree, then detached. When no target was
     * set, the unregister step does nothing.
     */
    public void hide() {
        setVisibility(GONE);
        unregisterGlobalListener();
        ViewUtils.detachViewFromParent(this);
    }

    /**
     * With no target, nothing is attached. The bubble is measured with UNSPECIFIED specs, so its
     * size comes from its content alone.
     */
    public void show() {
        if (targetView == null) {
            return;
        }
        container.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        setVisibility(View.VISIBLE);
        ViewUtils.addViewSafe(parentContainer, this);
        // Actual placement happens on the next pre-draw of the target's tree, not here.
        registerGlobalListener();
    }

    /**
     * hide() removes the listener through the current targetView, so the target should stay the
     * same between show() and hide().
     */
    private void registerGlobalListener() {
        if (targetView != null) {
            ViewTreeObserver vto = targetView.getViewTreeObserver();
            if (vto != null) {
                vto.addOnPreDrawListener(this);
            }
        }
    }

    private void unregisterGlobalListener() {
        if (targetView != null) {
            ViewTreeObserver vto = targetView.getViewTreeObserver();
            if (vto != null) {
                vto.removeOnPreDrawListener(this);
            }
        }
    }

    /**
     * Repositions the bubble before each frame of the target's tree and returns true so that
     * drawing proceeds.
     */
    @Override
    public boolean onPreDraw() {
        if (targetView != null) {
            applyNewPosition();
        }
        return true;
    }

    private void applyNewPosition() {
        if (targetView == null) {
            return;
        }
        calculatePosition();
        container.setX(newX);
        container.setY(newY);
    }

    /**
     * Reads the target's size and the screen locations of both the target and the parent. It calls
     * calcTop only for Top and Bottom; for Left, Right and None, newX/newY keep their earlier
     * values.
     */
    private void calculatePosition() {
        int targetViewHeight = targetView.getHeight();
        int targetViewWidth = targetView.getWidth();
        final int[] absPosition = new int[2];
        final int[] absPositionSuperParent = new int[2];
        targetView.getLocationOnScreen(absPosition);

        parentContainer.getLocationOnScreen(absPositionSuperParent);

        switch (type) {
            case Bottom:
            case Top:
                calcTop(targetViewHeight, targetViewWidth, absPosition, absPositionSuperParent);
                break;

        }
        log(targetViewHeight, targetViewWidth, absPosition);
    }

    /**
     * Horizontal placement keeps the bubble centered on the target unless that would cross the
     * right margin. Vertical placement prefers below the target.
     */
    private void calcTop(int targetViewHeight, int targetViewWidth, int[] absPosition, int[] absPositionSuperParent) {
        int offset = 0;
        // Target center in X relative to the parent's left edge, pulled left by half the right
        // padding. For example, x=100, width=200, paddingRight=40 gives 100+100-20=180.
        int centerView = absPosition[0] - absPositionSuperParent[0] + targetViewWidth / 2 - targetView.getPaddingRight() / 2;
        int containerWidth = container.getWidth();
        final float itemHomeMainMargin = getResources().getDimension(R.dimen.home_main_margin);
        int distToRightSide = (int) (parentContainer.getWidth() - centerView - itemHomeMainMargin);

        // Shift the tooltip left when it would not fit to the right of the target's center
        if (distToRightSide < (containerWidth / 2)) {
            // For example: parent width 1000, margin 16 and center 900 leave 84 to the right. A
            // 300-wide bubble needs 150, so offset is 66 and newX = 900-150-66 = 684. The bubble
            // then ends at 984, on the margin line.
            offset = Math.abs(containerWidth / 2 - distToRightSide);
        }
        newX = centerView - containerWidth / 2 - offset;
        // newY starts at the target's top edge, measured from the parent's top.
        newY = absPosition[1] - absPositionSuperParent[1];
        // If the bubble fits inside the parent's height below the target, it goes there with a Top
        // arrow; otherwise it goes above with a Bottom arrow. The arrow is moved right by offset,
        // which cancels the bubble's left shift and keeps the arrow on the target center.
        if (newY + targetViewHeight + container.getHeight() < parentContainer.getHeight()) {
            setArrowType(Type.Top);
            newY += targetViewHeight;
            pointerTop.setTranslationX(offset);
        } else {
            setArrowType(Type.Bottom);
            newY -= container.getHeight();
            pointerBottom.setTranslationX(offset);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private void log(int targetViewHeight, int targetViewWidth, int[] absPosition) {
        if (testDebug) {
            Log.d(TAG, "Container Height: " + targetViewHeight + "; Container Width: " + targetViewWidth);
            Log.d(TAG, "Container X: " + absPosition[0] + "; Container Y: " + absPosition[1]);
            Log.d(TAG, "Tooltip Height: " + container.getMeasuredHeight() + "; Tooltip Width: " + container.getMeasuredWidth());
            Log.d(TAG, "Tooltip X: " + newX + "; Tooltip Y: " + newY);
            Log.d(TAG, "---------------------------------------------");
        }
    }
}
