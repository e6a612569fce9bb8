/*
 * Animates a view's height by measuring its natural height at the current width, and restores the
 * layout-param height when a run ends.
 */
package com.ixnevio.azubutv.utils.animation.simple;

import android.view.View;

import com.ixnevio.azubutv.utils.LayoutHelper;

public class HeightAnimator extends DimensionAnimator {

    public HeightAnimator(View view) {
        this(view, false);
    }

    public HeightAnimator(View view, boolean inverse) {
        super(view, inverse);
    }

    @Override
    protected int measureDimension() {
        int availableWidth = view.getWidth();
        final View parentView = (View) view.getParent();
        if (parentView != null) {
            final int parentWidth = parentView.getWidth();
            // A width of zero, or one wider than the parent's, is replaced by the parent's width.
            if (availableWidth == 0 || availableWidth > parentWidth) {
                availableWidth = parentWidth;
            }
        }

        int staticDimension = getStaticDimension();
        // MATCH_PARENT and WRAP_CONTENT are negative and become 0, which makes the height spec
        // UNSPECIFIED so the view reports its natural height; for example, WRAP_CONTENT gives 0
        // and then UNSPECIFIED.
        if (staticDimension < 0) {
            staticDimension = 0;
        }

        int spec1 = View.MeasureSpec.makeMeasureSpec(availableWidth,
                (availableWidth != 0) ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
        int spec2 = View.MeasureSpec.makeMeasureSpec(staticDimension,
                (staticDimension != 0) ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
        // measure() updates the view's measured size, which is read on the next line.
        view.measure(spec1, spec2);

        return view.getMeasuredHeight();
    }

    @Override
    protected void applyDimension(int value) {
        LayoutHelper.applyHeight(view, value);
    }

    @Override
    protected int getStaticDimension() {
        return view.getLayoutParams().height;
    }

    @Override
    protected int getCurrentDimension() {
        return view.getHeight();
    }
}
