/*
 * Empty common supertype for the two overlay bar do-events here.
 */
package com.ixnevio.azubutv.screens.channel.event.uivisibility.overlay;

public class PlayerOverlayBarsDoVisibilityChangeEvent {
}
