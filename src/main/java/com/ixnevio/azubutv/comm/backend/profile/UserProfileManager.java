/*
 * Holds the signed-in user's profile in a state machine of three states: empty, loading (a network
 * request with retries) and holding the loaded profile. Reading while empty starts a load when the
 * access token is present and not anonymous, so reads return null until the load succeeds. Token
 * changes from the auth manager's bus restart the cycle, and loaded or cleared events go out on
 * this manager's own bus. Every transition replaces the state field, and the new state's
 * constructor cleans up the outgoing one.
 */
package com.ixnevio.azubutv.comm.backend.profile;

import android.support.annotation.Nullable;

import com.ixnevio.azubutv.accessory.GenericNetworkRequestRetrier;
import com.ixnevio.azubutv.comm.RequestTask;
import com.ixnevio.azubutv.comm.UserProfileAPI;
import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.comm.backend.auth.AuthManager;
import com.ixnevio.azubutv.comm.backend.events.auth.AccessTokenChangedEvent;
import com.ixnevio.azubutv.comm.backend.events.profile.UserProfileChangedEvent;
import com.ixnevio.azubutv.comm.backend.events.profile.UserProfileClearedEvent;
import com.ixnevio.azubutv.comm.backend.events.profile.UserProfileLoadedEvent;
import com.ixnevio.azubutv.dto.AccessTokenDTO;
import com.ixnevio.azubutv.dto.UserProfileDTO;
import com.ixnevio.azubutv.global.EventBusCreator;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

public class UserProfileManager implements EventEmitter {
    private static final String TAG = UserProfileManager.class.getSimpleName();

    private final EventBus eventBus = EventBusCreator.createDefault();
    private final AuthManager authManager;
    /**
     * Each State constructor reads this field to clean up the state being replaced, so a new state
     * must be assigned right after it is constructed.
     */
    State state = new EmptyState();

    public UserProfileManager(AuthManager authManager) {
        this.authManager = authManager;

        // Subscribes onEvent to the auth manager's bus so token changes reset the profile.
        authManager.getEventBus().register(this);
    }

    public UserProfileDTO get() {
        return state.get();
    }

    @Nullable
    public String getUsername() {
        final UserProfileDTO profile = get();
        if (profile == null) return null;

        final String username = profile.getUsername();
        return username.isEmpty() ? null : username;
    }

    public void update(UserProfileDTO freshData) {
    }

    public void clear() {
        state = new EmptyState();
        notifyListeners(new UserProfileClearedEvent());
    }

    /**
     * The new EmptyState cancels any request or retry of a previous loading state. Calling get
     * right away moves to LoadingState if the new token is usable, before listeners hear that the
     * old profile is gone.
     */
    public void onEvent(AccessTokenChangedEvent event) {
        state = new EmptyState();

        state.get(); // this triggers reloading of profile
        notifyListeners(new UserProfileClearedEvent());
    }

    private void notifyListeners(UserProfileChangedEvent event) {
        eventBus.post(event);
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }

    abstract class State {
        public abstract UserProfileDTO get();

        protected void cleanUp() {
        }

        /**
         * Runs before the new instance is assigned to state, so state still refers to the outgoing
         * instance. On the very first construction state is null and nothing is cleaned.
         */
        protected State() {
            if (state != null) state.cleanUp();
            Log.d(TAG, "Entering " + getClass().getSimpleName());
        }
    }

    class EmptyState extends State {
        @Override
        public UserProfileDTO get() {
            final AccessTokenDTO accessToken = authManager.getAccessToken();
            // Null or anonymous tokens keep the empty state, so reads return null and no request
            // is sent.
            if (accessToken != null && !accessToken.isAnonymous()) {
                state = new LoadingState(accessToken);
            }

            return null;
        }
    }

    class ProfileState extends State {
        private final UserProfileDTO profile;

        ProfileState(UserProfileDTO profile) {
            this.profile = profile;
        }

        @Override
        public UserProfileDTO get() {
            return profile;
        }
    }

    class LoadingState extends State {
        private final AccessTokenDTO accessToken;
        private RequestTask<UserProfileAPI, UserProfileDTO> api;
        private GenericNetworkRequestRetrier retrier;

        LoadingState(AccessTokenDTO accessToken) {
            this.accessToken = accessToken;
            // Because the request starts inside the constructor, merely entering this state begins
            // loading.
            load();
        }

        @Override
        public UserProfileDTO get() {
            return null;
        }

        private void load() {
            // Drops any earlier request so that a retry doesn't leave two requests running.
            cancelLoading();

            api = new RequestTask<UserProfileAPI, UserProfileDTO>(new UserProfileAPI()) {
                @Override
                protected UserProfileDTO doInBackground() {
                    return api.getUserProfile(LoadingState.this.accessToken.getAccessToken());
                }

                @Override
                protected void onPostExecute(@Nullable UserProfileDTO profile) {
                    LoadingState.this.onResult(profile);
                }
            };
            api.execute();
        }

        private void onResult(UserProfileDTO profile) {
            if (profile != null) {
                // Constructing ProfileState runs this state's cleanUp, which cancels the task and
                // any retrier.
                state = new ProfileState(profile);
                notifyListeners(new UserProfileLoadedEvent());
            } else {
                // The retrier is made once per loading state and reused across failures, and its
                // callback reruns load.
                if (retrier == null) {
                    retrier = new GenericNetworkRequestRetrier(new GenericNetworkRequestRetrier.Requester() {
                        @Override
                        public void onRetry() {
                            LoadingState.this.load();
                        }
                    });
                }
                retrier.onFailed();
            }
        }

        @Override
        protected void cleanUp() {
            cancelLoading();
            cancelRetry();
        }

        private void cancelLoading() {
            if (api != null) {
                api.cancel();
                api = null;
            }
        }

        private void cancelRetry() {
            if (retrier != null) {
                retrier.clear();
                retrier = null;
            }
        }
    }
}
