/*
 * Fieldless marker subclass of PlayerOverlayBarsDoVisibilityChangeEvent; no data beyond type.
 */
package com.ixnevio.azubutv.screens.channel.event.uivisibility.overlay;

public class PlayerOverlayBarsDoHideEvent extends PlayerOverlayBarsDoVisibilityChangeEvent {
}
