/*
 * Fieldless marker event with no supertype besides Object; type alone matters.
 */
package com.ixnevio.azubutv.screens.channel.event.uivisibility.overlay;

public class PlayerOverlayBarsRequestDisableEvent {
}
