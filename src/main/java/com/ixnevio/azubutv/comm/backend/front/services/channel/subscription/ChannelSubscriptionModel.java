/*
 * Tracks whether the logged-in user is subscribed to one channel, exposed as a nullable Boolean.
 * The constructor registers on the profile manager's event bus so UserProfileChangedEvent reaches
 * this object, and both that event and ChannelNameChangedEvent run reset. reset only acts when the
 * username differs from the stored one: logout clears the state, and a new user restarts the
 * retrying status request. Changes of the subscribed value are posted as
 * SubscriptionStateChangedEvent on the channel's own bus.
 */
package com.ixnevio.azubutv.comm.backend.front.services.channel.subscription;

import android.support.annotation.Nullable;

import com.ixnevio.azubutv.accessory.RetrierTask;
import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.comm.backend.events.profile.UserProfileChangedEvent;
import com.ixnevio.azubutv.comm.backend.profile.UserProfileManager;
import com.ixnevio.azubutv.comm.backend.rest.CallWrapper;
import com.ixnevio.azubutv.comm.backend.rest.model.auth.BooleanResponseDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.event.metadata.ChannelNameChangedEvent;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChannelSubscriptionModel implements EventEmitter {
    private static final String TAG_PREFIX = "CSM_";

    private final EventBus eventBus;

    private final String channelName;
    /**
     * Per-instance log tag, for example channel name "abc" gives "CSM_abc".
     */
    private final String TAG;
    private final UserProfileManager userProfileManager;

    private String username;
    private Boolean subscribed;

    /**
     * doWork reads the username field, so it queries for whichever user reset stored before
     * starting the task.
     */
    private final RetrierTask retrierTask = new RetrierTask() {
        private Call<BooleanResponseDTO> call;

        @Override
        protected void doWork() {
            call = Container.getInstance().getBackend().getRestApiService()
                    .getUserSubscriptionStatus(username, channelName);
            call = new CallWrapper<>(call);
            call.enqueue(new Callback<BooleanResponseDTO>() {
                @Override
                public void onResponse(Response<BooleanResponseDTO> response) {
                    if (response.isSuccess()) {
                        // The body's data is passed straight to setSubscribed, which posts only if
                        // the value differs from the current one.
                        setSubscribed(response.body().getData());
                        complete();
                    } else {
                        retry();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    retry();
                }
            });
        }

        @Override
        protected void onCancel() {
            call.cancel();
            call = null;
        }
    };

    public ChannelSubscriptionModel(String channelName, EventBus eventBus) {
        this.channelName = channelName;
        this.eventBus = eventBus;
        this.TAG = TAG_PREFIX + channelName;
        userProfileManager = Container.getInstance().getBackend().getProfileManager();
        // Registration on the profile manager's bus is what lets onEvent(UserProfileChangedEvent)
        // receive profile changes.
        userProfileManager.getEventBus().register(this);

        // The username field is still null here, so a logged-in user counts as a change and starts
        // the first request; with no user nothing happens.
        reset();
    }

    public void onEvent(UserProfileChangedEvent e) {
        reset();
    }

    public void onEvent(ChannelNameChangedEvent e) {
        reset();
    }

    /**
     * A ChannelNameChangedEvent with the same user logged in leaves the state and the running task
     * as they are.
     */
    private void reset() {
        String username = userProfileManager.getUsername();
        if (!Tools.equalsNullEnabled(this.username, username)) {
            if (username == null) {
                this.username = null;
                retrierTask.cancel();
                setSubscribed(null);
            } else {
                // The username is assigned before start because doWork reads this field for the
                // request.
                this.username = username;
                retrierTask.cancel();
                retrierTask.start();
            }
        }
    }

    /**
     * Null means no user is logged in or no answer has arrived yet.
     */
    @Nullable
    public Boolean isSubscribed() {
        return subscribed;
    }

    private void setSubscribed(Boolean subscribed) {
        if (!Tools.equalsNullEnabled(this.subscribed, subscribed)) {
            this.subscribed = subscribed;
            Log.d(TAG, "subscribed=" + subscribed);
            eventBus.post(new SubscriptionStateChangedEvent());
        }
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }
}
