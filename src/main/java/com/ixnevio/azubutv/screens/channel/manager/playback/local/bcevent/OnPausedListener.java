/*
 * Argument-free pause callback, fired by OnPausedEventManager.notifyListeners.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent;

public interface OnPausedListener extends BrightcoveEventListener {

  void onPause();
}
