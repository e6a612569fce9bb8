/*
 * An event with no fields, so a receiver can tell it apart only by its type.
 */
package com.ixnevio.azubutv.screens.channel.audio_only.events;

public class AudioOnlyCloseFromNotifacationEvent {
}
