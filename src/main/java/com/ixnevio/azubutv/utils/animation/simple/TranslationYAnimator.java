/*
 * Slides a view vertically into its resting place, starting one view height above it when slideUp
 * is set and one height below otherwise; forward ends at zero translation.
 */
package com.ixnevio.azubutv.utils.animation.simple;

import android.animation.ValueAnimator;
import android.view.View;

public class TranslationYAnimator extends SimpleAnimatorBase {

    private final View view;
    private final boolean slideUp;

    public TranslationYAnimator(final View view, final boolean slideUp) {
        this.view = view;
        this.slideUp = slideUp;

        init();
    }

    @Override
    protected ValueAnimator createAnimator() {
        ValueAnimator animator;

        if (slideUp) {
            animator = ValueAnimatorMy.ofFloat(-1.0f, 0.0f);
        } else {
            animator = ValueAnimatorMy.ofFloat(1.0f, 0.0f);
        }

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float fraction = (float) animation.getAnimatedValue();

                // Height is read on each frame, so size changes take effect mid-run; for example,
                // height 120 at value -0.5 gives -60 px.
                view.setTranslationY(fraction * view.getHeight());
            }
        });

        return animator;
    }
}
