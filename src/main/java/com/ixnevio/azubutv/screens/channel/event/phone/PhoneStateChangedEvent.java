/*
 * Empty base class with no data; both shown phone conversation events extend it.
 */
package com.ixnevio.azubutv.screens.channel.event.phone;

public class PhoneStateChangedEvent {
}
