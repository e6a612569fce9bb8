/*
 * Immutable wrapper around one Rendition, assigned once through the constructor and readable as a
 * public final field.
 */
package com.ixnevio.azubutv.screens.channel.event.rendition;

import com.ixnevio.azubutv.screens.channel.manager.playback.rendition.Rendition;

public class RenditionSelectedEvent {

    public final Rendition rendition;

    public RenditionSelectedEvent(Rendition rendition) {
        this.rendition = rendition;
    }

}
