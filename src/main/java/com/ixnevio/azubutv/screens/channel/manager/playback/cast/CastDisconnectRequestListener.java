/*
 * Callback that receives disconnect requests forwarded from the cast dialog connector.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast;

public interface CastDisconnectRequestListener {
    void onDisconnectRequested();
}
