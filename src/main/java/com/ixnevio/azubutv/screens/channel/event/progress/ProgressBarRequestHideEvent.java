/*
 * Empty subclass of ProgressBarRequestEvent, identified solely by its class.
 */
package com.ixnevio.azubutv.screens.channel.event.progress;

public class ProgressBarRequestHideEvent extends ProgressBarRequestEvent {
}
