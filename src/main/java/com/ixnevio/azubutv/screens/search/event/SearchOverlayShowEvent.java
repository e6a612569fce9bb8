/*
 * Empty subclass of SearchOverlayStateChangedEvent; only its type carries meaning.
 */
package com.ixnevio.azubutv.screens.search.event;

public class SearchOverlayShowEvent extends SearchOverlayStateChangedEvent {
}
