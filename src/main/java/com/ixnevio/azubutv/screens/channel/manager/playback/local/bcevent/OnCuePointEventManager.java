/*
 * Pulls the first CuePoint out of a Brightcove Event's cue_points property and hands it to each
 * registered OnCuePointListener.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent;

import com.ixnevio.azubutv.utils.Tools;
import com.brightcove.player.event.Event;
import com.brightcove.player.model.CuePoint;

import java.util.ArrayList;

public class OnCuePointEventManager extends BrightcoveListenerManager<OnCuePointListener> {

  public static final String TAG = "OnCuePointEventManager";

  private static final String CUE_POINTS = "cue_points";

  public void notifyListeners(final Event event) {
    if (!Tools.isNullOrEmpty(listeners)) {
      // The property is read once, before the loop, so every listener receives the same CuePoint.
      final Object cue = event.properties.get(CUE_POINTS);
      CuePoint cuePoint = null;
      // If the value is missing or is not an ArrayList, cuePoint stays null and listeners are
      // still called. When the list holds several cue points, only index 0 is delivered.
      if (cue != null && cue instanceof ArrayList) {
        cuePoint = (CuePoint) ((ArrayList) cue).get(0);
      }
      for (OnCuePointListener listener : listeners) {
        listener.onCuePoint(cuePoint);
      }
    }
  }
}
