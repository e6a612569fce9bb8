// Stand-in for the Brightcove Player SDK's VideoListener: the answer of a Catalog look-up.
package com.brightcove.player.media;

import com.brightcove.player.model.Video;

public abstract class VideoListener {

    public abstract void onVideo(Video video);

    public abstract void onError(String error);
}
