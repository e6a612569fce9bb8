/*
 * Animates a view's width by measuring its natural width at the current height, and restores the
 * layout-param width when a run ends.
 */
package com.ixnevio.azubutv.utils.animation.simple;

import android.view.View;

import com.ixnevio.azubutv.utils.LayoutHelper;

public class WidthAnimator extends DimensionAnimator {

    public WidthAnimator(View view) {
        this(view, false);
    }

    public WidthAnimator(View view, boolean inverse) {
        super(view, inverse);
    }

    @Override
    protected int measureDimension() {
        int availableHeight = view.getHeight();
        final View parentView = (View) view.getParent();
        if (parentView != null) {
            int parentHeight = parentView.getHeight();
            // A height of zero, or one larger than the parent's, is replaced by the parent's
            // height.
            if (availableHeight == 0 || availableHeight > parentHeight) {
                availableHeight = parentHeight;
            }
        }

        int staticDimension = getStaticDimension();
        // MATCH_PARENT and WRAP_CONTENT are negative and become 0, which makes the width spec
        // UNSPECIFIED so the view reports its natural width; a positive layout width is measured
        // EXACTLY.
        if (staticDimension < 0) {
            staticDimension = 0;
        }

        int spec1 = View.MeasureSpec.makeMeasureSpec(staticDimension,
                (staticDimension != 0) ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
        int spec2 = View.MeasureSpec.makeMeasureSpec(availableHeight,
                (availableHeight != 0) ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
        // measure() updates the view's measured size, which is read on the next line.
        view.measure(spec1, spec2);

        return view.getMeasuredWidth();
    }

    @Override
    protected void applyDimension(int value) {
        LayoutHelper.applyWidth(view, value);
    }

    @Override
    protected int getStaticDimension() {
        return view.getLayoutParams().width;
    }

    @Override
    protected int getCurrentDimension() {
        return view.getWidth();
    }
}
