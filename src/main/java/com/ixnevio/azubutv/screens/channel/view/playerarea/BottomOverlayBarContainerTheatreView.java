/*
 * Holds the playback control in theatre mode and moves the container with a bar-slide animator.
 * show and hide map directly onto forward and backward, with no extra state kept.
 */
package com.ixnevio.azubutv.screens.channel.view.playerarea;

import android.view.View;
import android.view.ViewGroup;

import com.ixnevio.azubutv.utils.animation.simple.SimpleAnimator;
import com.ixnevio.azubutv.utils.animation.simple.composite.BarSlideAnimator;
import com.ixnevio.azubutv.utils.view.ViewUtils;

public class BottomOverlayBarContainerTheatreView {

    private final ViewGroup view;
    private View playbackControl;
    private final SimpleAnimator animator;

    public BottomOverlayBarContainerTheatreView(ViewGroup view) {
        this.view = view;

        animator = new BarSlideAnimator(view, false);
    }

    public void show(boolean animate) {
        animator.forward(animate);
    }

    public void hide(boolean animate) {
        animator.backward(animate);
    }

    public void setPlaybackControl(View playbackControl) {
        ViewUtils.detachViewFromParent(this.playbackControl);
        this.playbackControl = playbackControl;
        // Unlike the other bottom containers, this uses the four-argument addViewSafe overload,
        // passing 0 and null.
        ViewUtils.addViewSafe(view, playbackControl, 0, null);
    }
}
