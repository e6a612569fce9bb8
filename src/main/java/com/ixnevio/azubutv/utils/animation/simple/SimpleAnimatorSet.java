/*
 * Passes every SimpleAnimator call to each member in insertion order, so several animations move
 * together as one. Members may be added more than once, and then each call reaches a member once
 * for every entry.
 */
package com.ixnevio.azubutv.utils.animation.simple;

import android.animation.TimeInterpolator;

import java.util.LinkedList;
import java.util.List;

public class SimpleAnimatorSet implements SimpleAnimator {

    private List<SimpleAnimator> animators = new LinkedList<>();

    /**
     * Returns the set itself so that calls to add can be chained.
     */
    public SimpleAnimatorSet add(SimpleAnimator object) {
        animators.add(object);

        return this;
    }

    @Override
    public void forward(boolean animate) {
        for (SimpleAnimator object : animators) {
            object.forward(animate);
        }
    }

    @Override
    public void backward(boolean animate) {
        for (SimpleAnimator object : animators) {
            object.backward(animate);
        }
    }

    @Override
    public boolean getDirection() {
        // Reports only the first member's direction, or true for an empty set; members driven only
        // through the set share one direction.
        boolean result = true;

        for (SimpleAnimator object : animators) {
            result = object.getDirection();
            break;
        }

        return result;
    }

    @Override
    public void navigateForce(boolean forward) {
        for (SimpleAnimator object : animators) {
            object.navigateForce(forward);
        }
    }

    @Override
    public void clear() {
        for (SimpleAnimator object : animators) {
            object.clear();
        }
    }

    @Override
    public void setDuration(long duration) {
        for (SimpleAnimator object : animators) {
            object.setDuration(duration);
        }
    }

    @Override
    public void setInterpolator(TimeInterpolator value) {
        for (SimpleAnimator object : animators) {
            object.setInterpolator(value);
        }
    }
}
