/*
 * Empty subtype of SequencedDataShrinkedEvent; it carries no data, only its type.
 */
package com.ixnevio.azubutv.comm.backend.events;

public class SequencedDataClearedEvent extends SequencedDataShrinkedEvent {
}
