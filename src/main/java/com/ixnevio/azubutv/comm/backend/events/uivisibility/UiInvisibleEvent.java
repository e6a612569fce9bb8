package com.ixnevio.azubutv.comm.backend.events.uivisibility;

/**
 * UI of the app (at least something) isn't visible to user.
 * E.g. when user closes an activity, focuses an other one, etc.
 */
public class UiInvisibleEvent extends UiVisibilityEvent {
}
