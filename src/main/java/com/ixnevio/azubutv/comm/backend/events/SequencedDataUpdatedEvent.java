/*
 * Posted by SequencedStorage.add whenever it accepts an update; the event has no fields.
 */
package com.ixnevio.azubutv.comm.backend.events;

public class SequencedDataUpdatedEvent extends SequencedDataChangedEvent {
}
