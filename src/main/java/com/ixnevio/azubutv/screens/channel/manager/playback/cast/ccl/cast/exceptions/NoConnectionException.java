package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions;

/**
 * An exception that signals that an action cannot execute because of a lack of connection to the
 * cast device.
 */
public class NoConnectionException extends Exception {

}
