package com.ixnevio.azubutv.comm.backend.events;

/**
 * Base class of data change events posted through EventBus.
 */
public class DataChangedEvent {

}
