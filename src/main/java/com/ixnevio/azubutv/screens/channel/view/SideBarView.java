/*
 * Shows and hides the channel sidebar by changing the view's layout width between zero and a width
 * computed for the current context, either at once or with a 350 ms width animation. Opening makes
 * the view visible, records the landscape sidebar preference as shown and posts
 * SidebarOpenedEvent. Closing collapses the width, hides the view and posts SidebarClosedEvent.
 * With animation, these side effects run when the animation ends, while isVisible already changes
 * when show or hide is called. The constructor sizes the inner container and then closes the
 * sidebar, so it starts hidden at zero width.
 */
package com.ixnevio.azubutv.screens.channel.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.SidebarClosedEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.SidebarOpenedEvent;
import com.ixnevio.azubutv.screens.channel.chat.utils.SidebarLayoutHelper;
import com.ixnevio.azubutv.screens.channel.presenter.SideBarViewPresenter;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.animation.simple.ValueAnimatorMy;

import de.greenrobot.event.EventBus;

public class SideBarView {

    private static final String TAG = SideBarView.class.getSimpleName();

    private ViewGroup innerContainer;
    /**
     * Sidebar width last computed by setupSideBarWidth; it is applied to the inner container, not
     * to the outer view.
     */
    private int width;
    private View view;
    private EventBus eventBus;
    private SideBarViewPresenter presenter;
    private boolean isVisible;
    /**
     * Kept only so that a later animated open can stop a close animation that is still running.
     */
    private ValueAnimator closeAnimator;


    public SideBarView(View view, EventBus eventBus) {
        this.view = view;
        this.eventBus = eventBus;
        init();
    }

    public void show(boolean animate) {
        if (animate) {
            openWithAnimation();
        } else {
            open();
        }
        // Set right away, so during an animated hide or show this flag already reports the target
        // state.
        isVisible = true;
    }

    public void hide(boolean animate) {
        if (animate) {
            closeWithAnimation();
        } else {
            close();
        }
        isVisible = false;
    }

    /**
     * Only the inner container's width is recomputed and reapplied; the outer view's current width
     * and visibility stay as they are.
     */
    public void reset() {
        // drop any modifications possible done by animation, recalc view params from the scratch
        this.setupSideBarWidth();
    }

    private void init() {
        innerContainer = (ViewGroup) view.findViewById(R.id.bottom_content_container_theatre_inner);
        setupSideBarWidth();
        setupSideBarAnimation();
        // Closing during construction also posts a SidebarClosedEvent, which any subscriber
        // already registered on the bus receives.
        close();
    }

    private void setupSideBarWidth() {
        width = SidebarLayoutHelper.calcSidebarWidth(view.getContext());
        Log.d(TAG, "SideBarView width: " + width);
        LayoutHelper.applyWidth(innerContainer, width);
    }

    private void setupSideBarAnimation() {
    }

    private void resetLayoutParams() {
        view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void setPresenter(SideBarViewPresenter presenter) {
        this.presenter = presenter;
    }

    public boolean isVisible() {
        return isVisible;
    }

    private void open() {
        view.setVisibility(View.VISIBLE);
        // The width is recomputed here rather than taken from the width field, so it follows the
        // current context.
        LayoutHelper.applyWidth(view, SidebarLayoutHelper.calcSidebarWidth(view.getContext()));
        Container.getInstance().getPrefManager().setSidebarShowInLandscape(true);
        eventBus.post(new SidebarOpenedEvent());
    }

    private void close() {
        view.setVisibility(View.GONE);
        LayoutHelper.applyWidth(view, 0);
        eventBus.post(new SidebarClosedEvent());
    }

    private void openWithAnimation() {
        // Animator.cancel() still delivers onAnimationEnd, so the listeners are removed first;
        // otherwise the close handler would hide the view, store the preference as false and post
        // a closed event after this open has started.
        if (closeAnimator != null) {
            closeAnimator.removeAllListeners();
            closeAnimator.cancel();
            closeAnimator = null;
        }
        // Starting from the current width lets an interrupted close reverse smoothly: a close
        // stopped at 120 px animates from 120 px to the full width. The cast requires the view's
        // layout params to be RelativeLayout params.
        final int curWidth = getCurWidth((RelativeLayout.LayoutParams) view.getLayoutParams());
        final int maxWidth = SidebarLayoutHelper.calcSidebarWidth(view.getContext());
        ValueAnimator anim = ValueAnimatorMy.ofInt(curWidth, maxWidth);
        anim.setDuration(350);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is switched on at the start so that the growing width can be seen.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Container.getInstance().getPrefManager().setSidebarShowInLandscape(true);
                eventBus.post(new SidebarOpenedEvent());
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int newWidth = (int) animation.getAnimatedValue();
                LayoutHelper.applyWidth(view, newWidth);
                // Each frame asks the parent for a new layout, so siblings that are positioned
                // against the sidebar follow its width.
                view.getParent().requestLayout();
            }
        });
        anim.start();
    }

    private void closeWithAnimation() {
        final int curWidth = getCurWidth((RelativeLayout.LayoutParams) view.getLayoutParams());
        ValueAnimator anim = ValueAnimatorMy.ofInt(curWidth, 0);
        // Stored so that openWithAnimation can cancel this animation before it reaches zero.
        closeAnimator = anim;
        anim.setDuration(350);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is hidden only after the width reaches zero, so the shrinking stays
                // visible until the end.
                view.setVisibility(View.GONE);
                Container.getInstance().getPrefManager().setSidebarShowInLandscape(false);
                eventBus.post(new SidebarClosedEvent());
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int newWidth = (int) animation.getAnimatedValue();
                LayoutHelper.applyWidth(view, newWidth);
                view.getParent().requestLayout();
            }
        });
        anim.start();
    }

    /**
     * Returns the width to animate from: the explicit pixel width, or the measured width when the
     * params hold a negative constant.
     */
    private int getCurWidth(RelativeLayout.LayoutParams lp) {
        int curWidth;
        if (lp.width >= 0) {
            // custom size i.e. width
            curWidth = lp.width;
        } else {
            // "match_parent" or "wrap_content": use the measured width
            curWidth = view.getMeasuredWidth();
        }
        return curWidth;
    }
}
