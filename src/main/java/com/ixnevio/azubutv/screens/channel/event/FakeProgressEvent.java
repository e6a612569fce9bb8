/*
 * Marker event with no fields, so subscribers can react only to its type.
 */
package com.ixnevio.azubutv.screens.channel.event;

public class FakeProgressEvent {
}
