/*
 * Marker event for a change of channel filter type; it adds nothing to its parent event.
 */
package com.ixnevio.azubutv.comm.backend.front.services.list.channel.chooser.event;

public class FilterTypeChangedEvent extends FilteringChangedEvent {

}
