/*
 * Bundles a WidthAnimator on the container view and an AlphaAnimator on the content view into one
 * SimpleAnimatorSet, the width counterpart of BarHeightAnimator.
 */
package com.ixnevio.azubutv.utils.animation.simple.composite;

import android.view.View;

import com.ixnevio.azubutv.utils.animation.simple.AlphaAnimator;
import com.ixnevio.azubutv.utils.animation.simple.SimpleAnimatorSet;
import com.ixnevio.azubutv.utils.animation.simple.WidthAnimator;

public class BarWidthAnimator extends SimpleAnimatorSet {


    /**
     * With a single view, the same view is used as both container and content, so both animators
     * act on it.
     */
    public BarWidthAnimator(View view) {
        this(view,view);
    }

    public BarWidthAnimator(View vContainerWithBackground, View vContent) {
        super();
        add(new WidthAnimator(vContainerWithBackground));
        add(new AlphaAnimator(vContent, false));
    }
}
