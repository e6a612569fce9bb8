/*
 * Empty DataChangedEvent subtype that groups paged data change events by type.
 */
package com.ixnevio.azubutv.comm.backend.events;

public class PagedDataChangedEvent extends DataChangedEvent {

}
