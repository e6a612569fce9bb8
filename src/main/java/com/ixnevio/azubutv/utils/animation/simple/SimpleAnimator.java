/*
 * A two-state animation contract: move forward or backward, with or without animating, report the
 * direction, and set timing.
 */
package com.ixnevio.azubutv.utils.animation.simple;

import android.animation.TimeInterpolator;

public interface SimpleAnimator {
    void forward(boolean animate);
    void backward(boolean animate);
    boolean getDirection();
    void navigateForce(boolean forward);
    void clear();

    void setDuration(long duration);

    void setInterpolator(TimeInterpolator value);

}
