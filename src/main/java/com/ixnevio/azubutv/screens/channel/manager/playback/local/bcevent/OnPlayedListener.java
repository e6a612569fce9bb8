/*
 * Argument-free play callback, fired by OnPlayEventManager.notifyListeners.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent;

public interface OnPlayedListener extends BrightcoveEventListener {

  void onPlay();
}
