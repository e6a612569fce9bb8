// Stand-in for the Brightcove Player SDK's EventUtil: helpers to emit the SDK's common events.
package com.brightcove.player.util;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;

import java.util.HashMap;
import java.util.Map;

public final class EventUtil {

    private EventUtil() {
    }

    /** Emits the type with the "video" and "source" properties. */
    public static void emit(EventEmitter eventEmitter, String type, Video video, Source source) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("video", video);
        properties.put("source", source);
        eventEmitter.emit(type, properties);
    }
}
