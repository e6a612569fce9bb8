/*
 * Empty subclass of BrightcoveAdEvent; its type alone is the information it carries.
 */
package com.ixnevio.azubutv.screens.channel.event.playback.brightcove.ad;

public class AdFailToPlayEvent extends BrightcoveAdEvent {
}
