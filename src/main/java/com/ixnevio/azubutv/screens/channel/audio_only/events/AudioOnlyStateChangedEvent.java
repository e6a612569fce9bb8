/*
 * A marker event with no fields; receivers distinguish it only by its type.
 */
package com.ixnevio.azubutv.screens.channel.audio_only.events;

public class AudioOnlyStateChangedEvent {
}
