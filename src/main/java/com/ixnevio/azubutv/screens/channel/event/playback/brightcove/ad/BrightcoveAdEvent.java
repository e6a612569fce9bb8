/*
 * Empty base type for three ad subclasses here, so code typed on it accepts any of them.
 */
package com.ixnevio.azubutv.screens.channel.event.playback.brightcove.ad;

public class BrightcoveAdEvent {

}
