/*
 * Empty DataChangedEvent subtype; the base type of sequenced storage change events.
 */
package com.ixnevio.azubutv.comm.backend.events;

public class SequencedDataChangedEvent extends DataChangedEvent{

}
