/*
 * Drives a follow button built from a clickable root view, a heart image and a progress bar.
 * Clicks go to the controller once one has been set, and callers push back a state and a progress
 * flag. setState and forceHide each store their value and then redraw through resetState, so the
 * force-hide flag overrides whatever state is stored. The view starts in the unavailable state,
 * which hides it.
 */
package com.ixnevio.azubutv.screens.channel.following.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.channel.following.controller.FollowingController;
import com.ixnevio.azubutv.utils.view.ViewUtils;

public class FollowingViewImpl extends FollowingView {

    private final View view;
    private final ImageView image;
    private final ProgressBar progressBar;

    private FollowingController controller;
    private State state = State.UNAVAILABLE;
    /**
     * While true, the whole view stays hidden whatever the state is, until it is cleared again.
     */
    private boolean forceHide = false;

    public FollowingViewImpl(View view) {
        this.view = view;
        this.image = (ImageView) view.findViewById(R.id.iv_follow);
        this.progressBar = (ProgressBar) view.findViewById(R.id.follow_progress);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before setController is called are dropped.
                if (controller != null)
                    controller.onUserClick();
            }
        });

        setState(State.UNAVAILABLE);
    }

    @Override
    public void setController(FollowingController controller) { this.controller = controller; }

    @Override
    public void setState(State state) {
        this.state = state;
        resetState();
    }

    public void forceHide(boolean forceHide) {
        this.forceHide = forceHide;
        resetState();
    }

    private void resetState() {
        if (forceHide) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            image.setVisibility(View.VISIBLE);

            switch (state) {
                case FOLLOWING:
                    image.setImageResource(R.drawable.heart_white_big);
                    break;

                case UNAVAILABLE:
                    // The root view, made visible just above, is hidden again here; the heart icon
                    // keeps whatever image it had before.
                    view.setVisibility(View.GONE);
                    break;

                default:
                    image.setImageResource(R.drawable.heart_empty_white_big);
            }

            ViewUtils.makeDrawablePressable(image);
        }
    }

    @Override
    public void setProgress(boolean isProgress) {
        progressBar.setVisibility(isProgress ? View.VISIBLE : View.GONE);
    }
}
