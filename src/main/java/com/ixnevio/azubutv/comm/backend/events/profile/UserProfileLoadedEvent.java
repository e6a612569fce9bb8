package com.ixnevio.azubutv.comm.backend.events.profile;

/**
 * Some user has signed in.
 */
public class UserProfileLoadedEvent extends UserProfileChangedEvent {
}
