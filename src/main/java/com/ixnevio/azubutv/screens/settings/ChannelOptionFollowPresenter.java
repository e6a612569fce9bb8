/*
 * Keeps the follow switch in the channel settings panel in step with the channel's
 * ChannelFollowingModel, and changes the backend follow state only when the panel's changes are
 * applied. The panel's show, cancel and apply events, plus the model's own change events, arrive
 * through the greenrobot onEvent handlers. A show event takes a snapshot of the follow state,
 * cancel puts the switch back to it, and apply either blocks a self-follow or calls follow or
 * toggleFollow and posts a toast. An anonymous click starts a login flow instead, tracked by
 * isStartLoginToFollow. The next settled following-state event or a login failure ends that flow.
 * Every switch change goes through updateViewState, which also broadcasts the new value.
 */
package com.ixnevio.azubutv.screens.settings;

import android.view.View;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.comm.backend.events.login.LoginRequestEvent;
import com.ixnevio.azubutv.comm.backend.events.login.LoginSuccessfulEvent;
import com.ixnevio.azubutv.comm.backend.events.login.LoginUnsuccessfulEvent;
import com.ixnevio.azubutv.comm.backend.front.services.channel.following.ChannelFollowingModel;
import com.ixnevio.azubutv.comm.backend.front.services.channel.following.FollowingStateChangedEvent;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChannelFollowOptionApplyChangesEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatSettingsApplyEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatSettingsCancelEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatSettingsShowEvent;
import com.ixnevio.azubutv.screens.channel.event.RequestShowToastEvent;
import com.ixnevio.azubutv.screens.channel.following.model.ChannelScreenFollowingModel;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.screens.settings.events.FollowOptionStateChangeEvent;
import com.ixnevio.azubutv.screens.settings.events.OptionsFollowSwitcherEvent;
import com.ixnevio.azubutv.screens.settings.view.ChannelOptionFollowView;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

public class ChannelOptionFollowPresenter {
    private static final String TAG = ChannelOptionFollowPresenter.class.getSimpleName();
    private final ChannelOptionFollowView view;
    private final ChannelScreenFollowingModel screenFollowingModel;
    private final EventBus eventBus;
    private View anchor;
    private ChannelScreenMetadataManager channelScreenMetadataManager;

    /**
     * Set when an anonymous user clicks the switch. The next settled FollowingStateChangedEvent or
     * a LoginUnsuccessfulEvent reads it and clears it.
     */
    private boolean isStartLoginToFollow;
    /**
     * Also refreshed when the login flow finishes, so a cancel after login reverts to the backend
     * state after login, not to the value seen before it.
     */
    private boolean isFollowOnShow;

    public ChannelOptionFollowPresenter(ChannelOptionFollowView channelOptionFollow,
                                        View anchor,
                                        ChannelScreenFollowingModel screenFollowingModel,
                                        ChannelScreenMetadataManager channelScreenMetadataManager,
                                        EventBus eventBus) {
        this.eventBus = eventBus;
        view = channelOptionFollow;
        this.screenFollowingModel = screenFollowingModel;
        this.anchor = anchor;
        this.channelScreenMetadataManager = channelScreenMetadataManager;
    }

    /**
     * This is the single path for changing the switch, so the view and the
     * FollowOptionStateChangeEvent listeners always see the same value.
     */
    private void updateViewState(boolean state) {
        view.setState(state);
        eventBus.post(new FollowOptionStateChangeEvent(state));
    }

    /**
     * Snapshot of the backend follow state at show time. Cancel compares the switch against it.
     */
    public void onEvent(ChatSettingsShowEvent event) {
        isFollowOnShow = getFollowState();
        updateViewState(isFollowOnShow);
        Log.d(TAG, "isFollowOnShow: " + isFollowOnShow);
    }

    public void onEvent(ChatSettingsCancelEvent event) {
        processCancel();
    }

    /**
     * Restores the switch only when it differs from the snapshot, so cancelling an untouched panel
     * posts no event.
     */
    private void processCancel() {
        if (isFollowOnShow != view.getState()) {
            updateViewState(isFollowOnShow);
        }
    }

    /**
     * Posts ChannelFollowOptionApplyChangesEvent on every apply that is not a blocked self-follow,
     * even when the follow state is unchanged, so the notification setting is still saved. The
     * backend is called only when the switch differs from getFollowState(). For example, with the
     * model NOT_FOLLOWING and the switch on, it calls follow() and shows the follow toast. With a
     * null model it changes nothing and shows no toast.
     */
    public void onEvent(ChatSettingsApplyEvent event) {
        if (isFollowYourself() && view.getState()) {
            showWarningDialog();
            processCancel();
        } else {
            eventBus.post(new ChannelFollowOptionApplyChangesEvent());
            if (getFollowState() != view.getState()) {
                final ChannelFollowingModel channelFollowingModel = screenFollowingModel.getChannelFollowingModel();
                if (channelFollowingModel != null) {
                    if (view.getState()) {
                        channelFollowingModel.follow();
                        showFollowMessage();
                    } else {
                        // This is reached only when the switch is off and the model is currently
                        // FOLLOWING, so toggling unfollows.
                        channelFollowingModel.toggleFollow();
                        showUnfollowMessage();
                    }
                }
            }
        }
    }

