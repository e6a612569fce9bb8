/*
 * Stateless class, unrelated by inheritance to BufferingEvent; only its type carries meaning.
 */
package com.ixnevio.azubutv.screens.channel.event.playback.brightcove.buffering.player;

public class VideoStopBuffEvent {

}
