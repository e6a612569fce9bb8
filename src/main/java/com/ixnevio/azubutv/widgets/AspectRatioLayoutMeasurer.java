/*
 * Computes adjusted measure specs for an owning View so its content keeps an aspect ratio of
 * width/height. The owner calls onMeasure with its incoming specs and then reads
 * getWidthMeasureSpec and getHeightMeasureSpec to pass them on. With the ratio disabled or zero,
 * the incoming specs pass through unchanged. Otherwise it fits the padded-in area to the ratio,
 * trimming whichever side is too long, or derives a side that is zero from the other. The results
 * are returned as EXACTLY specs. The force flags skip the fitting and derive one side from the
 * other directly. The match flags stop a side from ending up smaller than the size received. The
 * setters request a new layout on the owner; initValues does not.
 */
package com.ixnevio.azubutv.widgets;

import android.view.View;

import com.ixnevio.azubutv.utils.Log;

public class AspectRatioLayoutMeasurer {

    public static final String TAG = AspectRatioLayoutMeasurer.class.getSimpleName();
    private static boolean log = false;

    private final View owner;

    /**
     * A ratio of 0 turns the adjustment off, the same as aspectEnabled being false.
     */
    private float aspectRatio = 0f;
    private boolean aspectEnabled = true;

    private boolean forceHeightBasedOnWidth;
    private boolean forceWidthBasedOnHeight;

    private boolean matchWidth;
    private boolean matchHeight;

    /**
     * These hold the last computed specs and stay 0 until onMeasure first runs.
     */
    private int widthMeasureSpec;
    private int heightMeasureSpec;

    public AspectRatioLayoutMeasurer(View owner) {
        this.owner = owner;
    }

    public void initValues(float ratio, boolean matchWidth, boolean matchHeight) {
        aspectRatio = ratio;
        this.matchWidth = matchWidth;
        this.matchHeight = matchHeight;
    }

    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        owner.requestLayout();
    }

    public void disableAspectRatio() {
        aspectEnabled = false;
        owner.requestLayout();
    }

    public void enableAspectRatio() {
        aspectEnabled = true;
        owner.requestLayout();
    }

    public void setForceHeightBasedOnWidth(boolean forceHeightBasedOnWidth) {
        this.forceHeightBasedOnWidth = forceHeightBasedOnWidth;
        owner.requestLayout();
    }

    public void setForceWidthBasedOnHeight(boolean forceWidthBasedOnHeight) {
        this.forceWidthBasedOnHeight = forceWidthBasedOnHeight;
        owner.requestLayout();
    }

    /**
     * Only the sizes of the specs are used; their modes are ignored. forceHeightBasedOnWidth is
     * checked before forceWidthBasedOnHeight, so it wins if both are set. Neither forced path
     * subtracts padding.
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectEnabled && aspectRatio != 0) {

            int receivedWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int receivedHeight = View.MeasureSpec.getSize(heightMeasureSpec);

            int lockedWidth = receivedWidth;
            int lockedHeight = receivedHeight;

            boolean relockWidth = false;
            boolean relockHeight = false;

            // Both sizes being zero gives nothing to derive from, so the incoming specs are kept.
            if (lockedWidth == 0 && lockedHeight == 0) {
                measureCompleted(widthMeasureSpec, heightMeasureSpec);
                if (log) {
                    Log.e(TAG, "Both width and height cannot be zero - watch out for scrollable containers");
                }
                return;
            }

            if (forceHeightBasedOnWidth) {
                measureCompletedExactly(lockedWidth, (int) (lockedWidth / aspectRatio + 0.5));
                return;
            }

            if (forceWidthBasedOnHeight) {
                measureCompletedExactly((int) (lockedHeight * aspectRatio + 0.5), lockedHeight);
                return;
            }

            int paddings, paddingh;

            paddings = owner.getPaddingLeft() + owner.getPaddingRight();
            paddingh = owner.getPaddingTop() + owner.getPaddingBottom();

            // The ratio is applied to the area inside the padding, and the padding is added back
            // afterwards.
            lockedWidth -= paddings;
            lockedHeight -= paddingh;

            // Example with ratio 1.5, a 300x300 area and no padding: 300 > 450 is false, so the
            // width is not relocked. 300 > 200 is true, so the height becomes (int)(200 + 0.5) =
            // 200, giving 300x200. Width relocking is checked first and wins.
            if (lockedWidth != 0 && lockedHeight != 0) {
                if (lockedHeight > 0) {
                    if (lockedWidth > lockedHeight * aspectRatio)
                        relockWidth = true;
                }
                if (lockedWidth > 0) {
                    if (lockedHeight > lockedWidth / aspectRatio)
                        relockHeight = true;
                }
                if (relockWidth) {
                    lockedWidth = (int) (lockedHeight * aspectRatio + 0.5);
                } else if (relockHeight) {
                    lockedHeight = (int) (lockedWidth / aspectRatio + 0.5);
                }
            } else {
                // one of the Width or Height is zero
                if (lockedWidth != 0 && lockedHeight == 0) {
                    lockedHeight = (int) (lockedWidth / aspectRatio + 0.5);
                } else if (lockedHeight != 0 && lockedWidth == 0) {
                    lockedWidth = (int) (lockedHeight * aspectRatio + 0.5);
                }
            }

            lockedWidth += paddings;
            lockedHeight += paddingh;

            // Example with matchHeight in the 300x200 case: the height is raised back to 300, so
            // the ratio is dropped on that side.
            if (matchWidth && lockedWidth < receivedWidth) {
                lockedWidth = receivedWidth;
            }

            if (matchHeight && lockedHeight < receivedHeight) {
                lockedHeight = receivedHeight;
            }

            measureCompletedExactly(lockedWidth, lockedHeight);
        } else {
            measureCompleted(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Both sides are wrapped as EXACTLY so the owner's layout uses these sizes as given.
     */
    private void measureCompletedExactly(int lockedWidth, int lockedHeight) {
        measureCompleted(
                View.MeasureSpec.makeMeasureSpec(lockedWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(lockedHeight, View.MeasureSpec.EXACTLY));
    }

    private void measureCompleted(int widthMeasureSpec, int heightMeasureSpec) {
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
    }

    public int getWidthMeasureSpec() {
        return widthMeasureSpec;
    }

    public int getHeightMeasureSpec() {
        return heightMeasureSpec;
    }
}
