/*
 * Callback receiving a single CuePoint. OnCuePointEventManager passes null when the event carries
 * no cue-point list.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent;

import com.brightcove.player.model.CuePoint;

public interface OnCuePointListener extends BrightcoveEventListener {

  void onCuePoint(final CuePoint cuePoint);
}
