/*
 * Empty base for the show and hide subclasses; the enable and disable types do not extend it.
 */
package com.ixnevio.azubutv.screens.channel.event.progress;

public class ProgressBarRequestEvent {
}
