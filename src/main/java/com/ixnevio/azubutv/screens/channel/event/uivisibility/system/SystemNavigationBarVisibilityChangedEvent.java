/*
 * Empty common supertype of SystemBarsGoneEvent and SystemBarsVisibleEvent.
 */
package com.ixnevio.azubutv.screens.channel.event.uivisibility.system;

public class SystemNavigationBarVisibilityChangedEvent {
}
