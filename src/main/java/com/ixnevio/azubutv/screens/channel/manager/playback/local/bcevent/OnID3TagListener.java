/*
 * Callback that receives an ExoPlayer ID3 TXXX frame as delivered by OnID3TagEventManager.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent;

import com.google.android.exoplayer.metadata.id3.TxxxFrame;

public interface OnID3TagListener extends BrightcoveEventListener {

  void onID3Tag(final TxxxFrame metaData);
}
