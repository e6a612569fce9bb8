// Stand-in for the Brightcove Player SDK's Video: a property map plus its sources grouped by
// delivery type.
package com.brightcove.player.model;

import com.brightcove.player.media.DeliveryType;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds a copy of the given property map and its sources grouped by delivery type, each group made
 * on its first addSource; createVideo guesses the type from the URL alone.
 */
public class Video {

    private final Map<String, Object> properties = new HashMap<>();
    private final Map<DeliveryType, SourceCollection> sourceCollections = new EnumMap<>(DeliveryType.class);

    public Video(Map<String, Object> properties) {
        if (properties != null) {
            this.properties.putAll(properties);
        }
    }

    /** A video with the URL as its single source. */
    public static Video createVideo(String url) {
        Video video = new Video(null);
        video.addSource(new Source(url, DeliveryType.of(url, null)));
        return video;
    }

    public void addSource(Source source) {
        if (!sourceCollections.containsKey(source.getDeliveryType())) {
            sourceCollections.put(source.getDeliveryType(), new SourceCollection());
        }
        sourceCollections.get(source.getDeliveryType()).getSources().add(source);
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public String getStringProperty(String key) {
        Object value = properties.get(key);
        return value == null ? null : value.toString();
    }

    public Map<DeliveryType, SourceCollection> getSourceCollections() {
        return sourceCollections;
    }

    @Override
    public String toString() {
        return "Video{properties=" + properties + ", sources=" + sourceCollections.keySet() + "}";
    }
}
