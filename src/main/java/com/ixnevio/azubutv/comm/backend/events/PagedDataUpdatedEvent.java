package com.ixnevio.azubutv.comm.backend.events;

/**
 * Notifies that data added to paged data source
 */
public class PagedDataUpdatedEvent extends PagedDataChangedEvent {

}
