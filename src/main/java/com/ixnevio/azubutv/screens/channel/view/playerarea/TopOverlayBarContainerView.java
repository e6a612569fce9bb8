/*
 * Shows and hides the top overlay bar with an animator picked by view mode: a bar slide in theatre
 * mode, an alpha fade otherwise. When a ViewModeChangedEvent arrives the animator is rebuilt. The
 * old animator's direction is carried over, so the bar keeps its shown or hidden state across the
 * mode switch.
 */
package com.ixnevio.azubutv.screens.channel.view.playerarea;

import android.view.View;

import com.ixnevio.azubutv.screens.channel.event.viewmode.ViewModeChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.orientation.layout.TheatreModeManager;
import com.ixnevio.azubutv.utils.animation.simple.AlphaAnimator;
import com.ixnevio.azubutv.utils.animation.simple.SimpleAnimator;
import com.ixnevio.azubutv.utils.animation.simple.composite.BarSlideAnimator;

public class TopOverlayBarContainerView {

    private final View view;
    private final TheatreModeManager theatreModeManager;
    private SimpleAnimator animator;

    public TopOverlayBarContainerView(View view, TheatreModeManager theatreModeManager) {
        this.view = view;
        this.theatreModeManager = theatreModeManager;

        resetAnimator();
    }

    public void show(boolean animate) {
        animator.forward(animate);
    }

    @SuppressWarnings("unused")
    public void onEvent(ViewModeChangedEvent event) {
        resetAnimator();
    }

    private void resetAnimator() {
        // Stays null on the first build, from the constructor, so the new animator keeps its own
        // starting direction.
        Boolean directionOld = null;
        if (animator != null) {
            directionOld = animator.getDirection();

            // The direction is read first and only then is the old animator cleared, before it is
            // dropped.
            animator.clear();
        }
        animator = theatreModeManager.isTheatreMode()
                ? new BarSlideAnimator(view, true)
                : new AlphaAnimator(view);
        if (directionOld != null) {
            // Forces the saved direction onto the new animator. A bar hidden in normal mode
            // therefore stays hidden after a switch to theatre mode, now under the slide animator.
            animator.navigateForce(directionOld);
        }
    }

    public void hide(boolean animate) {
        animator.backward(animate);
    }
}
