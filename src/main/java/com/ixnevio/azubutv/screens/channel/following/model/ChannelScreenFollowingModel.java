/*
 * Keeps the current channel service's following model in step with an EventBus and turns a login
 * started for following into a follow once login succeeds. The model is read from the connector at
 * construction and on each ChannelServiceChangedEvent, and cleared on destroy or screen stop;
 * every such change, clearing included, posts FollowingModelChangedEvent so listeners re-read
 * getChannelFollowingModel(). The userSigningInToFollow flag links the LoginRequestEvent from
 * startLoginToFollow() to the next login result.
 */
package com.ixnevio.azubutv.screens.channel.following.model;

import com.ixnevio.azubutv.base.events.lifecycle.OnDestroyEvent;
import com.ixnevio.azubutv.comm.backend.events.login.LoginRequestEvent;
import com.ixnevio.azubutv.comm.backend.events.login.LoginSuccessfulEvent;
import com.ixnevio.azubutv.comm.backend.events.login.LoginUnsuccessfulEvent;
import com.ixnevio.azubutv.comm.backend.front.services.channel.ChannelService;
import com.ixnevio.azubutv.comm.backend.front.services.channel.following.ChannelFollowingModel;
import com.ixnevio.azubutv.screens.channel.event.ChannelServiceChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.FollowingModelChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.lifecycle.OnChannelScreenStopEvent;
import com.ixnevio.azubutv.screens.channel.manager.ChannelServiceConnector;

import de.greenrobot.event.EventBus;

public class ChannelScreenFollowingModel {

    public static final String TAG = ChannelScreenFollowingModel.class.getSimpleName();

    private final ChannelServiceConnector channelServiceConnector;

    private final EventBus eventBus;

    private ChannelFollowingModel channelFollowingModel;

    /**
     * Set only by startLoginToFollow() and cleared by either login result, so a login begun
     * elsewhere never triggers a follow.
     */
    private boolean userSigningInToFollow;

    public ChannelScreenFollowingModel(final ChannelServiceConnector channelServiceConnector,
                                       final EventBus eventBus) {
        this.channelServiceConnector = channelServiceConnector;
        this.eventBus = eventBus;

        // resetModel() already posts FollowingModelChangedEvent here, during construction.
        resetModel();
    }

    /**
     * Returns null when the connector had no channel service or after a stop or destroy event.
     */
    public ChannelFollowingModel getChannelFollowingModel() {
        return channelFollowingModel;
    }

    public void onEvent(ChannelServiceChangedEvent event) {
        resetModel();
    }

    private void resetModel() {
        final ChannelService channelService = channelServiceConnector.getChannelService();
        if (channelService != null) {
            channelFollowingModel = channelService.getFollowing();
        } else {
            channelFollowingModel = null;
        }
        eventBus.post(new FollowingModelChangedEvent());
    }

    public void startLoginToFollow() {
        // Set before posting so that a login result delivered during the post still sees it.
        userSigningInToFollow = true;
        eventBus.post(new LoginRequestEvent());
    }

    // Follows the channel once the login started by startLoginToFollow() succeeds
    public void onEvent(LoginSuccessfulEvent event) {
        // If the model was cleared meanwhile, nothing is followed, yet the flag is still reset
        // below.
        if (userSigningInToFollow && channelFollowingModel != null) {
            channelFollowingModel.follow();
        }
        userSigningInToFollow = false;
    }

    public void onEvent(LoginUnsuccessfulEvent event) {
        userSigningInToFollow = false;
    }

    /**
     * Drops the model without touching the connector; only a later ChannelServiceChangedEvent
     * restores it.
     */
    public void onEvent(OnDestroyEvent event) {
        channelFollowingModel = null;
        eventBus.post(new FollowingModelChangedEvent());
    }

    /**
     * Same effect as the destroy handler: model cleared and listeners told via
     * FollowingModelChangedEvent.
     */
    public void onEvent(OnChannelScreenStopEvent event) {
        channelFollowingModel = null;
        eventBus.post(new FollowingModelChangedEvent());
    }

}
