/*
 * Carries no data, so an instance tells its receiver nothing beyond its type.
 */
package com.ixnevio.azubutv.screens.channel.event.playback;

public class DidPlayEvent {
}
