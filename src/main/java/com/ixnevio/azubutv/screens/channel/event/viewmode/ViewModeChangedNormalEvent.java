/*
 * Fieldless marker subclass of ViewModeChangedEvent; no data beyond type.
 */
package com.ixnevio.azubutv.screens.channel.event.viewmode;

public class ViewModeChangedNormalEvent extends ViewModeChangedEvent {
}
