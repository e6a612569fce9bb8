package com.ixnevio.azubutv.utils.animation;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transition where the page leaving to the left slides normally and the page coming from the
 * right rises out of the background: it stays in place while fading in and growing to full size.
 * Position 0 is the centred page, -1 and 1 are one page to the left or right.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    /**
     * Scale of a page lying one full page to the right.
     */
    private static final float BACKGROUND_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1f || position >= 1f) {
            // Off screen: reset, so recycled pages come back in their normal state.
            ViewCompat.setAlpha(page, 0f);
            ViewCompat.setTranslationX(page, 0f);
            ViewCompat.setScaleX(page, 1f);
            ViewCompat.setScaleY(page, 1f);
        } else if (position <= 0f) {
            // Current page or the one leaving to the left: the default slide.
            ViewCompat.setAlpha(page, 1f);
            ViewCompat.setTranslationX(page, 0f);
            ViewCompat.setScaleX(page, 1f);
            ViewCompat.setScaleY(page, 1f);
        } else {
            // Page coming from the right: undo the slide so it stays behind the current page.
            float progress = 1f - position;
            ViewCompat.setAlpha(page, progress);
            ViewCompat.setTranslationX(page, -page.getWidth() * position);
            float scale = BACKGROUND_SCALE + (1f - BACKGROUND_SCALE) * progress;
            ViewCompat.setScaleX(page, scale);
            ViewCompat.setScaleY(page, scale);
        }
    }
}
