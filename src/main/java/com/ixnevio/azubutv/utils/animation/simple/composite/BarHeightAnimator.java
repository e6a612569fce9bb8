/*
 * Bundles a HeightAnimator on the container view and an AlphaAnimator on the content view into one
 * SimpleAnimatorSet, so both are driven together by the set's own methods.
 */
package com.ixnevio.azubutv.utils.animation.simple.composite;

import android.view.View;

import com.ixnevio.azubutv.utils.animation.simple.AlphaAnimator;
import com.ixnevio.azubutv.utils.animation.simple.HeightAnimator;
import com.ixnevio.azubutv.utils.animation.simple.SimpleAnimatorSet;

public class BarHeightAnimator extends SimpleAnimatorSet {

    /**
     * With a single view, the same view is used as both container and content, so both animators
     * act on it.
     */
    public BarHeightAnimator(View view) {
        this(view,view);
    }

    public BarHeightAnimator(View vContainerWithBackground, View vContent) {
        super();
        add(new HeightAnimator(vContainerWithBackground));
        add(new AlphaAnimator(vContent, false));
    }

}
