/*
 * Fans a PlaybackError out to each registered OnErrorListener in list order, doing nothing when
 * the listener list is null or empty.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent;

import com.ixnevio.azubutv.screens.channel.view.error.PlaybackError;
import com.ixnevio.azubutv.utils.Tools;

public class OnErrorEventManager extends BrightcoveListenerManager<OnErrorListener> {

    public void notifyListeners(PlaybackError error) {
        if (!Tools.isNullOrEmpty(listeners)) {
            for (OnErrorListener listener : listeners) {
                listener.onError(error);
            }
        }
    }





}
