/*
 * Empty marker event: it holds no fields, so only its type carries meaning.
 */
package com.ixnevio.azubutv.screens.channel.tooltip.events;

public class CastOverlayButtonHideEvent {
}
