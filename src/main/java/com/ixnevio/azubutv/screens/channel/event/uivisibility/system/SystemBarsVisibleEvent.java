/*
 * Fieldless marker subclass of SystemNavigationBarVisibilityChangedEvent; no data beyond type.
 */
package com.ixnevio.azubutv.screens.channel.event.uivisibility.system;

public class SystemBarsVisibleEvent extends SystemNavigationBarVisibilityChangedEvent {
}
