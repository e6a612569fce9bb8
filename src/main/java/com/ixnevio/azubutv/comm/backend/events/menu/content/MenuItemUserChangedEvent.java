package com.ixnevio.azubutv.comm.backend.events.menu.content;

/**
 * Information of some item for (in)logged user has changed.
 * @see MenuContentChangedEvent
 */
public class MenuItemUserChangedEvent extends MenuContentChangedEvent {
}
