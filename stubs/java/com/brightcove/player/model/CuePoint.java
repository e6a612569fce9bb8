// Stand-in for the Brightcove Player SDK's CuePoint: a marker before, at a position (ms) in, or
// after a video; the player emits "cuePoint" when playback reaches it.
package com.brightcove.player.model;

import java.util.HashMap;
import java.util.Map;

public class CuePoint {

    public enum PositionType {
        BEFORE, POINT_IN_TIME, AFTER
    }

    private final PositionType positionType;
    private final int position;
    private final String type;
    private final Map<String, Object> properties = new HashMap<>();

    public CuePoint(PositionType positionType, String type, Map<String, Object> properties) {
        this(positionType, 0, type, properties);
    }

    public CuePoint(int position, String type, Map<String, Object> properties) {
        this(PositionType.POINT_IN_TIME, position, type, properties);
    }

    private CuePoint(PositionType positionType, int position, String type, Map<String, Object> properties) {
        this.positionType = positionType;
        this.position = position;
        this.type = type;
        if (properties != null) {
            this.properties.putAll(properties);
        }
    }

    public PositionType getPositionType() {
        return positionType;
    }

    public int getPosition() {
        return position;
    }

    /** The property as an Integer, or null when it is absent or not a number. */
    public Integer getIntegerProperty(String key) {
        Object value = properties.get(key);
        return value instanceof Number ? ((Number) value).intValue() : null;
    }

    @Override
    public String toString() {
        return "CuePoint{" + positionType + " " + position + " " + type + " " + properties + "}";
    }
}
