// Stand-in for the Brightcove Player SDK's RenderView: the surface a video would be drawn on.
// Nothing is drawn on it here.
package com.brightcove.player.view;

import android.content.Context;
import android.view.SurfaceView;

public class RenderView extends SurfaceView {

    public RenderView(Context context) {
        super(context);
    }
}
