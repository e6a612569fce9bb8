/*
 * Empty class; an instance holds no data beyond its type.
 */
package com.ixnevio.azubutv.screens.channel.event.rendition;

public class RenditionOptionsRequestDisableEvent {
}
