package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions;

/**
 * Signals that a request to the cast device failed while the connection was up, for example a
 * volume change the device refused.
 */
public class CastException extends Exception {

    public CastException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
