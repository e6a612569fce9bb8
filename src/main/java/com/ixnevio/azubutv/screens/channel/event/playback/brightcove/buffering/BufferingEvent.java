/*
 * Base type with an empty public constructor, extended by two subclasses that add no state.
 */
package com.ixnevio.azubutv.screens.channel.event.playback.brightcove.buffering;

public class BufferingEvent {

    public BufferingEvent() {
    }

}
