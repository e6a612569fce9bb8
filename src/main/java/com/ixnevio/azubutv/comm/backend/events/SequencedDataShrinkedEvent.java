package com.ixnevio.azubutv.comm.backend.events;

/**
 * Fired when sequenced storage data source shrinks to a certain size
 */
public class SequencedDataShrinkedEvent extends SequencedDataChangedEvent{
}
