// Stand-in for the Brightcove Player SDK's LifecycleUtil: records the host activity's lifecycle
// state for a video view; pausing and resuming playback is left to the app.
package com.brightcove.player.util;

import com.brightcove.player.view.BaseVideoView;

public class LifecycleUtil {

    private String state = "created";

    public LifecycleUtil(BaseVideoView videoView) {
    }

    public void activityOnStart() {
        state = "started";
    }

    public void activityOnResume() {
        state = "resumed";
    }

    public void activityOnPause() {
        state = "paused";
    }

    public void activityOnStop() {
        state = "stopped";
    }

    public String getState() {
        return state;
    }
}
