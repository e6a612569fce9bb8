/*
 * Fills the emoticon keyboard with the current user's emoticons for the current channel and
 * chooses the active tab. The data comes from the shared EmoticonsProvider, either read from its
 * cache or delivered through onUserEmoticonsLoaded, and every list is filtered by channelName.
 * Follower and subscriber state are tracked: a follower change patches the cached data in place,
 * while a subscriber change asks the provider to reload. A profile change also triggers a reload
 * and can mark the tab to be chosen again when the next data arrives. Emoticon and back-button
 * clicks are passed to the optional listeners.
 */
package com.ixnevio.azubutv.screens.channel.chat.presenter;

import com.ixnevio.azubutv.comm.backend.events.profile.UserProfileChangedEvent;
import com.ixnevio.azubutv.comm.backend.front.services.channel.following.ChannelFollowingModel;
import com.ixnevio.azubutv.comm.backend.front.services.channel.following.FollowingStateChangedEvent;
import com.ixnevio.azubutv.comm.backend.front.services.channel.subscription.ChannelSubscriptionModel;
import com.ixnevio.azubutv.comm.backend.front.services.channel.subscription.SubscriptionStateChangedEvent;
import com.ixnevio.azubutv.comm.backend.profile.UserProfileManager;
import com.ixnevio.azubutv.comm.backend.rest.EmoticonsProvider;
import com.ixnevio.azubutv.comm.backend.rest.EmoticonsProvider.UserEmoticons;
import com.ixnevio.azubutv.comm.backend.rest.model.EmoticonDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.chat.common.emoticons.provider.OnEmoticonsLoaded;
import com.ixnevio.azubutv.screens.channel.chat.view.EmoticonsKeyboardView;
import com.ixnevio.azubutv.screens.channel.chat.view.EmoticonsKeyboardView.EmoticonTab;
import com.ixnevio.azubutv.screens.channel.event.metadata.ChannelScreenMetadataChangedEvent;
import com.ixnevio.azubutv.screens.channel.following.model.ChannelScreenFollowingModel;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

public class EmoticonsPresenter implements OnEmoticonsLoaded {

    public static final String TAG = EmoticonsPresenter.class.getSimpleName();

    private EmoticonsKeyboardView emoticonsKeyboardView;
    private OnEmoticonSelectedListener emoticonSelectedListener;
    private OnBackButtonClickListener backButtonClickListener;

    private String channelName;
    private ChannelScreenMetadataManager channelScreenMetadataManager;
    private ChannelScreenFollowingModel screenFollowingModel;
    private EmoticonsProvider emoticonsProvider;
    private UserProfileManager userProfileManager;

    /**
     * Set when the logged-in user name changes. The next updateUserEmoticons call with non-null
     * data picks the tab again and clears the flag.
     */
    private boolean needToRecalcActiveTab;
    private boolean subscriber;
    private boolean follower;

    // For recognize change of user
    private String oldUserName;

    public EmoticonsPresenter(EmoticonsKeyboardView emoticonsKeyboardView,
                              OnEmoticonSelectedListener emoticonSelectedListener,
                              OnBackButtonClickListener backButtonClickListener,
                              EventBus eventBus,
                              ChannelScreenMetadataManager channelScreenMetadataManager,
                              ChannelScreenFollowingModel screenFollowingModel) {
        this.emoticonsKeyboardView = emoticonsKeyboardView;
        this.emoticonSelectedListener = emoticonSelectedListener;
        this.backButtonClickListener = backButtonClickListener;
        this.channelScreenMetadataManager = channelScreenMetadataManager;
        this.screenFollowingModel = screenFollowingModel;

        userProfileManager = Container.getInstance().getBackend().getProfileManager();
        emoticonsProvider = Container.getInstance().getBackend().getEmoticonsProvider();

        init();
    }

    private void init() {
        // Registration happens in the constructor, so the presenter receives the profile manager's
        // events from the moment it is built.
        userProfileManager.getEventBus().register(this);
        boolean isGuest = Container.getInstance().getBackend().getAuthManager().isAnonymous();
        channelName = channelScreenMetadataManager.getChannelName();
        // channelName is set first because updateSubscriberState looks up the channel by that
        // name.
        updateFollowerState();
        updateSubscriberState();
        // Guests get no default tab and no emoticons, and the view is left untouched.
        if (!isGuest) {
            EmoticonTab defaultTab = calcDefaultTab(emoticonsProvider.getUsersEmoticons(), channelName);
            emoticonsKeyboardView.setActiveTab(defaultTab);
            updateUserEmoticons(emoticonsProvider.getUsersEmoticons());
        } else {
            Log.d(TAG, "Guest can not see emoticon keyboard!!!");
        }
    }

    /**
     * Returns CHANNEL only when data exists and reports channel emoticons for this channel. Null
     * data, or none for this channel, gives GLOBAL.
     */
    private EmoticonTab calcDefaultTab(UserEmoticons userEmoticons, String channelName) {
        if (userEmoticons != null && userEmoticons.isChannelEmoticonAvailable(channelName)) {
            return EmoticonTab.CHANNEL;
        } else {
            return EmoticonTab.GLOBAL;
        }
    }

    @Override
    public void onUserEmoticonsLoaded(UserEmoticons userEmoticons) {
        Log.d(TAG, "User emoticons loaded");
        updateUserEmoticons(userEmoticons);
    }

