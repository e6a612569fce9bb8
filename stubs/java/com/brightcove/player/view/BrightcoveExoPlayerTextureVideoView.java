// Stand-in for the Brightcove Player SDK's BrightcoveExoPlayerTextureVideoView: a BaseVideoView
// whose display component is an ExoPlayerVideoDisplayComponent; it renders nothing.
package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;

import com.brightcove.player.display.ExoPlayerVideoDisplayComponent;
import com.brightcove.player.display.VideoDisplayComponent;
import com.brightcove.player.event.EventEmitter;

public class BrightcoveExoPlayerTextureVideoView extends BaseVideoView {

    public BrightcoveExoPlayerTextureVideoView(Context context) {
        super(context);
    }

    public BrightcoveExoPlayerTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrightcoveExoPlayerTextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected VideoDisplayComponent createVideoDisplayComponent(RenderView view, EventEmitter emitter) {
        return new ExoPlayerVideoDisplayComponent(view, emitter);
    }
}
