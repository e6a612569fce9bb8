/*
 * Forwards the host activity's lifecycle to a Brightcove video view through the view's own event
 * emitter. The constructor takes the emitter and a LifecycleUtil from the view and at once emits
 * "activityCreated" carrying the activity. After that, each onEvent overload calls the matching
 * LifecycleUtil method and then emits the matching event name, so callers must deliver start,
 * resume, pause and stop in activity order. The destroy handler is last: it arranges for the
 * emitter to be turned off once "activityDestroyed" has been handled.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.local;

import android.app.Activity;

import com.ixnevio.azubutv.base.events.lifecycle.OnDestroyEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnPauseEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnResumeEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStartEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStopEvent;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.util.LifecycleUtil;
import com.brightcove.player.view.BaseVideoView;
import com.brightcove.player.view.BrightcoveExoPlayerTextureVideoView;

import java.util.HashMap;
import java.util.Map;

public class BrightcoveVideoViewLifecycleNotifier {
    public static final String TAG = "LocalPlayerPresenter";
    private final BaseVideoView brightcoveVideoView;
    private final EventEmitter eventEmitter;
    /**
     * Bound to the same view whose emitter is stored above, so the direct LifecycleUtil calls and
     * the emitted events reach one player.
     */
    private LifecycleUtil lifecycleUtil;
    private static boolean log = true;

    /**
     * Create a new instance of {@link BrightcoveVideoViewLifecycleNotifier}.
     */
    public BrightcoveVideoViewLifecycleNotifier(BrightcoveExoPlayerTextureVideoView brightcoveVideoView, Activity activity) {
        this.brightcoveVideoView = brightcoveVideoView;
        this.eventEmitter = this.brightcoveVideoView.getEventEmitter();
        this.lifecycleUtil = new LifecycleUtil(brightcoveVideoView);

        // Create the activity event.
        Map<String, Object> properties = new HashMap<>();
        properties.put("activity", activity);
        // The activity goes in under the "activity" key of the properties map, so listeners can
        // read it from the event.
        eventEmitter.emit("activityCreated", properties);
    }

    public void onEvent(OnStartEvent event) {
        // Notify the brightcove video view.
        lifecycleUtil.activityOnStart();
        eventEmitter.emit("activityStarted");
    }

    public void onEvent(OnResumeEvent event) {
        // Notify the brightcove video view.
        lifecycleUtil.activityOnResume();
        eventEmitter.emit("activityResumed");
    }


    public void onEvent(OnPauseEvent event){
        // Notify the brightcove video view.
        lifecycleUtil.activityOnPause();
        eventEmitter.emit("activityPaused");
    }

    public void onEvent(OnStopEvent event) {
        // Notify the brightcove video view.
        lifecycleUtil.activityOnStop();
        eventEmitter.emit("activityStopped");
    }

    public void onEvent(OnDestroyEvent event){
        // Notify the brightcove video view.
        eventEmitter.on("activityDestroyed", new EventListener() {
            @Default
            @Override
            public void processEvent(Event event) {
                eventEmitter.off();
            }
        });
        // The listener is registered before this emit so that it receives this same
        // "activityDestroyed" event and calls off() on the emitter only after the destroy notice
        // has gone out.
        eventEmitter.emit("activityDestroyed");
    }
}
