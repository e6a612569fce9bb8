/*
 * Empty base class with no fields or methods; the shown ad event types extend it.
 */
package com.ixnevio.azubutv.screens.channel.event.ad;

public class AdEvent {
}
