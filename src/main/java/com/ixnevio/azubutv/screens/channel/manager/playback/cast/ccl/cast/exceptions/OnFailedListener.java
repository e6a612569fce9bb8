package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions;

/**
 * A listener interface to be used for notifying a sender application that communication with the
 * receiver has failed.
 *
 */
public interface OnFailedListener {
    /**
     * @param resourceId    Error code
     * @param statusCode    Status code
     */
    void onFailed(int resourceId, int statusCode);
}
