/*
 * Empty common supertype extended by most bar request events in this package.
 */
package com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request;

public class BarsRequestEvent {
}
