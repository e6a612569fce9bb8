/*
 * Holds the playback control in normal mode and fades the whole container with an alpha animator.
 * Here visibility does not depend on whether a control is attached.
 */
package com.ixnevio.azubutv.screens.channel.view.playerarea;

import android.view.View;
import android.view.ViewGroup;

import com.ixnevio.azubutv.utils.animation.simple.AlphaAnimator;
import com.ixnevio.azubutv.utils.animation.simple.SimpleAnimator;
import com.ixnevio.azubutv.utils.view.ViewUtils;

public class BottomOverlayBarContainerNormalView {

    private final ViewGroup view;
    private final SimpleAnimator animator;
    private View playbackControl;

    public BottomOverlayBarContainerNormalView(ViewGroup view) {
        this.view = view;
        animator = new AlphaAnimator(view, true);
    }

    public void show(boolean animate) {
        animator.forward(animate);
    }

    public void hide(boolean animate) {
        animator.backward(animate);
    }

    public void setPlaybackControl(View playbackControl) {
        // The previous control is detached before the replacement is stored and added, so only the
        // newest control is placed in this container.
        ViewUtils.detachViewFromParent(this.playbackControl);
        this.playbackControl = playbackControl;
        ViewUtils.addViewSafe(view, playbackControl);
    }
}
