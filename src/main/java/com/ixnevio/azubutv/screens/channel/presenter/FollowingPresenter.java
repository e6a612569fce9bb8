/*
 * Drives the channel screen's follow button by mapping the channel's following model to a view
 * state and turning clicks into login requests, follow toggles, confirmation dialogs and
 * notification-setting requests. The current ChannelFollowingModel is cached from the screen model
 * and replaced on FollowingModelChangedEvent, while FollowingStateChangedEvent only redraws from
 * the cached one. Clicking while anonymous starts a login and sets a flag. When a later redraw
 * finds NOT_FOLLOWING with the flag still set, the presenter follows automatically; a failed login
 * clears the flag instead. Toast helpers build localized messages with the channel name and post
 * them on the bus.
 */
package com.ixnevio.azubutv.screens.channel.presenter;

import android.content.DialogInterface;
import android.view.Gravity;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.comm.backend.events.login.LoginRequestEvent;
import com.ixnevio.azubutv.comm.backend.events.login.LoginUnsuccessfulEvent;
import com.ixnevio.azubutv.comm.backend.front.services.channel.following.ChannelFollowingModel;
import com.ixnevio.azubutv.comm.backend.front.services.channel.following.FollowingStateChangedEvent;
import com.ixnevio.azubutv.comm.backend.front.services.channel.following.NotificationStateChangedEvent;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.event.FollowingModelChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.RequestShowToastEvent;
import com.ixnevio.azubutv.screens.channel.following.controller.FollowingController;
import com.ixnevio.azubutv.screens.channel.following.model.ChannelScreenFollowingModel;
import com.ixnevio.azubutv.screens.channel.following.view.FollowingDialogController;
import com.ixnevio.azubutv.screens.channel.following.view.FollowingView;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;

import de.greenrobot.event.EventBus;

import retrofit2.HttpException;

import rx.Subscriber;
import rx.functions.Action1;

public class FollowingPresenter {

    private final FollowingView view;
    private final ChannelScreenFollowingModel screenFollowingModel;
    private final EventBus eventBus;
    private ChannelScreenMetadataManager channelScreenMetadataManager;

    /**
     * Set when a click sends an anonymous user to log in. It is cleared by a failed login or by
     * the next redraw that reaches FOLLOWING or NOT_FOLLOWING.
     */
    private boolean userSigningInToFollow;
    /**
     * Cached from screenFollowingModel by resetModel. While it is null the view shows UNAVAILABLE
     * and clicks do nothing.
     */
    private ChannelFollowingModel channelFollowingModel;
    /**
     * When false, clicks toggle following directly and neither the follow dialog nor the unfollow
     * confirmation is shown.
     */
    private boolean showDiaolgs;
    private FollowingDialogController dialogController;
    private IxnevioTvActivity activity;

