/*
 * Tells each registered OnPlayListListener that the list has changed. No details of the change are
 * passed along.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent;

import com.ixnevio.azubutv.utils.Tools;

public class OnPlayListEventManager extends BrightcoveListenerManager<OnPlayListListener> {

  public void notifyListeners() {
    if (!Tools.isNullOrEmpty(listeners)) {
      for (OnPlayListListener listener : listeners) {
        listener.onListChanged();
      }
    }
  }
}
