/*
 * Marker event for a change of the set of filter types; it holds no data.
 */
package com.ixnevio.azubutv.comm.backend.front.services.list.channel.chooser.event;

public class FilterTypeSetChangedEvent extends FilteringChangedEvent {
}
