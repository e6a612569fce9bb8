/*
 * Fieldless marker subclass of SystemUiDoVisibilityChangeEvent; no data beyond type.
 */
package com.ixnevio.azubutv.screens.channel.event.uivisibility.system.command;

public class SystemUiDoHideEvent extends SystemUiDoVisibilityChangeEvent {
}
