/*
 * Loads the user's notification preferences from the profile model and shows them on four
 * switches. Each switch change is written back into the model's MessageData, and storeResult hands
 * the model to loadModel when the back button is pressed. The constructor resolves the model for
 * the current username, registers with the connectivity notifier, shows progress and tries a
 * reload. If push and email are both off, or go-live and upload-VOD are both off, all four
 * switches are cleared. OnDestroyEvent unregisters from the notifier.
 */
package com.ixnevio.azubutv.screens.settings.presenter;

import com.ixnevio.azubutv.base.events.lifecycle.OnDestroyEvent;
import com.ixnevio.azubutv.comm.backend.events.connectivity.ConnectivityStateChangedEvent;
import com.ixnevio.azubutv.comm.backend.front.services.user_profile.UserProfileModel;
import com.ixnevio.azubutv.comm.backend.rest.model.profile.user_profile.MessageData;
import com.ixnevio.azubutv.comm.backend.rest.model.profile.user_profile.UserData;
import com.ixnevio.azubutv.global.ConnectivityNotifier;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.settings.view.NotificationSettingsView;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.widgets.actionbar.events.AbBackButtonClickEvent;

import de.greenrobot.event.EventBus;

import rx.functions.Action1;

public class NotificationSettingsPresenter {
    private static final String TAG = NotificationSettingsPresenter.class.getSimpleName();
    private NotificationSettingsView settingsView;
    private EventBus eventBus;
    private UserProfileModel profileModel;
    private MessageData localMessageData;
    private ConnectivityNotifier connectivityNotifier;
    private boolean storing;

    public NotificationSettingsPresenter(NotificationSettingsView view, EventBus eventBus) {
        this.settingsView = view;
        this.eventBus = eventBus;

        // The profile model is looked up per username, so it belongs to whichever user the profile
        // manager reports at construction.
        String username = Container.getInstance().getBackend().getProfileManager().getUsername();
        profileModel = Container.getInstance().getBackend().getServices().getProfile(username).getProfileModel();
        profileModel.setEventBus(eventBus);

        connectivityNotifier = Container.getInstance().getConnectivityNotifier();
        connectivityNotifier.register(this);
        settingsView.showProgress();
        setupModel();
    }

    private void setupModel() {
        // If the model has not finished updating, nothing happens and the progress state stays
        // until a connectivity event retries.
        if (profileModel.isFinishUpdate()) {
            profileModel.resetModel().subscribe(new Action1<UserData>() {
                @Override
                public void call(UserData userData) {
                    profileModel.setUserProfile(userData);
                    MessageData messageData = new MessageData(userData);
                    profileModel.setMessageData(messageData);
                    settingsView.setupEmailSwitch(profileModel.getMessageData().isEmailEnabled());
                    settingsView.setPushSwitchChecked(profileModel.getMessageData().isPushEnabled());
                    settingsView.setGoLiveSwitchChecked(profileModel.getMessageData().isStartBroadcastEnabled());
                    settingsView.setUploadVodSwitchChecked(profileModel.getMessageData().isUploadVodEnabled());
                    settingsView.showContent();
                    // Listeners are subscribed only after the switches hold the loaded values.
                    setupEvents();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // On failure the error is only logged, and showContent is not called, so the
                    // progress state remains.
                    Log.e(TAG, "Profile reload failed", throwable);
                }
            });
        }
    }

    private void setupEvents() {
        settingsView.setupPushListener().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isEnable) {
                profileModel.getMessageData().setPushEnabled(isEnable);
                checkWayOfSending();
            }
        });
        settingsView.setupEmailListener().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isEnable) {
                profileModel.getMessageData().setEmailEnabled(isEnable);
                checkWayOfSending();
            }
        });

        settingsView.setupGoLiveListener().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isEnable) {
                profileModel.getMessageData().setStartBroadcastEnabled(isEnable);
                checkReasonOfSending();
            }
        });

        settingsView.setupUploadVodListener().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isEnable) {
                profileModel.getMessageData().setUploadVodEnabled(isEnable);
                checkReasonOfSending();
            }
        });
    }

    public void storeResult() {
        profileModel.loadModel();
    }

    public void onEvent(AbBackButtonClickEvent event) {
        storeResult();
    }

    public void checkWayOfSending() {
        // The non-short-circuit & evaluates both getters but gives the same result as &&. Example:
        // push off and email off clears all switches, while push off and email on changes nothing.
        if (!profileModel.getMessageData().isPushEnabled() & !profileModel.getMessageData().isEmailEnabled()) {
            setAllUnchecked();
        }
    }

    public void checkReasonOfSending() {
        if (!profileModel.getMessageData().isStartBroadcastEnabled() & !profileModel.getMessageData().isUploadVodEnabled()) {
            setAllUnchecked();
        }
    }

    /**
     * Changes only the switches and writes nothing to MessageData itself.
     */
    public void setAllUnchecked() {
        settingsView.setupEmailSwitch(false);
        settingsView.setPushSwitchChecked(false);
        settingsView.setUploadVodSwitchChecked(false);
        settingsView.setGoLiveSwitchChecked(false);
    }

    /**
     * The notifier is shared and outlives the screen, so the presenter leaves it with the screen.
     */
    public void onEvent(OnDestroyEvent event) {
        connectivityNotifier.unregister(this);
    }

    /**
     * A reconnect retries the load, and a disconnect does nothing.
     */
    public void onEvent(ConnectivityStateChangedEvent event) {
        if (connectivityNotifier.isConnected()) {
            setupModel();
        }
    }
}
