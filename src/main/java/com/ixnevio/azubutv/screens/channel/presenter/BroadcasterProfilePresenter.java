/*
 * Drives the broadcaster profile view. For the current channel name it resolves the profile,
 * subscription and subscription availability models from the backend services and fills the view
 * when their data is present. The constructor fills the profile only if profile data exists, and
 * the subscription button only if both subscription models exist. Later bus events fill in the
 * rest as data arrives. Filling the profile creates and registers a counters presenter once. Click
 * handlers turn background, share and social actions into bus events or browser navigation.
 */
package com.ixnevio.azubutv.screens.channel.presenter;

import android.app.Activity;
import android.view.View;

import com.ixnevio.azubutv.comm.backend.events.profile.BroadcasterPremiumStateChangedEvent;
import com.ixnevio.azubutv.comm.backend.events.profile.ProfileDataFetchedEvent;
import com.ixnevio.azubutv.comm.backend.front.services.channel.profile.ChannelProfileModel;
import com.ixnevio.azubutv.comm.backend.front.services.channel.subscription.ChannelSubscriptionAvailabilityChangedEvent;
import com.ixnevio.azubutv.comm.backend.front.services.channel.subscription.ChannelSubscriptionAvailabilityModel;
import com.ixnevio.azubutv.comm.backend.front.services.channel.subscription.ChannelSubscriptionModel;
import com.ixnevio.azubutv.comm.backend.front.services.channel.subscription.SubscriptionStateChangedEvent;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.event.button.ShareButtonClickEvent;
import com.ixnevio.azubutv.screens.channel.event.metadata.ChannelNameChangedEvent;
import com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request.BarsRequestToggleEvent;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.screens.channel.manager.player.PlayerStateManager;
import com.ixnevio.azubutv.screens.channel.view.BroadcasterProfileView;
import com.ixnevio.azubutv.utils.NavigationUtils;

import de.greenrobot.event.EventBus;

public class BroadcasterProfilePresenter {

    private static final String TAG = BroadcasterProfilePresenter.class.getSimpleName();

    private BroadcasterProfileView profileView;
    private EventBus eventBus;
    private Activity activity;
    private ChannelScreenMetadataManager metadataManager;
    private ChannelProfileModel profileModel;
    private ChannelSubscriptionModel subscriptionModel;
    private ChannelSubscriptionAvailabilityModel subscriptionAvailabilityModel;
    private BroadcasterProfileCountersPresenter countersPresenter;

    public BroadcasterProfilePresenter(final BroadcasterProfileView profileView,
                                       final EventBus eventBus,
                                       final ChannelScreenMetadataManager metadataManager,
                                       final PlayerStateManager playerStateManager,
                                       final Activity activity) {
        this.profileView = profileView;
        this.eventBus = eventBus;
        this.metadataManager = metadataManager;
        this.activity = activity;

        setupProfileModel();
        // Profile data may not be fetched yet; ProfileDataFetchedEvent fills the view later.
        if (profileModel != null && profileModel.getProfileData() != null) {
            setupProfileView();
        }

        setupSubscriptionAvailabilityModel();
        setupSubscriptionModel();
        if (subscriptionModel != null && subscriptionAvailabilityModel != null) {
            setupSubscriptionView();
        }
    }

    /**
     * A null channel name leaves profileModel null. setupProfileView, setupBroadcasterPremiumState
     * and performSocialAction dereference it, so they need a resolved model.
     */
    private void setupProfileModel() {
        String broadcasterName = metadataManager.getChannelName();
        if (broadcasterName != null) {
            profileModel = Container.getInstance().getBackend().getServices().
                    getChannel(broadcasterName).getProfile();
        } else {
            profileModel = null;
        }
    }

    private void setupSubscriptionAvailabilityModel() {
        String broadcasterName = metadataManager.getChannelName();
        if (broadcasterName != null) {
            subscriptionAvailabilityModel = Container.getInstance().getBackend().getServices().
                    getChannel(broadcasterName).getSubscriptionAvailabilityModel();
        } else {
            subscriptionAvailabilityModel = null;
        }
    }

