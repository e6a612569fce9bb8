package com.ixnevio.azubutv.screens.channel.persistent_bar.draggable_view.transformer;

import android.view.View;

/**
 * Moves and shrinks the top view of a draggable view between its maximized place (at the top,
 * full size) and its minimized place (at the bottom, shrunk towards the bottom-left corner).
 * Progress 0 is maximized and 1 is minimized. The vertical place is kept as an offset from the
 * top view's layout place, so the owner calls onLayout() and re-applies the offset after each
 * layout pass. Subclasses decide how the view shrinks.
 */
public abstract class Transformer {

    public static final float DEFAULT_MIN_SCALE = 0.4f;

    private final View view;
    private final View bottomView;
    private final View draggableView;

    private float minScale = DEFAULT_MIN_SCALE;
    private int marginRight;
    private int marginBottom;
    private int layoutTop;
    private int offset;
    private float progress;

    public Transformer(View view, View bottomView, View draggableView) {
        this.view = view;
        this.bottomView = bottomView;
        this.draggableView = draggableView;
    }

    public View getView() {
        return view;
    }

    public View getBottomView() {
        return bottomView;
    }

    public View getDraggableView() {
        return draggableView;
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = Math.max(0.05f, Math.min(1f, minScale));
    }

    /**
     * Distance from the left edge that the minimized view keeps.
     */
    public int getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    /**
     * Distance from the bottom edge that the minimized view keeps.
     */
    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    /**
     * Must be called right after the parent laid the view out, before any offset is applied
     * again: it records where the layout put the view's top.
     */
    public void onLayout() {
        layoutTop = view.getTop();
    }

    protected int getLayoutTop() {
        return layoutTop;
    }

    /**
     * Vertical travel of the top view: the parent's height below the view's layout place minus
     * the view's own height, never negative. A view as tall as its parent only shrinks in place.
     */
    public int getDragRange() {
        return Math.max(0, draggableView.getHeight() - layoutTop - view.getHeight());
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Current top of the view below its layout place.
     */
    public int getOffset() {
        return offset;
    }

    /**
     * Applies both the vertical place and the size for the given progress.
     */
    public void updateProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        updatePosition(this.progress);
        updateScale(this.progress);
    }

    /**
     * Places the view's top at progress times the drag range.
     */
    public void updatePosition(float progress) {
        int newOffset = Math.round(getDragRange() * progress);
        applyOffset(newOffset);
    }

    /**
     * Moves the view so its top sits newOffset pixels below its layout place. The distance is
     * taken from the view's actual top, so a layout made by someone else is corrected as well.
     */
    public void applyOffset(int newOffset) {
        offset = newOffset;
        int delta = layoutTop + newOffset - view.getTop();
        if (delta != 0) {
            view.offsetTopAndBottom(delta);
        }
    }

    /**
     * Scale that the given progress maps to: 1 at 0, getMinScale() at 1.
     */
    public float scaleForProgress(float progress) {
        return 1f - progress * (1f - minScale);
    }

    public boolean isViewAtTop() {
        return progress <= 0f;
    }

    public boolean isViewAtBottom() {
        return progress >= 1f;
    }

    public boolean isAboveTheMiddle() {
        return progress < 0.5f;
    }

    public abstract void updateScale(float progress);

    /**
     * Width of the minimized view plus its left margin, in the parent's pixels.
     */
    public abstract int getMinWidthPlusMarginRight();

    /**
     * Height of the minimized view plus its bottom margin, in the parent's pixels.
     */
    public abstract int getMinHeightPlusMargin();
}
