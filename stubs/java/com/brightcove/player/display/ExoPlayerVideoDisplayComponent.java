// Stand-in for the Brightcove Player SDK's ExoPlayerVideoDisplayComponent: the display component of
// BrightcoveExoPlayerTextureVideoView. No ExoPlayer exists here, so getExoPlayer() returns null.
package com.brightcove.player.display;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.view.RenderView;
import com.google.android.exoplayer.ExoPlayer;

public class ExoPlayerVideoDisplayComponent extends VideoDisplayComponent {

    public ExoPlayerVideoDisplayComponent(RenderView renderView, EventEmitter eventEmitter) {
        super(renderView, eventEmitter);
    }

    public ExoPlayer getExoPlayer() {
        return null;
    }
}
