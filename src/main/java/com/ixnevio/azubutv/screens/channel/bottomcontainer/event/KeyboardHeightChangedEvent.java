/*
 * A marker event that carries no height value, only its type.
 */
package com.ixnevio.azubutv.screens.channel.bottomcontainer.event;

public class KeyboardHeightChangedEvent {
}
