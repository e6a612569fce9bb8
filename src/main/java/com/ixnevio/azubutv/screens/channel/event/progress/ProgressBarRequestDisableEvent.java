/*
 * Empty class; unlike the show and hide types, it does not extend ProgressBarRequestEvent.
 */
package com.ixnevio.azubutv.screens.channel.event.progress;

public class ProgressBarRequestDisableEvent {
}
