/*
 * Wraps a tappable options bar container and its divider, each behind a SimpleAnimator. show and
 * hide run the bar's animator forward or backward, showDivider and hideDivider do the same for the
 * divider, and animate chooses whether the change is animated.
 */
package com.ixnevio.azubutv.screens.channel.view;

import android.view.View;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.utils.animation.simple.AlphaAnimator;
import com.ixnevio.azubutv.utils.animation.simple.SimpleAnimator;
import com.ixnevio.azubutv.utils.animation.simple.composite.BarHeightAnimator;

public class PlayerOptionsBarContainerNormalView {

    private final View view;

    private final View divider;

    private final SimpleAnimator animator;

    private final SimpleAnimator dividerAnimator;

    public PlayerOptionsBarContainerNormalView(View view) {
        this.view = view;

        divider = view.findViewById(R.id.divider);

        animator = new BarHeightAnimator(view);
        dividerAnimator = new AlphaAnimator(divider);

        // The divider starts hidden, without animation, and stays absent until showDivider is
        // called.
        hideDivider(false);
    }

    public void setOnClickListener(View.OnClickListener l) {
        view.setOnClickListener(l);
    }

    public void show(boolean animate) {
        animator.forward(animate);
    }

    public void hide(boolean animate) {
        animator.backward(animate);
    }

    public void showDivider(boolean animate) {
        dividerAnimator.forward(animate);
    }

    public void hideDivider(boolean animate) {
        dividerAnimator.backward(animate);
    }

}
