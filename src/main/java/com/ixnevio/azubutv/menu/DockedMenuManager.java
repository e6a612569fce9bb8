/*
 * Shows and hides a menu panel docked at the side of the screen by sliding it in and out. The menu
 * lives in a wrapper; the docked container's width grows from zero to the wrapper's width while
 * the wrapper's x moves from minus that width to zero, both driven by one fraction from 0 (hidden)
 * to 1 (shown). Mid-slide the wrapper is moved into a separate animation container and returned to
 * the docked container at either end, where the container's visibility also marks the shown state.
 */
package com.ixnevio.azubutv.menu;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.utils.LayoutUtils;
import com.ixnevio.azubutv.utils.animation.simple.ValueAnimatorMy;

public class DockedMenuManager {

    private final Activity activity;

    private final FrameLayout animationContainer;
    private final FrameLayout dockedMenuContainer;
    private final FrameLayout dockedMenuWrapper;

    private ValueAnimator menuAnimator;

    public DockedMenuManager(Activity activity,
                             FrameLayout animationContainer,
                             FrameLayout dockedMenuContainer,
                             FrameLayout dockedMenuWrapper) {
        this.activity = activity;
        this.animationContainer = animationContainer;
        this.dockedMenuContainer = dockedMenuContainer;
        this.dockedMenuWrapper = dockedMenuWrapper;
    }

    public void clearMenuView() {
        // Acts only when content is present; removing it also snaps the panel back to the hidden
        // position.
        if (dockedMenuWrapper.getChildCount() != 0) {
            dockedMenuWrapper.removeAllViews();

            setPosition(0);
        }
    }

    public void setMenuView(View menuView) {
        // The wrapper is expected to be empty here, which clearMenuView ensures; addView throws if
        // the view already has a parent.
        dockedMenuWrapper.addView(menuView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    public boolean isEnoughWidthForDockedMode() {
        final Resources res = activity.getResources();
        final int widthTotal = res.getDisplayMetrics().widthPixels;
        final int widthRequired = res.getDimensionPixelSize(R.dimen.min_screen_width_for_menu_docked_mode);
        // Compares the screen width in pixels with a dimension resource, e.g. 1280 px against a
        // required 1000 px gives true.
        return widthTotal >= widthRequired;
    }

    public boolean isShown() {
        // The container is also VISIBLE mid-slide, so this reports true during a slide in either
        // direction until the fraction reaches 0.
        return dockedMenuContainer.getVisibility() == View.VISIBLE;
    }

    public void toggle(boolean animate) {
        if (dockedMenuContainer.getVisibility() == View.VISIBLE) {
            hide(animate);
        } else {
            show(animate);
        }
    }

    public void show(boolean animate) {
        lazyInitMenuAnimator();

        if (animate) {
            menuAnimator.start();
        } else {
            // Cancelling first keeps a running slide from overwriting the position set next.
            menuAnimator.cancel();
            setPosition(1);
        }
    }

    public void hide(boolean animate) {
        lazyInitMenuAnimator();

        if (animate) {
            // reverse runs the same animator back to fraction 0, starting from its current point
            // if it is still running.
            menuAnimator.reverse();
        } else {
            menuAnimator.cancel();
            setPosition(0);
        }
    }

    private void lazyInitMenuAnimator() {
        if (menuAnimator == null) {
            menuAnimator = ValueAnimatorMy.ofFloat(0, 1);

            // Read once, so the duration is fixed at first use; both this and performMove expect
            // an explicit pixel width in the wrapper's layout params.
            final int menuWidth = dockedMenuWrapper.getLayoutParams().width;
            // 1.5 ms per dp of menu width: a wrapper 300 dp wide slides in 450 ms.
            final int duration = (int) (1.5 * LayoutUtils.pxToDp(menuWidth));
            menuAnimator.setDuration(duration);

            menuAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

            menuAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final float fraction = animation.getAnimatedFraction();
                    setPosition(fraction);
                }
            });
        }
    }

    // =========================================================================================

    private void setPosition(float fraction) {
        // At either end the wrapper sits in the docked container, GONE at 0 and VISIBLE at 1; in
        // between it rides in the animation layer with the container VISIBLE.
        if (fraction >= 1) {
            ensureMenuIntoDockedContainer();
            dockedMenuContainer.setVisibility(View.VISIBLE);
        } else if (fraction <= 0) {
            ensureMenuIntoDockedContainer();
            dockedMenuContainer.setVisibility(View.GONE);
        } else {
            ensureMenuIntoAnimationLayer();
            dockedMenuContainer.setVisibility(View.VISIBLE);
        }
        performMove(fraction);
    }

    private void performMove(float fraction) {
        final int menuWidth = dockedMenuWrapper.getLayoutParams().width;
        // With a 300 px menu and fraction 0.25, offsetHidden is 225 and offsetVisible 75: the
        // wrapper sits at x -225 and the container is 75 px wide; at 1 they become 0 and 300.
        final int offsetHidden = (int) (menuWidth * (1 - fraction));
        final int offsetVisible = (int) (menuWidth * fraction);
        dockedMenuWrapper.setX(-offsetHidden);

        ViewGroup.LayoutParams layoutParams = dockedMenuContainer.getLayoutParams();
        layoutParams.width = offsetVisible;

        dockedMenuContainer.setLayoutParams(layoutParams);
    }

    // =========================================================================================

    public void ensureMenuIntoAnimationLayer() {
        // A view can have only one parent, so it is removed from one container before being added
        // to the other; the parent check makes repeated calls do nothing.
        if (dockedMenuWrapper.getParent() == dockedMenuContainer) {
            dockedMenuContainer.removeView(dockedMenuWrapper);
            animationContainer.addView(dockedMenuWrapper);
        }
    }

    public void ensureMenuIntoDockedContainer() {
        if (dockedMenuWrapper.getParent() == animationContainer) {
            animationContainer.removeView(dockedMenuWrapper);
            dockedMenuContainer.addView(dockedMenuWrapper);
        }
    }
}
