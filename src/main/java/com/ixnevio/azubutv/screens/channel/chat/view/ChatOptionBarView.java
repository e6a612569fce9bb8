/*
 * Shows and hides an options bar by running a BarHeightAnimator over the bar container and the
 * given view: forward to show and backward to hide, with or without animation. The presenter is
 * only stored here.
 */
package com.ixnevio.azubutv.screens.channel.chat.view;

import android.view.View;

import com.ixnevio.azubutv.screens.channel.chat.presenter.ChatOptionBarPresenter;
import com.ixnevio.azubutv.utils.animation.simple.composite.BarHeightAnimator;

public class ChatOptionBarView {

    private View view;

    private View optionsBarContainer;
    private ChatOptionBarPresenter presenter;

    private final BarHeightAnimator animator;

    public ChatOptionBarView(View view, View optionsBarContainer) {
        this.view = view;
        this.optionsBarContainer = optionsBarContainer;
        animator = new BarHeightAnimator(optionsBarContainer, view);
    }

    public void show(boolean animate) {
        animator.forward(animate);
    }

    public void hide(boolean animate) {
        animator.backward(animate);
    }

    public void setPresenter(ChatOptionBarPresenter presenter) {
        this.presenter = presenter;
    }
}
