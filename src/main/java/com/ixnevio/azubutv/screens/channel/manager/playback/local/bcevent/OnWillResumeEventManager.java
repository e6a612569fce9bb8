/*
 * Forwards a will-resume-content Event unchanged to each registered OnWillResumeContentListener,
 * and all of them share the same Event instance.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent;

import com.ixnevio.azubutv.utils.Tools;
import com.brightcove.player.event.Event;

public class OnWillResumeEventManager extends BrightcoveListenerManager<OnWillResumeContentListener> {

  public void notifyListeners(final Event event) {
    if (!Tools.isNullOrEmpty(listeners)) {
      for (OnWillResumeContentListener listener : listeners) {
        listener.onWillResumeEvent(event);
      }
    }
  }
}
