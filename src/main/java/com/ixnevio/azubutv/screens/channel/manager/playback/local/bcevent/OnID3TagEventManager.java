/*
 * Passes an ExoPlayer ID3 TXXX metadata frame straight to every registered OnID3TagListener.
 * Unlike the Event-based managers, it takes the frame itself instead of an Event.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent;

import com.ixnevio.azubutv.utils.Tools;
import com.google.android.exoplayer.metadata.id3.TxxxFrame;

public class OnID3TagEventManager extends BrightcoveListenerManager<OnID3TagListener> {

  public void notifyListeners(final TxxxFrame metaData) {
    if (!Tools.isNullOrEmpty(listeners)) {
      for (OnID3TagListener listener : listeners) {
        listener.onID3Tag(metaData);
      }
    }
  }
}
