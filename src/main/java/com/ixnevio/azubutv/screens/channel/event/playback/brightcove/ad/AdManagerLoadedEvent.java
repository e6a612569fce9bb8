/*
 * Empty class with no fields or behaviour; only its type carries meaning.
 */
package com.ixnevio.azubutv.screens.channel.event.playback.brightcove.ad;

public class AdManagerLoadedEvent {
}
