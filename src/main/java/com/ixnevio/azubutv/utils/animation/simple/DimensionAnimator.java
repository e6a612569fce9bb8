/*
 * Grows or shrinks one dimension of a view, and subclasses supply which dimension, how to measure
 * its full size and how to apply a value. When a run starts, the listener records the layout-param
 * value and measures a target maximum. Each frame applies offset plus the fraction of the range
 * above offset. When the run ends, the recorded layout-param value is restored.
 */
package com.ixnevio.azubutv.utils.animation.simple;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import com.ixnevio.azubutv.utils.Log;

public abstract class DimensionAnimator extends SimpleAnimatorBase {

    private final static boolean log = false;
    protected final View view;
    protected final boolean inverse;
    protected final String TAG;

    /**
     * The size applied at fraction zero; it is read on every frame rather than captured at start.
     */
    protected int offset;

    public DimensionAnimator(View view, boolean inverse) {
        this.view = view;
        this.inverse = inverse;
        TAG = this.getClass().getSimpleName();

        init();
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    protected ValueAnimator createAnimator() {
        final ValueAnimator animator;

        // With inverse, the fraction falls from 1 to 0 as the animator moves forward, so forward
        // collapses the view and backward expands it.
        if (inverse) {
            animator = ValueAnimatorMy.ofFloat(1.0f, 0.0f);
        } else {
            animator = ValueAnimatorMy.ofFloat(0.0f, 1.0f);
        }

        final AnimationListener animationListener = new AnimationListener();
        animator.addUpdateListener(animationListener);
        animator.addListener(animationListener);

        return animator;
    }

    protected abstract int measureDimension();

    protected abstract void applyDimension(int dimension);

    protected abstract int getStaticDimension();

    protected abstract int getCurrentDimension();

    private class AnimationListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {

        /**
         * Non-null only between the start and end of a run, and outside a run updates change
         * visibility but not size.
         */
        private Integer dynamicDimensionMax;

        private Integer staticDimension;

        private int getDynamicDimensionMax() {
            int dimension = measureDimension();
            final int existing = getCurrentDimension();
            // Fall back to the last known dimension when measuring gives nothing
            if (dimension == 0) {
                dimension = existing;
            }

            return dimension;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            final float fraction = (float) animation.getAnimatedValue();

            if (dynamicDimensionMax != null) {
                // Example: with max 200, offset 20 and fraction 0.5, (200 - 20) × 0.5 = 90, plus
                // 20 gives 110 px.
                final int animated = (int) ((dynamicDimensionMax - offset) * fraction);
                final int value = animated + offset;

                applyDimension(value);
            }

            checkVisibility(fraction);
        }

        private void checkVisibility(float fraction) {
            if (fraction == 0) {
                if (view.getVisibility() != View.GONE) {
                    view.setVisibility(View.GONE);
                }
            } else {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // The layout-param value may be negative, such as MATCH_PARENT or WRAP_CONTENT, and it
            // is kept so that onAnimationEnd can put it back.
            staticDimension = getStaticDimension();
            dynamicDimensionMax = getDynamicDimensionMax();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (staticDimension != null) {
                applyDimension(staticDimension);
            } else {
                Log.d(TAG, "Animation finish, but we have no stored staticDimension!" +
                            " [" + animator.hashCode() + "]");
            }

            // Clearing the max stops later updates, such as the jumps made by a non-animated
            // forward or backward, from setting a size.
            dynamicDimensionMax = null;
        }

        @Override
        public void onAnimationCancel(Animator animation) {}
    }
}
