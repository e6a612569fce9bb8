/*
 * Controls the "watch live now" bar. Taps are forwarded to the presenter once one is set. Show and
 * hide run a BarHeightAnimator forward or backward, either animated or at once. Enable and disable
 * toggle whether the bar reacts to taps.
 */
package com.ixnevio.azubutv.screens.channel.view;

import android.view.View;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.channel.presenter.WatchLiveNowPresenter;
import com.ixnevio.azubutv.utils.animation.simple.SimpleAnimator;
import com.ixnevio.azubutv.utils.animation.simple.composite.BarHeightAnimator;

public class WatchLiveNowView {
    private final View view;
    private final TextView text;
    private final SimpleAnimator animator;
    private WatchLiveNowPresenter presenter;

    public WatchLiveNowView(View view) {
        this.view = view;
        this.text = (TextView) view.findViewById(R.id.watch_live_now_text);

        this.animator = new BarHeightAnimator(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setPresenter is called are ignored.
                if (presenter != null) {
                    presenter.onWatchLiveNowClicked();
                }
            }
        });
    }

    public void setPresenter(WatchLiveNowPresenter presenter) {
        this.presenter = presenter;
    }

    public void show(boolean animate) {
        animator.forward(animate);
    }

    public void hide(boolean animate) {
        animator.backward(animate);
    }

    public void disable() {
        // A disabled view does not pass taps to its click listener, so the presenter is not called
        // until enable() is called.
        view.setEnabled(false);
    }

    public void enable() {
        view.setEnabled(true);
    }
}
