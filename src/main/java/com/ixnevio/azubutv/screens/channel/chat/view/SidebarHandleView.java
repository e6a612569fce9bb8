/*
 * Controls the sidebar handle: show and hide fade the inner container forward or backward through
 * an AlphaAnimator, either animated or at once. The visibility and the right margin of the outer
 * container are set separately.
 */
package com.ixnevio.azubutv.screens.channel.chat.view;

import android.view.View;
import android.view.ViewGroup;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.channel.presenter.SidebarHandleViewPresenter;
import com.ixnevio.azubutv.utils.animation.simple.AlphaAnimator;
import com.ixnevio.azubutv.utils.animation.simple.SimpleAnimator;

public class SidebarHandleView {
    private View view;
    private View handle;
    private final View innerContainer;
    private SimpleAnimator animator;

    private SidebarHandleViewPresenter presenter;

    public SidebarHandleView(View sidebarHandle) {
        this.view = sidebarHandle;
        handle = sidebarHandle.findViewById(R.id.sidebar_handle);
        innerContainer = sidebarHandle.findViewById(R.id.sidebar_handle_inner_container);
        init();
    }

    private void init() {
        animator = new AlphaAnimator(innerContainer);
    }

    public void setPresenter(SidebarHandleViewPresenter presenter) {
        this.presenter = presenter;
    }

    public void show(boolean animated) {
        animator.forward(animated);
    }

    public void hide(boolean animated) {
        animator.backward(animated);
    }

    public void setContainerVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    /**
     * Changes the existing layout params object in place; the parent must provide
     * MarginLayoutParams, or the cast fails.
     */
    public void setOffset(boolean isOffset) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if(isOffset) {
            lp.rightMargin = (int) view.getResources().getDimension(R.dimen.side_bar_handle_close_offset);
        } else {
            lp.rightMargin = (int) view.getResources().getDimension(R.dimen.side_bar_handle_open_offset);
        }
    }
}
