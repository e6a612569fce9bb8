package com.ixnevio.azubutv.comm.backend.events.profile;

import com.ixnevio.azubutv.comm.backend.events.DataChangedEvent;

/**
 * Profile of the signed in user has changed.
 */
public class UserProfileChangedEvent extends DataChangedEvent {
}
