/*
 * Fades a view between fully transparent and fully opaque by driving its alpha with a 0-to-1
 * animator built in the base class's init, which runs only after the view and flag are stored
 * because the update listener reads them.
 */
package com.ixnevio.azubutv.utils.animation.simple;

import android.animation.ValueAnimator;
import android.view.View;

public class AlphaAnimator extends SimpleAnimatorBase {

    private final static boolean log = false;
    private final static String TAG = AlphaAnimator.class.getSimpleName();

    private final View view;
    private final boolean changeVisibility;

    /**
     * Defaults to toggling visibility along with alpha.
     */
    public AlphaAnimator(View view) {
        this(view, true);
    }

    public AlphaAnimator(View view, boolean changeVisibility) {
        this.view = view;
        this.changeVisibility = changeVisibility;

        init();
    }

    @Override
    protected ValueAnimator createAnimator() {
        ValueAnimator animator = ValueAnimatorMy.ofFloat(0.0f, 1.0f);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = (float) animation.getAnimatedValue();

                view.setAlpha(value);

                // Any alpha above zero shows the view, and exactly zero hides it with GONE, so at
                // the backward end state the view takes no layout space.
                if (changeVisibility) {
                    if (value > 0) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        });

        return animator;
    }
}
