package com.ixnevio.azubutv.comm.backend.events.uivisibility;

/**
 * UI of the app (anything) has become visible.
 */
public class UiVisibleEvent extends UiVisibilityEvent {
}