    public void setupSubscriptionModel() {
        String broadcasterName = metadataManager.getChannelName();
        if (broadcasterName != null) {
            subscriptionModel = Container.getInstance().getBackend().getServices().
                    getChannel(broadcasterName).getSubscription();
        } else {
            subscriptionModel = null;
        }
    }

    public void performBackgroundClick() {
        eventBus.post(new BarsRequestToggleEvent());
    }

    public void performShareAction(View shareBtnView) {
        eventBus.post(new ShareButtonClickEvent(shareBtnView));
    }

    /**
     * Each constant opens the matching URL from the loaded profile data, so profile data must be
     * present when this is called.
     */
    public void performSocialAction(SOCIAL socialType) {
        switch (socialType) {
            case FACEBOOK:
                NavigationUtils.openInBrowser(activity, profileModel.getProfileData().getFacebookUrl());
                break;
            case TWITTER:
                NavigationUtils.openInBrowser(activity, profileModel.getProfileData().getTwitterUrl());
                break;
            case YOUTUBE:
                NavigationUtils.openInBrowser(activity, profileModel.getProfileData().getYoutubeUrl());
                break;
            case INSTAGRAM:
                NavigationUtils.openInBrowser(activity, profileModel.getProfileData().getInstagramUrl());
                break;
        }
    }

    /**
     * Only re-resolves the three models for the new name; the view changes later, through the
     * fetch and state events.
     */
    public void onEvent(ChannelNameChangedEvent event) {
        setupProfileModel();
        setupSubscriptionModel();
        setupSubscriptionAvailabilityModel();
    }

    public void onEvent(ProfileDataFetchedEvent event) {
        setupProfileView();
    }

    public void onEvent(ChannelSubscriptionAvailabilityChangedEvent event) {
        setupSubscriptionView();
    }

    public void onEvent(SubscriptionStateChangedEvent event) {
        setupSubscriptionView();
    }

    public void onEvent(BroadcasterPremiumStateChangedEvent event) {
        setupBroadcasterPremiumState();
    }

    /**
     * The null check means repeated ProfileDataFetchedEvents create and register the counters
     * presenter only once.
     */
    private void setupProfileView() {
        profileView.setupView(profileModel.getProfileData());
        if (countersPresenter == null) {
            countersPresenter = new BroadcasterProfileCountersPresenter(
                    profileView.getCounters(),
                    metadataManager);
            eventBus.register(countersPresenter);
        }
        setupBroadcasterPremiumState();
    }

    private void setupSubscriptionView() {
        // This only ever shows the button: in the subscribed look, or where subscriptions can be
        // bought. Nothing here hides it again.
        if (isSubscribed()) {
            profileView.showSubscriptionButtonSubscribed();
        } else if (isSubscriptionAvailable()) {
            profileView.showSubscriptionButton();
        }
    }

    protected void setupBroadcasterPremiumState() {
        // Needs a non-null profileModel.
        if (profileModel.isPremium()) {
            profileView.setPremiumBackground();
        } else {
            profileView.setSimpleBackground();
        }
    }

    /**
     * The model reports a Boolean that may be null. A missing model or a null state counts as not
     * subscribed, so setupSubscriptionView falls through to the availability check.
     */
    private boolean isSubscribed() {
        if (subscriptionModel != null && subscriptionModel.isSubscribed() != null) {
            return subscriptionModel.isSubscribed();
        } else {
            return false;
        }
    }

    private boolean isSubscriptionAvailable() {
        return subscriptionAvailabilityModel != null && subscriptionAvailabilityModel.isSubscriptionAvailable();
    }

    /**
     * Selects which profile URL performSocialAction opens.
     */
    public enum SOCIAL {
        FACEBOOK,
        TWITTER,
        YOUTUBE,
        INSTAGRAM
    }

}
