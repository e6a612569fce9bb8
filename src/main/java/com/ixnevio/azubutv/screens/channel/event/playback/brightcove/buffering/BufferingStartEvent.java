/*
 * Empty subclass of BufferingEvent; its class identity is the only information.
 */
package com.ixnevio.azubutv.screens.channel.event.playback.brightcove.buffering;

public class BufferingStartEvent extends BufferingEvent {
}
