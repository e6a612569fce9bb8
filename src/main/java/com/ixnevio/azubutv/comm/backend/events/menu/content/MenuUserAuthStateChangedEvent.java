package com.ixnevio.azubutv.comm.backend.events.menu.content;

/**
 * Auth state of user has changed so data in its profile completely changed.
 * @see MenuContentChangedEvent
 */
public class MenuUserAuthStateChangedEvent extends MenuContentChangedEvent {
}
