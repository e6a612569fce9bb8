/*
 * Empty subclass of BrightcoveAdEvent, told apart from its siblings only by class.
 */
package com.ixnevio.azubutv.screens.channel.event.playback.brightcove.ad;

public class DidCompleteAdEvent extends BrightcoveAdEvent {
}
