/*
 * Tells each registered OnAdsManagerListener that the ads manager has loaded. The call carries no
 * data, and nothing happens unless Tools.isNullOrEmpty(listeners) is false.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent;

import com.ixnevio.azubutv.utils.Tools;

public class OnAdsManagerEventManager extends BrightcoveListenerManager<OnAdsManagerListener> {

  public void notifyListeners() {
    if (!Tools.isNullOrEmpty(listeners)) {
      for (OnAdsManagerListener listener : listeners) {
        listener.onAdsManagerLoaded();
      }
    }
  }
}
