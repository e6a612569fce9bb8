package com.ixnevio.azubutv.comm.backend.events.profile;

/**
 * A new access token has been loaded and a user is logged in. That sounds similar to
 * {@link com.ixnevio.azubutv.comm.backend.events.auth.AccessTokenLoadedLoggedEvent},
 * but there is a notable difference. This event can mean either for an already
 * logged user that his profile has been updated
 * or it can mean that a new user has signed in.
 * Former Events (loaded logged) denotes that already logged user's access token
 * has been refreshed.
 */
public class UserProfileUpdatedEvent extends UserProfileChangedEvent {
}
