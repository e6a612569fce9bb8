// Stand-in for the Brightcove Player SDK's Event: a typed message with a property map, carried
// through an EventEmitter; listeners may cancel its default handling or stop its propagation.
package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

public class Event {

    public Map<String, Object> properties = new HashMap<>();

    private final String type;
    private boolean prevented;
    private boolean stopped;

    public Event(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /** The property as an int, or -1 when it is absent or not a number. */
    public int getIntegerProperty(String key) {
        Object value = properties.get(key);
        return value instanceof Number ? ((Number) value).intValue() : -1;
    }

    /** Keeps the listeners annotated with {@link Default} from running for this event. */
    public void preventDefault() {
        prevented = true;
    }

    /** Keeps the listeners not yet called from running for this event. */
    public void stopPropagation() {
        stopped = true;
    }

    public boolean isPrevented() {
        return prevented;
    }

    public boolean isStopped() {
        return stopped;
    }

    @Override
    public String toString() {
        return "Event{type=" + type + ", properties=" + properties + "}";
    }
}
