/*
 * Empty class; unlike the disable request, it carries no animate flag.
 */
package com.ixnevio.azubutv.screens.channel.event.uivisibility.compactplayer.request;

public class CompactPlayerRequestEnableEvent {
}
