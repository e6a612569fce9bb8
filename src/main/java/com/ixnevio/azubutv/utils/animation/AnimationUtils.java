package com.ixnevio.azubutv.utils.animation;

import android.view.View;

import com.ixnevio.azubutv.utils.animation.simple.HeightAnimator;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Expands a view from zero to its content height and collapses it back, with visibility following
 * (GONE when collapsed). Each view keeps one height animator, so a collapse issued while the view
 * is still expanding turns the running animation around.
 */
public class AnimationUtils {

    private static final Map<View, WeakReference<ExpandAnimator>> animators = new WeakHashMap<>();

    public static void expand(View view) {
        expand(view, true);
    }

    public static void expand(View view, boolean animate) {
        getAnimator(view).forward(animate);
    }

    public static void collapse(View view) {
        collapse(view, true);
    }

    public static void collapse(View view, boolean animate) {
        getAnimator(view).backward(animate);
    }

    /**
     * The animator is brought in line with the view first when they disagree while idle: a new
     * animator starts collapsed and hides the view, and callers may also show or hide the view
     * directly between animations.
     */
    private static ExpandAnimator getAnimator(View view) {
        WeakReference<ExpandAnimator> reference = animators.get(view);
        ExpandAnimator animator = reference != null ? reference.get() : null;
        boolean shown = view.getVisibility() == View.VISIBLE;
        if (animator == null) {
            animator = new ExpandAnimator(view);
            animators.put(view, new WeakReference<>(animator));
            animator.navigateForce(shown);
        } else if (!animator.isRunning() && animator.getDirection() != shown) {
            animator.navigateForce(shown);
        }
        return animator;
    }

    private static final class ExpandAnimator extends HeightAnimator {

        ExpandAnimator(View view) {
            super(view);
        }

        boolean isRunning() {
            return animator.isStarted();
        }
    }
}
