/*
 * Empty base type with no fields or methods, extended by the overlay show and hide events.
 */
package com.ixnevio.azubutv.screens.search.event;

public class SearchOverlayStateChangedEvent {
}
