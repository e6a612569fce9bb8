/*
 * Fieldless marker subclass of VideoLoadingStateChangedEvent; no data beyond type.
 */
package com.ixnevio.azubutv.screens.channel.event.videoobject.loading;

public class VideoLoadingCompletedEvent extends VideoLoadingStateChangedEvent {
}
