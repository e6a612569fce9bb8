/*
 * Empty common supertype of the normal and theatre view mode events.
 */
package com.ixnevio.azubutv.screens.channel.event.viewmode;

public class ViewModeChangedEvent {
}
