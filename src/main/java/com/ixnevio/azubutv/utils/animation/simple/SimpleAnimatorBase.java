/*
 * Tracks a target direction over one ValueAnimator made by the subclass, and turns forward and
 * backward requests into a start, a reverse or an instant jump. The forward flag holds the last
 * requested direction. Together with whether the animator is started, it gives four states.
 * Subclasses must call init in their constructor after setting any fields their createAnimator
 * reads.
 */
package com.ixnevio.azubutv.utils.animation.simple;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

public abstract class SimpleAnimatorBase implements SimpleAnimator {

    protected ValueAnimator animator;
    protected boolean forward;

    /**
     * Puts the animator at its start value with a 350 ms default duration; because forward starts
     * false, a new animator counts as backward-completed.
     */
    protected void init() {
        animator = createAnimator();
        animator.setCurrentPlayTime(0);
        animator.setDuration(350);
    }

    @Override
    public void forward(boolean animate) {
        if (!isForwardCompeted()) {
            if (animate) {
                // In the middle of a run in the other direction, reverse turns the run around from
                // its current point instead of restarting.
                if (isAnimatingBackward()) {
                    animator.reverse();
                } else if (!isAnimatingForward()) {
                    if (animator.getAnimatedFraction() != 1) {
                        animator.start();
                    }
                }
            } else {
                // Cancelling first keeps a running pass from overwriting the jump to the final
                // value.
                animator.cancel();
                animator.setCurrentPlayTime(animator.getDuration());
            }
            forward = true;
        }
    }

    @Override
    public void backward(boolean animate) {
        if (!isBackwardCompleted()) {
            if (animate) {
                if (isAnimatingForward()) {
                    animator.reverse();
                } else if (!isAnimatingBackward()) {
                    // On a stopped animator, reverse plays from the end value down to the start,
                    // and it is skipped when the fraction is already 0.
                    if (animator.getAnimatedFraction() != 0) {
                        animator.reverse();
                    }
                }
            } else {
                animator.cancel();
                animator.setCurrentPlayTime(0);
            }
            forward = false;
        }
    }

    private boolean isAnimatingForward() {
        return (animator.isStarted() && forward);
    }

    private boolean isAnimatingBackward() {
        return (animator.isStarted() && !forward);
    }

    private boolean isForwardCompeted() {
        return !animator.isStarted() && forward;
    }

    private boolean isBackwardCompleted() {
        return !animator.isStarted() && !forward;
    }

    public boolean getDirection() {
        return forward;
    }

    @Override
    public void navigateForce(boolean forward) {
        if (forward) {
            forward(false);
        } else {
            backward(false);
        }
    }

    @Override
    public void clear() {
        forward(false);
    }

    @Override
    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    @Override
    public void setInterpolator(TimeInterpolator value) {
        animator.setInterpolator(value);
    }

    protected abstract ValueAnimator createAnimator();
}
