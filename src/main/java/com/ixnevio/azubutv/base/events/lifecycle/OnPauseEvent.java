/*
 * Fieldless event; its class type alone is its whole content.
 */
package com.ixnevio.azubutv.base.events.lifecycle;

public class OnPauseEvent {
}
