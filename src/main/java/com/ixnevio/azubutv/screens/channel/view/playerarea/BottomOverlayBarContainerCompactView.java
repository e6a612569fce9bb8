/*
 * Controls the compact-mode bottom bar container. It holds a playback control view that can be
 * swapped, and a separate alpha animator fades the divider on its own. show, hide and
 * setPlaybackControl all go through resetPlaybackControlVisibility. That method drives the
 * container forward only when a control is attached and the bar has been asked to show; in every
 * other case it drives it backward.
 */
package com.ixnevio.azubutv.screens.channel.view.playerarea;

import android.view.View;
import android.view.ViewGroup;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.utils.animation.simple.AlphaAnimator;
import com.ixnevio.azubutv.utils.animation.simple.SimpleAnimator;
import com.ixnevio.azubutv.utils.animation.simple.composite.BarHeightAnimator;
import com.ixnevio.azubutv.utils.view.ViewUtils;

public class BottomOverlayBarContainerCompactView {

    private final ViewGroup view;
    private final View divider;
    private final SimpleAnimator animator;
    private final SimpleAnimator dividerAnimator;
    /**
     * Requested visibility, false at construction; it counts only when a playback control is also
     * attached.
     */
    private boolean show;
    private View playbackControl;

    public BottomOverlayBarContainerCompactView(ViewGroup view) {
        this.view = view;

        divider = view.findViewById(R.id.divider);

        animator = new BarHeightAnimator(view);
        dividerAnimator = new AlphaAnimator(divider);

        // The divider starts hidden with no animation, so it appears only after showDivider is
        // called.
        hideDivider(false);
    }

    public void show(boolean animate) {
        // The guard makes repeated show calls no-ops, so an animation already running is not
        // restarted; hide uses the same pattern.
        if (!show) {
            show = true;
            resetPlaybackControlVisibility(animate);
        }
    }

    public void hide(boolean animate) {
        if (show) {
            show = false;
            resetPlaybackControlVisibility(animate);
        }
    }

    public void showDivider(boolean animate) {
        dividerAnimator.forward(animate);
    }

    public void hideDivider(boolean animate) {
        dividerAnimator.backward(animate);
    }

    public void setPlaybackControl(View playbackControl) {
        ViewUtils.detachViewFromParent(this.playbackControl);
        this.playbackControl = playbackControl;
        ViewUtils.addViewSafe(view, playbackControl);

        // The show flag doubles as the animate flag. While the bar is visible the swap animates;
        // while hidden the backward state is applied at once, e.g. a control set while show is
        // false leads to backward(false).
        resetPlaybackControlVisibility(show);
    }

    private void resetPlaybackControlVisibility(boolean animate) {
        // A null control keeps the container backward even when show is true.
        if (playbackControl != null && show) {
            animator.forward(animate);
        } else {
            animator.backward(animate);
        }
    }
}
