/*
 * Base event type for filtering changes; it has no fields or methods.
 */
package com.ixnevio.azubutv.comm.backend.front.services.list.channel.chooser.event;

public class FilteringChangedEvent {
}
