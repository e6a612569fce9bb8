/*
 * Manages the "receive notifications" switch that sits below the follow option. The constructor
 * looks up the channel's following model by channel name through the backend container. For a
 * logged-in user it loads the saved notification setting. The row slides in or out with
 * BarSlideAnimator, following whether the presenter's follow switch is checked, and this is
 * re-checked on each related bus event. The receiveNotifications field holds the preference: the
 * switch is restored from it on show, and it is sent to the backend on apply.
 */
package com.ixnevio.azubutv.screens.settings;

import android.view.View;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.backend.front.services.channel.following.ChannelFollowingModel;
import com.ixnevio.azubutv.comm.backend.front.services.channel.following.FollowingStateChangedEvent;
import com.ixnevio.azubutv.comm.backend.front.services.channel.following.NotificationStateChangedEvent;
import com.ixnevio.azubutv.comm.backend.rest.model.profile_follow_list.GetNotificationDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChannelFollowOptionApplyChangesEvent;
import com.ixnevio.azubutv.screens.channel.bottomcontainer.event.ChatSettingsShowEvent;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.screens.settings.events.OptionsFollowAfterLoginEvent;
import com.ixnevio.azubutv.screens.settings.events.OptionsFollowSwitcherEvent;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.animation.simple.composite.BarSlideAnimator;
import com.ixnevio.azubutv.widgets.settings.SwitchSettingsItemView;

import de.greenrobot.event.EventBus;

import retrofit2.HttpException;

import rx.Subscriber;

public class ChannelOptionsController {
    private static final String TAG = ChannelOptionsController.class.getSimpleName();

    private View channelOptionsView;

    private BarSlideAnimator animator;
    private final SwitchSettingsItemView receiveNotificationsSwitcher;

    /**
     * Written by the switch listener, the backend load and several events. ChatSettingsShowEvent
     * copies it back into the switch.
     */
    private boolean receiveNotifications = true;
    private ChannelFollowingModel followingModel;
    private ChannelOptionFollowPresenter channelOptionFollowPresenter;
    private EventBus eventBus;
    private ChannelScreenMetadataManager channelScreenMetadataManager;

    public ChannelOptionsController(final View channelOptionsView,
            ChannelOptionFollowPresenter channelOptionFollowPresenter,
            EventBus eventBus,
            ChannelScreenMetadataManager channelScreenMetadataManager) {
        this.channelOptionsView = channelOptionsView;
        this.channelOptionFollowPresenter = channelOptionFollowPresenter;
        this.eventBus = eventBus;
        this.channelScreenMetadataManager = channelScreenMetadataManager;
        // Dereferences channelScreenMetadataManager here, so the manager must be non-null and
        // already know the channel name when this is constructed.
        followingModel = Container.getInstance()
                .getBackend()
                .getServices()
                .getChannel(channelScreenMetadataManager.getChannelName())
                .getFollowing();
        receiveNotificationsSwitcher =
                (SwitchSettingsItemView) channelOptionsView.findViewById(R.id.receive_notification);
        init();
    }

    private void init() {
        // The animator must exist before resetState() below, which calls forward or backward on
        // it.
        animator = new BarSlideAnimator(receiveNotificationsSwitcher, true);
        receiveNotificationsSwitcher
                .setOnItemStateChangeListener(new SwitchSettingsItemView.OnItemStateChangeListener() {
                    @Override
                    public void onModeChanged(boolean state) {
                        setReceiveNotifications(state);
                    }
                });
        resetState();
        resetSwitch();
    }

    /**
     * Skipped for anonymous users. Switch and field change only when the response says the user
     * follows the channel. Errors and completion leave the switch as it was.
     */
    private void resetSwitch() {
        final boolean isAnonymous = Container.getInstance().getBackend().getAuthManager().isAnonymous();
        if (!isAnonymous) {
            followingModel.setupFollowersNotificationLoading().subscribe(new Subscriber<GetNotificationDTO>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onNext(GetNotificationDTO getNotificationDTO) {
                    if (getNotificationDTO.getFollow()) {
                        receiveNotificationsSwitcher.setChecked(getNotificationDTO.getNotifications());
                        setReceiveNotifications(getNotificationDTO.getNotifications());
                    }
                }
            });
        }
    }

    private void resetState() {
        setupReceiveNotificationsVisibility();
    }

    /**
     * Visibility follows the presenter's switch, not the backend. When the user turns follow on
     * before applying, the presenter's OptionsFollowSwitcherEvent makes this row slide in at once.
     */
    public void setupReceiveNotificationsVisibility() {
        if (isReceiveNotificationsVisible()) {
            showReceiveNotifications();
        } else {
            hideReceiveNotifications();
        }
    }

    private boolean isReceiveNotificationsVisible() {
        return channelOptionFollowPresenter.isFollowChecked();
    }

    private void hideReceiveNotifications() {
        animator.backward(true);
    }

    private void showReceiveNotifications() {
        animator.forward(true);
    }

    /**
     * Posted by the presenter on each apply that is not a blocked self-follow. It keeps the old
     * value, commits the switch value and sends it to the backend. If the request fails, the field
     * goes back to the old value. For example, with old value true, switch false and a failed
     * request, the field returns to true and the next show restores the switch to true if the row
     * is visible.
     */
    public void onEvent(ChannelFollowOptionApplyChangesEvent event) {
        final boolean previousReceiveNotifications = receiveNotifications;
        receiveNotifications = receiveNotificationsSwitcher.isChecked();
        followingModel.setupFollowersNotificationSending(receiveNotificationsSwitcher.isChecked())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (throwable instanceof HttpException && ((HttpException) throwable).code() == 400) {}
                        Log.d(TAG, "Notification setting not saved: " + throwable);
                        receiveNotifications = previousReceiveNotifications;
                    }

                    @Override
                    public void onNext(Void result) {
                        Log.d(TAG, "Data updated");
                    }
                });
    }

    public void onEvent(NotificationStateChangedEvent event) {
        setReceiveNotifications(event.receive);
    }

    /**
     * Discards unapplied edits to the notifications switch when the panel opens, but only while
     * the row is visible. It then recomputes visibility.
     */
    public void onEvent(ChatSettingsShowEvent event) {
        if (isReceiveNotificationsVisible()) {
            receiveNotificationsSwitcher.setChecked(receiveNotifications);
        }
        resetState();
    }

    /**
     * A settled backend change with the follow switch on resets the preference to true. The switch
     * itself is not touched here.
     */
    public void onEvent(FollowingStateChangedEvent event) {
        if (isReceiveNotificationsVisible()) {
            setReceiveNotifications(true);
        }
        resetState();
    }

    /**
     * A follow after login always starts with notifications on, both in the field and on the
     * switch.
     */
    public void onEvent(OptionsFollowAfterLoginEvent event) {
        receiveNotifications = true;
        receiveNotificationsSwitcher.setChecked(true);
        resetState();
    }

    /**
     * Turning follow on resets notifications to on. Turning it off leaves the value as it is and
     * only hides the row.
     */
    public void onEvent(OptionsFollowSwitcherEvent event) {
        if (isReceiveNotificationsVisible()) {
            receiveNotifications = true;
            receiveNotificationsSwitcher.setChecked(true);
        }
        resetState();
    }

    /**
     * Updates only the field; the switch is left unchanged.
     */
    public void setReceiveNotifications(boolean receiveNotifications) {
        this.receiveNotifications = receiveNotifications;
    }
}
