/*
 * Routes a set-video Event to one of two OnSetVideoListener callbacks, chosen by the event type
 * string.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent;

import com.ixnevio.azubutv.utils.Tools;
import com.brightcove.player.event.Event;

public class OnSetVideoEventManager extends BrightcoveListenerManager<OnSetVideoListener> {

  /**
   * Type "didSetVideo" calls onSetCompleteVideo and "setVideo" calls onSetStartVideo. Any other
   * type, including null, reaches no listener, although the loop still runs over all of them.
   */
  public void notifyListeners(String type, final Event event) {
    if (!Tools.isNullOrEmpty(listeners)) {
      for (OnSetVideoListener listener : listeners) {
        if ("didSetVideo".equals(type)) {
          listener.onSetCompleteVideo(event);
        } else if("setVideo".equals(type)) {
          listener.onSetStartVideo(event);
        }
      }
    }
  }
}
