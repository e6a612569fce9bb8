/*
 * Callback for an ads request, receiving the raw Brightcove Event together with the
 * BrightcoveEventDispatcher that was passed to OnAdsRequestManager.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent;

import com.brightcove.player.event.Event;

public interface OnAdsRequestListener extends BrightcoveEventListener {

  void onAdsRequest(final Event event, BrightcoveEventDispatcher brightcoveEventDispatcher);
}
