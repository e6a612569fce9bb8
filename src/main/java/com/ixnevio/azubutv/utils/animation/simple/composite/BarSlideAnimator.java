/*
 * Bundles a TranslationYAnimator and an AlphaAnimator on the same view into one SimpleAnimatorSet;
 * posOffUp is passed straight to the translation animator.
 */
package com.ixnevio.azubutv.utils.animation.simple.composite;

import android.view.View;

import com.ixnevio.azubutv.utils.animation.simple.AlphaAnimator;
import com.ixnevio.azubutv.utils.animation.simple.SimpleAnimatorSet;
import com.ixnevio.azubutv.utils.animation.simple.TranslationYAnimator;

public class BarSlideAnimator extends SimpleAnimatorSet {

    public BarSlideAnimator(View vView, boolean posOffUp) {
        super();
        add(new TranslationYAnimator(vView, posOffUp));
        add(new AlphaAnimator(vView));
    }

}
