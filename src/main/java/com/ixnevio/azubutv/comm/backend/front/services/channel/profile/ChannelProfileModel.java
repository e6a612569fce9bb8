/*
 * Loads a channel's profile data and its bio/social data with two independent retrying requests,
 * then merges them and posts ProfileDataFetchedEvent on the given event bus. Each successful
 * response is stored and then checkForDataReady runs, so the merge happens once both fields are
 * non-null, whichever response arrives last. A successful profile response also updates the
 * premium flag and posts BroadcasterPremiumStateChangedEvent when that flag changes.
 */
package com.ixnevio.azubutv.comm.backend.front.services.channel.profile;

import com.ixnevio.azubutv.accessory.RetrierTask;
import com.ixnevio.azubutv.comm.backend.events.profile.BroadcasterPremiumStateChangedEvent;
import com.ixnevio.azubutv.comm.backend.events.profile.ProfileDataFetchedEvent;
import com.ixnevio.azubutv.comm.backend.rest.CallWrapper;
import com.ixnevio.azubutv.comm.backend.rest.model.profile.ProfileData;
import com.ixnevio.azubutv.comm.backend.rest.model.profile.bio_social.BioSocialBaseDto;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.event.metadata.ChannelNameChangedEvent;
import com.ixnevio.azubutv.utils.Tools;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChannelProfileModel {
    private static final String TAG = ChannelProfileModel.class.getSimpleName();

    private final EventBus eventBus;
    private final String channelName;

    /**
     * Fetches the broadcaster profile for the constructor's channel name; a non-success response
     * and a network failure both lead to retry, and only a success calls complete.
     */
    private final RetrierTask profileRetrier = new RetrierTask() {
        private Call<ProfileData> call;

        @Override
        protected void doWork() {
            call = Container.getInstance().getBackend().getRestApiService().getBroadcasterProfileInfo(channelName);
            call = new CallWrapper<>(call);
            call.enqueue(new Callback<ProfileData>() {
                @Override
                public void onResponse(Response<ProfileData> response) {
                    // setProfileData must run before checkPremium, because checkPremium reads the
                    // package data from the profileData field this call assigns.
                    if (response.isSuccess()) {
                        setProfileData(response.body());
                        checkPremium();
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

    /**
     * Same pattern as the profile retrier, for the bio and social data; a success only stores the
     * result and triggers the readiness check.
     */
    private final RetrierTask bioSocialRetrier = new RetrierTask() {
        private Call<BioSocialBaseDto> call;

        @Override
        protected void doWork() {
            call = Container.getInstance().getBackend().getRestApiService().getBroadcasterBioAndSocial(channelName);
            call = new CallWrapper<>(call);
            call.enqueue(new Callback<BioSocialBaseDto>() {
                @Override
                public void onResponse(Response<BioSocialBaseDto> response) {
                    if (response.isSuccess()) {
                        setBioSocialBase(response.body());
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

    private ProfileData profileData;
    private BioSocialBaseDto bioSocialBase;
    /**
     * Stays null until the first successful profile response, which isPremium reports as false.
     */
    private Boolean premium;

    public ChannelProfileModel(String channelName, EventBus eventBus) {
        this.eventBus = eventBus;
        this.channelName = channelName;
        resetModel();
    }


    public void onEvent(ChannelNameChangedEvent e) {
        resetModel();
    }


    /**
     * The stored profileData and bioSocialBase are not cleared here, so after a reset a value from
     * the earlier fetch still counts toward readiness.
     */
    public void resetModel() {
        profileRetrier.reset();
        bioSocialRetrier.reset();
    }

    /**
     * Posts on every call where both values are present: if bio arrives first and profile second,
     * the event is posted once, and any later successful response posts it again.
     */
    public void checkForDataReady() {
        if (profileData != null && bioSocialBase != null) {
            // copy bio & social data to profileData
            profileData.setBioSocial(bioSocialBase);
            eventBus.post(new ProfileDataFetchedEvent());
        }
    }

    private void setProfileData(ProfileData profileData) {
        this.profileData = profileData;
        checkForDataReady();
    }

    private void setBioSocialBase(BioSocialBaseDto bioSocialBase) {
        this.bioSocialBase = bioSocialBase;
        checkForDataReady();
    }

    /**
     * The first successful profile always counts as a change when the old value is null; for
     * example null then true posts the event, and a later true leaves it unposted.
     */
    private void checkPremium() {
        Boolean premiumOld = this.premium;
        Boolean premiumNew = profileData.getPackage().getPackage().isPremium();
        if (!Tools.equalsNullEnabled(premiumOld, premiumNew)) {
            premium = premiumNew;
            eventBus.post(new BroadcasterPremiumStateChangedEvent());
        }
    }

    public boolean isPremium() {
        return premium == null ? false : premium;
    }

    public ProfileData getProfileData() {
        return profileData;
    }


}
