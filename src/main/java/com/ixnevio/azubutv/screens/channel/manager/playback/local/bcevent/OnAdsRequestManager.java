/*
 * Relays an ads-request Event and its BrightcoveEventDispatcher unchanged to every registered
 * OnAdsRequestListener, in the iteration order of the inherited listeners collection.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent;

import com.ixnevio.azubutv.utils.Tools;
import com.brightcove.player.event.Event;

public class OnAdsRequestManager extends BrightcoveListenerManager<OnAdsRequestListener> {

  public static final String TAG = "OnAdsRequestManager";

  /**
   * All listeners get the same Event and dispatcher instances, so any change one listener makes to
   * them is seen by the listeners after it.
   */
  public void notifyListeners(Event event, BrightcoveEventDispatcher brightcoveEventDispatcher) {
    if (!Tools.isNullOrEmpty(listeners)) {
      for (OnAdsRequestListener listener : listeners) {
        listener.onAdsRequest(event, brightcoveEventDispatcher);
      }
    }
  }
}
