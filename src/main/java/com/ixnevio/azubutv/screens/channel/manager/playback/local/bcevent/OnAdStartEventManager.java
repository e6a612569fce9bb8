/*
 * Forwards a Brightcove ad-start Event to every registered OnAdStartListener. Each listener gets
 * the IMA AdEvent stored under the "adEvent" property rather than the Event itself.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent;

import com.ixnevio.azubutv.utils.Tools;
import com.brightcove.player.event.Event;
import com.google.ads.interactivemedia.v3.api.AdEvent;

public class OnAdStartEventManager extends BrightcoveListenerManager<OnAdStartListener> {

  public void notifyListeners(final Event event) {
    if (!Tools.isNullOrEmpty(listeners)) {
      for (OnAdStartListener listener : listeners) {
        // The cast is unchecked. If the property is absent, the map lookup gives null and
        // listeners receive null.
        listener.onStartAd((AdEvent) event.properties.get("adEvent"));
      }
    }
  }
}
