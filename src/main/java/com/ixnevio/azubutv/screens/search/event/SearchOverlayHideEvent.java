/*
 * Empty subclass of SearchOverlayStateChangedEvent; only its type carries meaning.
 */
package com.ixnevio.azubutv.screens.search.event;

public class SearchOverlayHideEvent extends SearchOverlayStateChangedEvent {
}
