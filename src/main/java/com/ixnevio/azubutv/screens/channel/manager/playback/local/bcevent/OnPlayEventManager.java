/*
 * Signals a play to every registered OnPlayedListener with no arguments, and skips the loop while
 * Tools.isNullOrEmpty(listeners) holds.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent;

import com.ixnevio.azubutv.utils.Tools;

public class OnPlayEventManager extends BrightcoveListenerManager<OnPlayedListener> {

  public void notifyListeners() {
    if (!Tools.isNullOrEmpty(listeners)) {
      for (OnPlayedListener listener : listeners) {
        listener.onPlay();
      }
    }
  }
}
