package com.ixnevio.azubutv.comm.backend.events.menu.content;

/**
 * Some item in menu needs its visual highlighting redrawn.
 * @see MenuContentChangedEvent
 */
public class MenuHighlightingChangedEvent extends MenuContentChangedEvent {
}
