package com.ixnevio.azubutv.comm.backend.events.profile;

/**
 * User profile data has been fetched.
 */
public class ProfileDataFetchedEvent {
}
