/*
 * Empty common supertype of SystemUiDoHideEvent and SystemUiDoShowEvent.
 */
package com.ixnevio.azubutv.screens.channel.event.uivisibility.system.command;

public class SystemUiDoVisibilityChangeEvent {
}
