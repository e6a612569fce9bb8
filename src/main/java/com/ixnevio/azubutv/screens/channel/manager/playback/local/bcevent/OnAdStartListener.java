/*
 * Callback contract for receiving the IMA AdEvent when an ad starts, as dispatched by
 * OnAdStartEventManager.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent;

import com.google.ads.interactivemedia.v3.api.AdEvent;

public interface OnAdStartListener extends BrightcoveEventListener {

  void onStartAd(final AdEvent adEvent);
}
