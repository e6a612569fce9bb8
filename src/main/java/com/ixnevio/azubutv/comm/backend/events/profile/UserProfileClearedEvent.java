package com.ixnevio.azubutv.comm.backend.events.profile;

/**
 * Some user has signed out.
 */
public class UserProfileClearedEvent extends UserProfileChangedEvent {
}