    public FollowingPresenter(final FollowingView view, ChannelScreenFollowingModel screenFollowingModel, final EventBus eventBus,
            ChannelScreenMetadataManager channelScreenMetadataManager, IxnevioTvActivity activity, boolean showDiaolgs) {
        this.view = view;
        this.eventBus = eventBus;
        this.channelScreenMetadataManager = channelScreenMetadataManager;
        this.activity = activity;
        this.showDiaolgs = showDiaolgs;
        // Built once with the channel name known at construction.
        dialogController = new FollowingDialogController(activity, channelScreenMetadataManager.getChannelName());
        // The controller is installed before screenFollowingModel and the cached model are set. A
        // click before resetModel runs sees a null cached model and is ignored, which also keeps
        // isFollowYourself from reading the unassigned field.
        view.setController(new FollowingController() {
            @Override
            public void onUserClick() {
                if (channelFollowingModel != null) {
                    // Checks the model currently held by the screen model, not the cached field. A
                    // self-owned channel reports UNAVAILABLE, so this test must come before the
                    // state branches.
                    if (isFollowYourself()) {
                        showWarningDialog();
                    }else if (channelFollowingModel.getState() == ChannelFollowingModel.State.ANONYMOUS) {
                        Container.getInstance().getPrefManager().setToastGravity(Gravity.BOTTOM);
                        eventBus.post(new LoginRequestEvent());
                        userSigningInToFollow = true;
                    } else if (channelFollowingModel.getState() == ChannelFollowingModel.State.NOT_FOLLOWING) {
                        // The dialog only offers the notification switch; following is toggled
                        // right below whether or not the dialog is shown.
                        if (showDiaolgs) {
                            dialogController.showFollowDialog(true);
                            dialogController.getFollowDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                }
                            });
                            // Each switch change sends a notification-setting request. Only a
                            // successful response posts NotificationStateChangedEvent with the
                            // chosen value.
                            dialogController.setupFollowNotificationSwitchEvent()
                                    .subscribe(new Action1<Boolean>() {
                                        @Override public void call(final Boolean aBoolean) {
                                            channelFollowingModel.setupFollowersNotificationSending(aBoolean)
                                                    .subscribe(new Subscriber<Void>() {
                                                        @Override public void onCompleted() {

                                                        }

                                                        @Override public void onError(Throwable e) {
                                                            if (e instanceof HttpException) {
                                                                if (((HttpException)e).code() == 400) {
                                                                    //TODO display some fail msg
                                                                }
                                                            }
                                                        }

                                                        @Override public void onNext(Void aVoid) {
                                                            eventBus.post(new NotificationStateChangedEvent(aBoolean));
                                                        }
                                                    });
                                        }
                                    });
                        }
                        channelFollowingModel.toggleFollow();
                    } else {
                        if (showDiaolgs) {
                            dialogController.showUnfollowDialog(true);
                            // The state is re-checked when the button is pressed, since it may
                            // have changed while the dialog was open. Toggling a NOT_FOLLOWING
                            // model would follow instead of unfollow.
                            dialogController.setupUnfolowButonClickEvent().subscribe(new Action1<Void>() {
                                @Override public void call(Void aVoid) {
                                    if (channelFollowingModel.getState() != ChannelFollowingModel.State.NOT_FOLLOWING) {
                                        channelFollowingModel.toggleFollow();
                                    }
                                    dialogController.getUnfollowDialog().dismiss();
                                }
                            });
                        } else {
                            channelFollowingModel.toggleFollow();
                        }
                    }
                }
            }
        });
        this.screenFollowingModel = screenFollowingModel;
        // Loads the cached model and paints the initial view state.
        resetModel();
    }

    /**
     * True only when a model exists, is UNAVAILABLE, and belongs to the current user.
     */
    public boolean isFollowYourself() {

        ChannelFollowingModel channelFollowingModel = screenFollowingModel.getChannelFollowingModel();

        return (channelFollowingModel != null
            &&
            (channelFollowingModel.getState() == ChannelFollowingModel.State.UNAVAILABLE)
            && channelFollowingModel.isSelf());
    }

    private void showWarningDialog() {
        activity.showPopup(0, R.string.you_cant_follow_yourself_msg);
    }

    public void showUnfolowToast() {
        // The channel name is substituted into a localized format string. The toast request
        // carries the activity's currently focused view.
        String unfollowToastMessage = String.format(activity.getString(R.string.msg_you_are_nolonger_following),
                channelScreenMetadataManager.getChannelName());
        eventBus.post(new RequestShowToastEvent(unfollowToastMessage, activity.getCurrentFocus()));
    }

    public void showFollowToast() {
        String followToastMessage = String.format(activity.getString(R.string.msg_you_are_now_following),
                channelScreenMetadataManager.getChannelName());
        eventBus.post(new RequestShowToastEvent(followToastMessage, activity.getCurrentFocus()));
    }

    /**
     * The screen may now hold a different model object, so the cache is replaced before redrawing.
     */
    public void onEvent(FollowingModelChangedEvent event) {
        resetModel();
    }

    private void resetModel() {
        channelFollowingModel = screenFollowingModel.getChannelFollowingModel();
        resetViewState();
    }

    /**
     * The model object is the same; only its state changed, so a redraw is enough.
     */
    public void onEvent(FollowingStateChangedEvent event) {
        resetViewState();
    }

    /**
     * Shows the same follow dialog and notification-switch wiring as a NOT_FOLLOWING click. It is
     * used after an anonymous user signs in.
     */
    public void showDialogIfNeeded() {
        if (channelFollowingModel != null && showDiaolgs) {
            dialogController.showFollowDialog(true);
            dialogController.getFollowDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
            dialogController.setupFollowNotificationSwitchEvent()
                .subscribe(new Action1<Boolean>() {
                    @Override public void call(final Boolean aBoolean) {
                        channelFollowingModel.setupFollowersNotificationSending(aBoolean)
                            .subscribe(new Subscriber<Void>() {
                                @Override public void onCompleted() {

                                }

                                @Override public void onError(Throwable e) {
                                    if (e instanceof HttpException) {
                                        if (((HttpException)e).code() == 400) {
                                            //TODO display some fail msg
                                        }
                                    }
                                }

                                @Override public void onNext(Void aVoid) {
                                    eventBus.post(new NotificationStateChangedEvent(aBoolean));
                                }
                            });
                    }
                });
        }
    }

    /**
     * Prevents a later NOT_FOLLOWING redraw from following on the user's behalf.
     */
    public void onEvent(LoginUnsuccessfulEvent event) {
        userSigningInToFollow = false;
    }

    /**
     * While a follow or unfollow request is pending, a progress indicator is shown along with the
     * state being left; otherwise the model's settled state is shown.
     */
    public void resetViewState() {
        if (channelFollowingModel == null) {
            view.setState(FollowingView.State.UNAVAILABLE);
        } else {
            ChannelFollowingModel.ModificationState modificationState = channelFollowingModel.getModificationState();
            if (modificationState != ChannelFollowingModel.ModificationState.NONE) {
                view.setProgress(true);
                setDynamicState(modificationState);
            } else {
                view.setProgress(false);
                setStaticState(channelFollowingModel.getState());
            }
        }
    }

    /**
     * Example: during FOLLOW the button still reads NOT_FOLLOWING until the model settles. Only
     * FOLLOW and UNFOLLOW change the view state.
     */
    private void setDynamicState(ChannelFollowingModel.ModificationState modificationState) {
        switch (modificationState) {
            case FOLLOW:
                view.setState(FollowingView.State.NOT_FOLLOWING);
                break;
            case UNFOLLOW:
                view.setState(FollowingView.State.FOLLOWING);
                break;
        }
    }

    private void setStaticState(ChannelFollowingModel.State state) {
        switch (state) {
            case ANONYMOUS:
                view.setState(FollowingView.State.SIGN_IN_TO_FOLLOW);
                break;
            case UNKNOWN:
            case UNAVAILABLE:
                view.setState(FollowingView.State.UNAVAILABLE);
                break;
            case FOLLOWING:
                view.setState(FollowingView.State.FOLLOWING);
                // The user already followed this channel before signing in, so the pending
                // auto-follow is dropped.
                if (userSigningInToFollow) {
                    userSigningInToFollow = false;
                }
                break;
            case NOT_FOLLOWING:
                view.setState(FollowingView.State.NOT_FOLLOWING);
                // The flag is cleared before follow() so any later NOT_FOLLOWING redraw cannot
                // trigger a second automatic follow. Example: anonymous click, login succeeds,
                // model becomes NOT_FOLLOWING, redraw lands here, dialog shown, follow() called.
                if (userSigningInToFollow) {
                    userSigningInToFollow = false;
                    showDialogIfNeeded();
                    if (channelFollowingModel != null) {
                        channelFollowingModel.follow();
                    }
                }
                break;
        }
    }
}
