package com.ixnevio.azubutv.comm.backend.events.uivisibility;

/**
 * Superclass of UI visibility events.
 */
public class UiVisibilityEvent {
}