    /**
     * Null data changes nothing. needToRecalcActiveTab stays set, so choosing the tab again waits
     * for real data.
     */
    private void updateUserEmoticons(UserEmoticons userEmoticons) {
        if (userEmoticons != null) {
            if (needToRecalcActiveTab) {
                needToRecalcActiveTab = false;
                EmoticonTab newActiveTab = calcDefaultTab(userEmoticons, channelName);
                emoticonsKeyboardView.setActiveTab(newActiveTab);
            }

            emoticonsKeyboardView.updateChannelEmoticons(
                    userEmoticons.getChannelEmoticonsFiltered(channelName),
                    userEmoticons.getSubscriberEmoticonsFiltered(channelName));
            emoticonsKeyboardView.updateGlobalEmoticons(
                    userEmoticons.getGlobalEmoticonsFiltered(channelName));
        }
    }

    public void emoticonClick(EmoticonDTO emoticonDTO) {
        if (emoticonSelectedListener != null) {
            emoticonSelectedListener.onEmoticonSelected(emoticonDTO);
        }
    }

    /**
     * Refreshes only the list behind the tab that was clicked. Any tab other than GLOBAL is
     * treated as the channel tab, and nothing happens while the provider has no data.
     */
    public void emoticonTabClick(EmoticonTab active) {
        UserEmoticons userEmoticons = emoticonsProvider.getUsersEmoticons();
        if (userEmoticons != null) {
            if (active == EmoticonTab.GLOBAL) {
                emoticonsKeyboardView.updateGlobalEmoticons(
                        userEmoticons.getGlobalEmoticonsFiltered(channelName));
            } else {
                emoticonsKeyboardView.updateChannelEmoticons(
                        userEmoticons.getChannelEmoticonsFiltered(channelName),
                        userEmoticons.getSubscriberEmoticonsFiltered(channelName));
            }
        }
    }

    public void backButtonClick() {
        if (backButtonClickListener != null) {
            backButtonClickListener.onBackButtonClick();
        }
    }

    public void onEvent(ChannelScreenMetadataChangedEvent event) {
        if (emoticonsKeyboardView != null) {
            // Reads the channel name again and filters the cached emoticons without reloading
            // them.
            channelName = channelScreenMetadataManager.getChannelName();
            updateUserEmoticons(emoticonsProvider.getUsersEmoticons());
        }
    }

    public void onEvent(UserProfileChangedEvent event) {
        String newUserName = userProfileManager.getUsername();
        // When the profile clears the name to null, the flag is not set but oldUserName becomes
        // null, so the next login with a name counts as a change.
        if (newUserName != null && !newUserName.equals(oldUserName)) {
            needToRecalcActiveTab = true;
        }
        oldUserName = newUserName;

        // Runs on every profile event, including when the name has not changed. The flag is set
        // before this, so tab selection is ready when onUserEmoticonsLoaded delivers the result.
        emoticonsProvider.loadEmoticons(false);
    }

    public void onEvent(FollowingStateChangedEvent event) {
        boolean old = follower;
        updateFollowerState();

        // Only a real change counts. A follower change updates the cached data locally instead of
        // reloading, and if that data is null the update call does nothing.
        if (old != follower) {
            UserEmoticons userEmoticons = emoticonsProvider.getUsersEmoticons();
            if (userEmoticons != null) {
                userEmoticons.updateFollowerState(channelName, follower);
            }
            updateUserEmoticons(userEmoticons);
        }
    }

    public void onEvent(SubscriptionStateChangedEvent event) {
        boolean old = subscriber;
        updateSubscriberState();

        // Unlike a follower change, a subscriber change needs a fresh load from the provider.
        if (old != subscriber) {
            emoticonsProvider.loadEmoticons(true);
        }
    }

    private void updateSubscriberState() {
        ChannelSubscriptionModel subscriptionModel = Container.getInstance().
                getBackend().getServices().getChannel(channelName).getSubscription();
        // A null subscription model keeps the previous value, and a null isSubscribed counts as
        // not subscribed.
        if (subscriptionModel != null) {
            subscriber = subscriptionModel.isSubscribed() != null ?
                    subscriptionModel.isSubscribed() :
                    false;
        }
    }

    private void updateFollowerState() {
        ChannelFollowingModel channelFollowingModel = screenFollowingModel.getChannelFollowingModel();
        // follower is true only in the FOLLOWING state. A null following model keeps the previous
        // value.
        if (channelFollowingModel != null) {
            ChannelFollowingModel.State followingState = channelFollowingModel.getState();
            follower = followingState == ChannelFollowingModel.State.FOLLOWING;
        }
    }

    public void setEmoticonSelectedListener(OnEmoticonSelectedListener emoticonSelectedListener) {
        this.emoticonSelectedListener = emoticonSelectedListener;
    }

    public void setBackButtonClickListener(OnBackButtonClickListener backButtonClickListener) {
        this.backButtonClickListener = backButtonClickListener;
    }

    public void show() {
        // Opening the keyboard only ever moves the tab from CHANNEL to GLOBAL, when channel
        // emoticons are no longer available; it never switches back to CHANNEL. If the keyboard is
        // already showing, nothing happens.
        if (!isShowing()) {
            if (emoticonsKeyboardView.getActiveTab() == EmoticonTab.CHANNEL) {
                EmoticonTab defaultTab = calcDefaultTab(emoticonsProvider.getUsersEmoticons(), channelName);
                if (defaultTab == EmoticonTab.GLOBAL) {
                    emoticonsKeyboardView.setActiveTab(defaultTab);
                    updateUserEmoticons(emoticonsProvider.getUsersEmoticons());
                }
            }
            emoticonsKeyboardView.show();
        }
    }
    /**
     * Has no guard and always asks the view to hide.
     */
    public void hide() {
        emoticonsKeyboardView.hide();
    }

    public boolean isShowing() {
        return emoticonsKeyboardView.isShowing();
    }
}
