/*
 * Asks the backend whether subscriptions can be bought on a channel and keeps the answer as a
 * boolean. A retrying request is started at construction and again on a channel-name change or a
 * user-profile change. Each successful response updates the flag and posts
 * ChannelSubscriptionAvailabilityChangedEvent on the bus passed in.
 */
package com.ixnevio.azubutv.comm.backend.front.services.channel.subscription;

import com.ixnevio.azubutv.accessory.RetrierTask;
import com.ixnevio.azubutv.comm.backend.events.profile.UserProfileChangedEvent;
import com.ixnevio.azubutv.comm.backend.rest.CallWrapper;
import com.ixnevio.azubutv.comm.backend.rest.model.profile.ChannelSubscriptionInfo;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.event.metadata.ChannelNameChangedEvent;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChannelSubscriptionAvailabilityModel {
    private final static String TAG = ChannelSubscriptionAvailabilityModel.class.getSimpleName();

    private String channelName;
    private final EventBus eventBus;
    /**
     * Starts false and keeps its last value when a successful response has no body.
     */
    private boolean available;
    private ChannelSubscriptionInfo subscriptionAvailable;


    /**
     * On a success it hands the body to setProfileData and completes; a non-success response or a
     * failure calls retry.
     */
    private final RetrierTask retrierTask = new RetrierTask() {
        private Call<ChannelSubscriptionInfo> call;

        @Override
        protected void doWork() {
            call = Container.getInstance().getBackend().getRestApiService().getChannelSubscriptionAvailable(channelName);
            call = new CallWrapper<>(call);
            call.enqueue(new Callback<ChannelSubscriptionInfo>() {
                @Override
                public void onResponse(Response<ChannelSubscriptionInfo> response) {
                    if (response.isSuccess()) {
                        setProfileData(response.body());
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


    public ChannelSubscriptionAvailabilityModel(String channelName, EventBus eventBus) {
        this.channelName = channelName;
        this.eventBus = eventBus;
        retrierTask.reset();
    }

    public void onEvent(ChannelNameChangedEvent e) {
        retrierTask.reset();
    }

    public void onEvent(UserProfileChangedEvent e) {
        retrierTask.reset();
    }

    /**
     * Status 0 means unavailable and any other status means available, so status 0 gives false and
     * status 2 gives true; the event is posted even when the body is null.
     */
    private void setProfileData(ChannelSubscriptionInfo subscriptionAvailable) {
        this.subscriptionAvailable = subscriptionAvailable;
        if (subscriptionAvailable != null)
            available = subscriptionAvailable.getStatus() != 0;
        eventBus.post(new ChannelSubscriptionAvailabilityChangedEvent());
    }

    public boolean isSubscriptionAvailable() {
        return available;
    }
}
