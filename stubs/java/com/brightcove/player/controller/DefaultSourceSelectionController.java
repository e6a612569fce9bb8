// Stand-in for the Brightcove Player SDK's DefaultSourceSelectionController: answers "setVideo" by
// picking the Source to play and emitting "setSource" with the video and that source, for display
// components that open sources. HLS is picked first on devices at or above
// getMinimumHLSVersion() (an API level), MP4 first below it. A video without a source is left to
// the display component to report.
package com.brightcove.player.controller;

import android.os.Build;
import android.util.Log;

import com.brightcove.player.event.Default;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.event.RegisteringEventEmitter;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;

import java.util.HashMap;
import java.util.Map;

@Emits(events = {"setSource"})
@ListensFor(events = {"setVideo"})
public class DefaultSourceSelectionController {

    private static final String TAG = DefaultSourceSelectionController.class.getSimpleName();
    private static final int MINIMUM_HLS_VERSION = Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    protected final EventEmitter eventEmitter;

    public DefaultSourceSelectionController(EventEmitter eventEmitter) {
        this.eventEmitter = RegisteringEventEmitter.build(eventEmitter, getClass());
        this.eventEmitter.on("setVideo", new EventListener() {
            @Default
            @Override
            public void processEvent(Event event) {
                Object video = event.properties.get("video");
                Source source = video instanceof Video ? selectSource((Video) video) : null;
                if (source == null) {
                    Log.w(TAG, "No source to select in " + video);
                    return;
                }
                Map<String, Object> properties = new HashMap<>();
                properties.put("video", video);
                properties.put("source", source);
                DefaultSourceSelectionController.this.eventEmitter.emit("setSource", properties);
            }
        });
    }

    /** The lowest API level on which HLS sources are preferred. */
    int getMinimumHLSVersion() {
        return MINIMUM_HLS_VERSION;
    }

    /** Whether HLS sources are preferred on this device. */
    public boolean isHlsPreferred() {
        return Build.VERSION.SDK_INT >= getMinimumHLSVersion();
    }

    /** The first source of the preferred delivery type that has one, or null. */
    public Source selectSource(Video video) {
        DeliveryType[] order = isHlsPreferred()
                ? new DeliveryType[] {DeliveryType.HLS, DeliveryType.MP4, DeliveryType.UNKNOWN}
                : new DeliveryType[] {DeliveryType.MP4, DeliveryType.HLS, DeliveryType.UNKNOWN};
        for (DeliveryType type : order) {
            SourceCollection collection = video.getSourceCollections().get(type);
            if (collection != null && !collection.getSources().isEmpty()) {
                return collection.getSources().iterator().next();
            }
        }
        return null;
    }
}
