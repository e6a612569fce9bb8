/*
 * Argument-free callback invoked by OnAdsManagerEventManager when it is notified that the ads
 * manager has loaded.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent;

public interface OnAdsManagerListener extends BrightcoveEventListener {

  void onAdsManagerLoaded();
}
