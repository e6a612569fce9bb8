// Stand-in for the Brightcove Player SDK's SeamlessSurfaceView: the RenderView a SeamlessVideoView's
// player would draw on. Nothing is drawn on it here.
package com.brightcove.player.view;

import android.content.Context;

public class SeamlessSurfaceView extends RenderView {

    public SeamlessSurfaceView(Context context) {
        super(context);
    }
}
