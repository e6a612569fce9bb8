/*
 * Drives the follow toggle in the action bar: a heart image whose filled or empty drawable follows
 * the follow State, plus a separate progress spinner. Clicks go to the FollowingController once
 * one is set, so the view does nothing when tapped before setController. Both setState and
 * forceHide store their input and then recompute visibility and image through resetState, where
 * forceHide wins over every state.
 */
package com.ixnevio.azubutv.screens.channel.following.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.channel.following.controller.FollowingController;
import com.ixnevio.azubutv.utils.view.ViewUtils;

public class ActionBarFollowingView extends FollowingView {

    private final View view;
    private final ImageView image;
    private final ProgressBar progressBar;
    /**
     * May be null; clicks before setController are ignored.
     */
    private FollowingController controller;
    private Activity activity;

    public ActionBarFollowingView(View view) {
        this.view = view;
        image = (ImageView) view.findViewById(R.id.iv_follow);
        progressBar = (ProgressBar) view.findViewById(R.id.follow_progress);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != controller) {
                    controller.onUserClick();
                }
            }
        });
        // Field initializers have already set state to UNAVAILABLE before this body runs, so this
        // call hides the view from the start.
        setState(State.UNAVAILABLE);
    }

    public void setController(FollowingController controller) {
        this.controller = controller;
    }

    @Override
    public void setState(State state) {
        this.state = state;
        resetState();
    }

    private State state = State.UNAVAILABLE;
    private boolean forceHide;

    public void forceHide(boolean hide) {
        this.forceHide = hide;
        resetState();
    }

    /**
     * The view is made visible first and only UNAVAILABLE hides it again, so NOT_FOLLOWING shows
     * the empty heart and FOLLOWING the filled one.
     */
    private void resetState() {
        if (forceHide) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            image.setVisibility(View.VISIBLE);
            switch (state) {
                case UNAVAILABLE:
                    view.setVisibility(View.GONE);
                    break;
                case FOLLOWING:
                    image.setImageResource(R.drawable.heart_white_big);
                    break;
                case NOT_FOLLOWING:
                case SIGN_IN_TO_FOLLOW:
                default:
                    image.setImageResource(R.drawable.heart_empty_white_big);
                    break;
            }
            // Runs after each image change, so it applies to whichever drawable was just set.
            ViewUtils.makeDrawablePressable(image);
        }
    }

    @Override
    public void setProgress(boolean isInProgress) {
        // Independent of state and forceHide.
        progressBar.setVisibility(isInProgress ? View.VISIBLE : View.GONE);
    }
}
