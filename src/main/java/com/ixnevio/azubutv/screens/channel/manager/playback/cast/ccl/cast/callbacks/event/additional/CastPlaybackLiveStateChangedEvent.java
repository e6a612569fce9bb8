/*
 * Data-free event type; subscribers can match it only by its class.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.additional;

public class CastPlaybackLiveStateChangedEvent {

}
