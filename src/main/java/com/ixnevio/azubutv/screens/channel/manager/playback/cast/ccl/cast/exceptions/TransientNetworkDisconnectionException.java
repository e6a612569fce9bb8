package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions;

/**
 * An exception that signals that a remote media command cannot execute because of a temporary
 * lack of network connectivity to the cast device.
 *
 */
public class TransientNetworkDisconnectionException extends Exception {
}
