/*
 * Two callbacks for a video being set: onSetStartVideo for the "setVideo" type and
 * onSetCompleteVideo for "didSetVideo".
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent;

import com.brightcove.player.event.Event;

public interface OnSetVideoListener extends BrightcoveEventListener {

  void onSetCompleteVideo(final Event event);
  void onSetStartVideo(final Event event);
}
