/*
 * Argument-free callback fired by OnPlayListEventManager when the list changes.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent;

public interface OnPlayListListener extends BrightcoveEventListener {

  void onListChanged();
}
