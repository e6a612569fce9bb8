/*
 * Signals a pause to every registered OnPausedListener with no arguments, and does nothing while
 * Tools.isNullOrEmpty(listeners) holds.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent;

import com.ixnevio.azubutv.utils.Tools;

public class OnPausedEventManager extends BrightcoveListenerManager<OnPausedListener> {

  public void notifyListeners() {
    if (!Tools.isNullOrEmpty(listeners)) {
      for (OnPausedListener listener : listeners) {
        listener.onPause();
      }
    }
  }
}
