/*
 * Empty class; an instance holds no data beyond its type.
 */
package com.ixnevio.azubutv.screens.channel.event.uivisibility.global.command;

public class ActionBarHideImmediatelyEvent {
}
