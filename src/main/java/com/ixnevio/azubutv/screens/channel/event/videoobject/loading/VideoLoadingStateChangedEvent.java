/*
 * Empty common supertype of the loading started and completed events.
 */
package com.ixnevio.azubutv.screens.channel.event.videoobject.loading;

public class VideoLoadingStateChangedEvent {
}