    /**
     * Ignores intermediate states and acts only once the model has no pending modification and
     * reports FOLLOWING or NOT_FOLLOWING. After a login started from the switch, it forces the
     * switch on whatever the backend says and snapshots the backend value so a cancel can undo it.
     * It then posts OptionsFollowSwitcherEvent(true) so the notifications row is shown. Otherwise
     * it just re-syncs the switch to the backend value.
     */
    public void onEvent(FollowingStateChangedEvent event) {
        final ChannelFollowingModel channelFollowingModel = screenFollowingModel.getChannelFollowingModel();

        if (channelFollowingModel != null) {
            if (channelFollowingModel.getModificationState() == ChannelFollowingModel.ModificationState.NONE
                    && (channelFollowingModel.getState() == ChannelFollowingModel.State.FOLLOWING ||
                    channelFollowingModel.getState() == ChannelFollowingModel.State.NOT_FOLLOWING)) {
                if (isStartLoginToFollow) {
                    isStartLoginToFollow = false;
                    isFollowOnShow = getFollowState();
                    updateViewState(true);
                    eventBus.post(new OptionsFollowSwitcherEvent(true));
                    Log.d(TAG, "FollowingStateChangedEvent AFTER LOGIN: " + channelFollowingModel.getState());
                } else {
                    if (view.getState() != getFollowState()) {
                        updateViewState(getFollowState());
                    }
                }
            }
        }
    }

    public void onEvent(LoginSuccessfulEvent loginSuccessfulEvent) {

    }

    /**
     * Only a login started from the switch turns it off; a failed login from anywhere else leaves
     * the switch untouched.
     */
    public void onEvent(LoginUnsuccessfulEvent loginUnsuccessfulEvent) {
        if (isStartLoginToFollow) {
            isStartLoginToFollow = false;
            updateViewState(false);
        }
    }

    /**
     * True only when the model exists and reports FOLLOWING. A null model, NOT_FOLLOWING,
     * UNAVAILABLE or any other state all give false.
     */
    private boolean getFollowState() {
        boolean result = false;
        final ChannelFollowingModel channelFollowingModel = screenFollowingModel.getChannelFollowingModel();
        if (channelFollowingModel != null) {
            final ChannelFollowingModel.State state = channelFollowingModel.getState();
            if (state == ChannelFollowingModel.State.FOLLOWING) {
                result = true;
            }
        }
        return result;
    }

    /**
     * For anonymous users the switch is not flipped here; the login result drives it through the
     * handlers above. For logged-in users it flips the switch and broadcasts the new value, but
     * nothing reaches the backend until apply.
     */
    public void onUserClick() {
        final boolean anonymous = Container.getInstance().getBackend().getAuthManager().isAnonymous();
        if (anonymous) {
            startLoginToFollow();
            isStartLoginToFollow = true;
        } else {
            updateViewState(!view.getState());
            eventBus.post(new OptionsFollowSwitcherEvent(view.getState()));
        }
    }

    /**
     * A state of UNAVAILABLE together with isSelf() marks the user's own channel, and apply uses
     * this to refuse following it.
     */
    public boolean isFollowYourself() {
        final ChannelFollowingModel channelFollowingModel = screenFollowingModel.getChannelFollowingModel();
        return channelFollowingModel != null
                && channelFollowingModel.getState() == ChannelFollowingModel.State.UNAVAILABLE
                && channelFollowingModel.isSelf();
    }

    /**
     * Reports the switch, not the backend state. ChannelOptionsController uses it to decide
     * whether the notifications row is shown.
     */
    public boolean isFollowChecked() {
        return view.getState();
    }

    public void startLoginToFollow() {
        eventBus.post(new LoginRequestEvent());
    }

    /**
     * Falls back to an empty channel name when there is no metadata manager. The toast is anchored
     * to the anchor view.
     */
    private void showFollowMessage() {
        final String channelName = channelScreenMetadataManager != null ? channelScreenMetadataManager.getChannelName() : "";
        final String message = anchor.getResources().getString(R.string.msg_you_are_now_following, channelName);
        eventBus.post(new RequestShowToastEvent(message, anchor));
    }

    private void showUnfollowMessage() {
        final String channelName = channelScreenMetadataManager != null ? channelScreenMetadataManager.getChannelName() : "";
        final String message = anchor.getResources().getString(R.string.msg_you_are_nolonger_following, channelName);
        eventBus.post(new RequestShowToastEvent(message, anchor));
    }

    /**
     * The cast throws unless the anchor's context is an IxnevioTvActivity.
     */
    private void showWarningDialog() {
        ((IxnevioTvActivity) anchor.getContext()).showPopup(0, R.string.you_cant_follow_yourself_msg);
    }
}
