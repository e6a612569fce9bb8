/*
 * Empty event that ActionBarCastButtonView posts each time removeButton runs, even if no button
 * was added.
 */
package com.ixnevio.azubutv.screens.channel.tooltip.events;

public class CastBarButtonHideEvent {
}
