/*
 * Callback receiving the Brightcove Event sent by OnWillResumeEventManager when content is about
 * to resume.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent;

import com.brightcove.player.event.Event;

public interface OnWillResumeContentListener extends BrightcoveEventListener {

  void onWillResumeEvent(final Event event);
}
