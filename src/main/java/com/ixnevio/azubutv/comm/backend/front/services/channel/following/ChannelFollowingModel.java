/*
 * Tracks whether the signed-in user follows one channel and lets the UI change that. The
 * constructor and each UserProfileChangedEvent run resetState, which sorts the user into three
 * cases: anonymous, the channel's owner, or someone whose state must be fetched. A fetch runs as a
 * RequestTask and is retried on failure. toggleFollow and follow start an add or remove request,
 * and its answer sets the state. The requester, retrier and modificationState are shared by these
 * paths and cleared together by cancelRequest. Changes are announced as an empty
 * FollowingStateChangedEvent on the given bus, so listeners re-read getState, getModificationState
 * and isProgress.
 */
package com.ixnevio.azubutv.comm.backend.front.services.channel.following;

import android.support.annotation.Nullable;

import com.ixnevio.azubutv.accessory.GenericNetworkRequestRetrier;
import com.ixnevio.azubutv.comm.FollowingAPI;
import com.ixnevio.azubutv.comm.RequestTask;
import com.ixnevio.azubutv.comm.analytics.Analytics;
import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.comm.backend.auth.AuthManager;
import com.ixnevio.azubutv.comm.backend.events.profile.UserProfileChangedEvent;
import com.ixnevio.azubutv.comm.backend.front.services.RetryWithDelay;
import com.ixnevio.azubutv.comm.backend.profile.UserProfileManager;
import com.ixnevio.azubutv.comm.backend.rest.model.SendNotificationDTO;
import com.ixnevio.azubutv.comm.backend.rest.model.profile_follow_list.GetNotificationDTO;
import com.ixnevio.azubutv.dto.AccessTokenDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChannelFollowingModel implements EventEmitter {
    public static final String TAG = ChannelFollowingModel.class.getSimpleName();
    /**
     * 15 * 60 * 1000 = 900000 ms, fifteen minutes, passed to the retrier as its maximum delay
     * while in the foreground and connected.
     */
    public static final long MAX_RETRY_DELAY_FOREGROUND_CONNECTED = 15 * 60 * 1000;
    private final AuthManager authManager;
    private final UserProfileManager userProfileManager;
    private final EventBus eventBus;
    private final String channelName;
    /**
     * Holds a value while a load or follow request runs, and also while a failed load waits for a
     * retry; isProgress reports exactly this.
     */
    private RequestTask<FollowingAPI, Boolean> requester;
    private GenericNetworkRequestRetrier retrier;
    private State state;
    /**
     * Becomes FOLLOW or UNFOLLOW only while a setFollow request is pending; cancelRequest returns
     * it to NONE.
     */
    private ModificationState modificationState;
    private boolean self;

    public ChannelFollowingModel(String channelName, EventBus eventBus) {
        this.authManager = Container.getInstance().getBackend().getAuthManager();
        this.userProfileManager = Container.getInstance().getBackend().getProfileManager();
        this.state = State.UNKNOWN;
        this.modificationState = ModificationState.NONE;
        this.self = false;
        this.channelName = channelName;
        this.eventBus = eventBus;
        resetState();
        // Registering makes later profile changes rerun resetState; the call just above already
        // handled the current profile.
        userProfileManager.getEventBus().register(this);
    }

    public void onEvent(UserProfileChangedEvent event) {
        resetState();
    }

    /**
     * State is first set to UNKNOWN, so if a follow change is kept running below and then fails,
     * followRequestFailed sees UNKNOWN and reloads.
     */
    private void resetState() {
        state = State.UNKNOWN;
        self = false;
        final String username = userProfileManager.getUsername();
        if (username == null) {
            cancelRequest();
            state = State.ANONYMOUS;
            notifyListenersStateChanged();
        } else if (channelName.equals(username)) {
            cancelRequest();
            state = State.UNAVAILABLE;
            self = true;
            notifyListenersStateChanged();
        } else {
            // A follow change already in flight is kept rather than cancelled, because its result
            // will set the state; listeners are only told to re-read.
            if(modificationState != ModificationState.NONE) {
                notifyListenersStateChanged();
            } else {
                cancelRequest();
                loadFollowingStateFromServer(username);
            }
        }
    }

    public State getState() {
        return state;
    }

    public ModificationState getModificationState() {
        return modificationState;
    }

    public boolean isProgress() {
        return requester != null;
    }

    /**
     * Only FOLLOWING and NOT_FOLLOWING start a request, and only when none is running; ANONYMOUS,
     * UNKNOWN and UNAVAILABLE leave everything as it is.
     */
    public void toggleFollow() {
        switch (state) {
            case UNAVAILABLE:
                if(self) {
                }
                break;
            case FOLLOWING:
                if (!isProgress()) {
                    setFollow(false);
                }
                break;
            case NOT_FOLLOWING:
                if (!isProgress()) {
                    setFollow(true);
                }
                break;
        }
    }

    /**
     * Unlike toggleFollow, this checks neither state nor progress; setFollow cancels whatever is
     * running and asks to follow.
     */
    public void follow() {
        setFollow(true);
    }

    private void loadFollowingStateFromServer(final String username) {
        if (username == null) {
            Log.wtf(TAG, new IllegalStateException("My username should not be null when we try to get following state from server!"));
        } else {
            requester = new RequestTask<FollowingAPI, Boolean>(new FollowingAPI(username)) {
                @Override
                protected Boolean doInBackground() {
                    return api.isFollow(channelName);
                }

                @Override
                protected void onPostExecute(@Nullable Boolean follow) {
                    // A null result counts as a failed request. A value first clears requester and
                    // retrier, so isProgress is false by the time setState notifies listeners.
                    if (follow != null) {
                        cancelRequest();
                        setState(follow);
                    } else {
                        // The retrier is made once per load and reused on later failures; its
                        // onRetry starts a fresh load. cancelRequest discards it.
                        if (retrier == null) {
                            retrier = new GenericNetworkRequestRetrier(new GenericNetworkRequestRetrier.Requester() {
                                @Override
                                public void onRetry() {
                                    Log.d(TAG, "Retry " + channelName + "...");
                                    loadFollowingStateFromServer(username);
                                }
                            });
                            retrier.setMaxDelayForegroundConnected(MAX_RETRY_DELAY_FOREGROUND_CONNECTED);
                        }
                        retrier.onFailed();
                    }
                }
            };
            // Notifying after execute lets listeners see isProgress as true.
            requester.execute();
            notifyListenersStateChanged();
        }
    }

    private void setFollow(final boolean requestFollow) {
        // Cancelling first drops any load or earlier change and resets modificationState. If the
        // token check then fails, no request is made and no event is posted.
        cancelRequest();
        final AccessTokenDTO accessToken = authManager.getAccessToken();
        if (accessToken == null || accessToken.isAnonymous()) {
            Log.wtf(TAG, new IllegalStateException("Access token should not be null when we try to change following state on server!"));
        } else {
            requester = new RequestTask<FollowingAPI, Boolean>(new FollowingAPI(accessToken)) {
                @Override
                protected Boolean doInBackground() {
                    return requestFollow
                            ? api.addFollow(channelName)
                            : api.removeFollow(channelName);
                }

                @Override
                protected void onPostExecute(@Nullable Boolean requestSuccessfulFlag) {
                    cancelRequest();
                    if (requestSuccessfulFlag != null) {
                        // For a follow request the response is the new following state. For an
                        // unfollow request, true gives NOT_FOLLOWING and false gives FOLLOWING, so
                        // a refused unfollow leaves the user following.
                        final boolean followResult = requestFollow
                                ? requestSuccessfulFlag
                                : !requestSuccessfulFlag
                                ? true
                                : false;
                        logSetFollowResult(followResult);
                        setState(followResult);
                    } else {
                        followRequestFailed();
                    }
                }
            };
            // Set before execute and the notification, so listeners can see which change is
            // pending.
            modificationState = requestFollow ? ModificationState.FOLLOW : ModificationState.UNFOLLOW;
            requester.execute();
            notifyListenersStateChanged();
        }
    }

    private void setState(boolean follow) {
        state = follow ? State.FOLLOWING : State.NOT_FOLLOWING;
        notifyListenersStateChanged();
    }

    /**
     * cancelRequest has already reset modificationState. If the state is UNKNOWN, for example
     * because resetState ran during the request, the state is loaded afresh. Otherwise the
     * previous state stands and listeners just re-read it.
     */
    private void followRequestFailed() {
        Log.e(TAG, "No response from server on following state change request.");
        if(state == State.UNKNOWN) {
            resetState();
        } else {
            notifyListenersStateChanged();
        }
    }

    /**
     * Clears the running request, any pending retry and the modification marker together, so
     * isProgress becomes false and getModificationState returns NONE.
     */
    private void cancelRequest() {
        if (requester != null) {
            requester.cancel();
            requester = null;
        }
        if (retrier != null) {
            retrier.clear();
            retrier = null;
        }
        modificationState = ModificationState.NONE;
    }

    public void notifyListenersStateChanged() {
        notifyListeners(new FollowingStateChangedEvent());
    }

    public void notifyListeners(FollowingStateChangedEvent event) {
        eventBus.post(event);
    }

    private void logSetFollowResult(boolean followSuccessful) {
        final Analytics analytics = Container.getInstance().getAnalytics();
        if(followSuccessful) {
            analytics.logFollowChannel(channelName);
        } else {
            analytics.logUnfollowChannel(channelName);
        }
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }

    public enum State {
        ANONYMOUS,
        UNKNOWN,
        FOLLOWING,
        NOT_FOLLOWING,
        UNAVAILABLE
    }

    public enum ModificationState {
        FOLLOW,
        UNFOLLOW,
        NONE
    }

    /**
     * Posts the follower-notification setting for this channel, 1 to send and 0 not to. The key is
     * the access token string, or null when there is none. The request is retried through
     * RetryWithDelay(5, 1000), runs on the io scheduler and is delivered on the main thread to the
     * subscriber.
     */
    public Observable<Void> setupFollowersNotificationSending(boolean send) {
        String userKey = null;
        if (authManager != null && authManager.getAccessToken() != null && authManager.getAccessToken().getAccessToken() != null) {
            userKey = authManager.getAccessToken().getAccessToken();
        }

        SendNotificationDTO notifData = new SendNotificationDTO();
        notifData.setNotifications(sendNotification(send));
        return Container.getInstance().getBackend().getRestApiService()
                .postSendFollowNotifications(channelName, userKey, notifData)
                .retryWhen(new RetryWithDelay(5, 1000))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Loads the same setting, keyed by the profile username rather than the access token. It runs
     * on Schedulers.newThread instead of the io scheduler.
     */
    public Observable<GetNotificationDTO> setupFollowersNotificationLoading() {
        final String userKey = Container.getInstance().getBackend().getProfileManager().getUsername();
        return Container.getInstance().getBackend().getRestApiService()
                .getSendFollowNotifications(userKey, channelName)
                .retryWhen(new RetryWithDelay(5, 1000))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private int sendNotification(boolean send) {
        return (send) ? 1 : 0;
    }

    public boolean isSelf() {
        return self;
    }
}
