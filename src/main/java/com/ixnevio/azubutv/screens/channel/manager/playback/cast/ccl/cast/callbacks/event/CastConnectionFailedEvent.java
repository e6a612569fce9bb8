/*
 * Data-free event posted for both device and application connection failures.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event;

public class CastConnectionFailedEvent {
}
