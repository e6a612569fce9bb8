/*
 * Contract shared by follow buttons: a controller receives clicks, and the view renders one of
 * four follow states plus a progress flag.
 */
package com.ixnevio.azubutv.screens.channel.following.view;

import com.ixnevio.azubutv.screens.channel.following.controller.FollowingController;

public abstract class FollowingView {

    public enum State {
        FOLLOWING,
        NOT_FOLLOWING,
        SIGN_IN_TO_FOLLOW,
        UNAVAILABLE
    }
    public abstract void setController(FollowingController controller);
    public abstract void setState(State state);

    public abstract void setProgress(boolean isInProgress);
}
