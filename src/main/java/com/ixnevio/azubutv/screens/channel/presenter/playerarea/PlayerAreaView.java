/*
 * Keeps the player area's aspect-ratio rule and its height animation in step with screen events.
 * The constructor finds the AspectRatioFrameLayout with id player_area inside the given view. It
 * wraps that layout in a HeightAnimator, sets the animator forward without animation, and applies
 * the aspect ratio once. View-mode events recompute whether the aspect ratio applies, using the
 * theatre-mode manager. Compact-player events first re-measure the offset view so the animator's
 * offset matches its current height, then move the animator forward when compact mode is turned
 * off or backward when it is turned on.
 */
package com.ixnevio.azubutv.screens.channel.presenter.playerarea;

import android.view.View;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.compactplayer.CompactPlayerModeDisabledEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.compactplayer.CompactPlayerModeEnabledEvent;
import com.ixnevio.azubutv.screens.channel.event.viewmode.ViewModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.PlayerControlManager;
import com.ixnevio.azubutv.screens.channel.manager.orientation.layout.TheatreModeManager;
import com.ixnevio.azubutv.utils.animation.simple.HeightAnimator;
import com.ixnevio.azubutv.widgets.AspectRatioFrameLayout;
import com.ixnevio.azubutv.widgets.AspectRatioLayoutMeasurer;

/**
 * Presenter for the player area layout, which is responsible for resetting layout
 * (aspectRatio) during theatre mode and compact player mode.
 */
public class PlayerAreaView {

    private final View view;
    private final AspectRatioFrameLayout aspectRatioLayout;
    private final View animationOffsetView;
    private final HeightAnimator animator;
    private final TheatreModeManager theatreModeManager;

    public PlayerAreaView(View view, View animationOffsetView, TheatreModeManager theatreModeManager,
                          PlayerControlManager playerControlManager) {
        this.view = view;
        this.animationOffsetView = animationOffsetView;
        this.theatreModeManager = theatreModeManager;

        // The cast assumes that player_area inside view is an AspectRatioFrameLayout; if it is any
        // other view type, construction fails with a ClassCastException.
        aspectRatioLayout = (AspectRatioFrameLayout)view.findViewById(R.id.player_area);
        animator = new HeightAnimator(aspectRatioLayout);
        // Starts in the forward state, the same state used when compact player mode is disabled,
        // so the first compact-mode event begins from that state.
        animator.forward(false);

        resetAspectRatio();
    }

    public void onEvent(ViewModeChangedEvent e) {
        resetAspectRatio();
    }

    /**
     * Theatre mode turns off the fixed aspect ratio on the player area; every other mode turns it
     * back on, so calling this repeatedly is harmless.
     */
    private void resetAspectRatio() {
        final AspectRatioLayoutMeasurer aspectRatioHelper = aspectRatioLayout.getAspectRatioHelper();
        if (theatreModeManager.isTheatreMode()) {
            aspectRatioHelper.disableAspectRatio();
        } else {
            aspectRatioHelper.enableAspectRatio();
        }
    }

    public void onEvent(CompactPlayerModeDisabledEvent e) {
        final boolean animate = e.animate;
        resetAnimatorOffset(animate);
        animator.forward(animate);
    }

    public void onEvent(CompactPlayerModeEnabledEvent e) {
        final boolean animate = e.animate;
        resetAnimatorOffset(animate);
        animator.backward(animate);
    }

    private void resetAnimatorOffset(boolean animate) {
        // Both measure specs of 0 mean UNSPECIFIED with no size limit, so getMeasuredHeight
        // returns the view's natural height; it is read again on each compact-mode change instead
        // of being cached.
        animationOffsetView.measure(0, 0);
        animator.setOffset(animationOffsetView.getMeasuredHeight());
    }
}
