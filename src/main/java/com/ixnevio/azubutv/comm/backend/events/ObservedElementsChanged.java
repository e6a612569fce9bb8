/*
 * Empty event with no fields; subscribers react to its type alone.
 */
package com.ixnevio.azubutv.comm.backend.events;

public class ObservedElementsChanged {
}
