// Stand-in for the Google Cast SDK's MediaMetadata: a typed key/value container with an image list
// that travels with a MediaInfo to the stand-in receiver and back.
package com.google.android.gms.cast;

import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps string and int values in insertion order in one map keyed by non-empty names, next to a
 * separate image list. A getter throws when the stored value has the other type, getInt gives 0
 * for an absent key, and clear empties both the values and the images.
 */
public class MediaMetadata {

    public static final int MEDIA_TYPE_GENERIC = 0;
    public static final int MEDIA_TYPE_MOVIE = 1;
    public static final int MEDIA_TYPE_TV_SHOW = 2;
    public static final int MEDIA_TYPE_MUSIC_TRACK = 3;
    public static final int MEDIA_TYPE_PHOTO = 4;
    public static final int MEDIA_TYPE_USER = 100;

    public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";
    public static final String KEY_SUBTITLE = "com.google.android.gms.cast.metadata.SUBTITLE";
    public static final String KEY_ARTIST = "com.google.android.gms.cast.metadata.ARTIST";

    private final int mediaType;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final List<WebImage> images = new ArrayList<>();

    public MediaMetadata() {
        this(MEDIA_TYPE_GENERIC);
    }

    public MediaMetadata(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getMediaType() {
        return mediaType;
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public Set<String> keySet() {
        return Collections.unmodifiableSet(values.keySet());
    }

    public void putString(String key, String value) {
        checkKey(key);
        values.put(key, value);
    }

    /**
     * Returns null when the key is absent; a key holding another type is a caller error.
     */
    public String getString(String key) {
        Object value = values.get(key);
        if (value != null && !(value instanceof String)) {
            throw new IllegalArgumentException("Value for " + key + " is not a String");
        }
        return (String) value;
    }

    public void putInt(String key, int value) {
        checkKey(key);
        values.put(key, value);
    }

    /**
     * Returns 0 when the key is absent.
     */
    public int getInt(String key) {
        Object value = values.get(key);
        if (value == null) {
            return 0;
        }
        if (!(value instanceof Integer)) {
            throw new IllegalArgumentException("Value for " + key + " is not an int");
        }
        return (Integer) value;
    }

    public void addImage(WebImage image) {
        images.add(image);
    }

    public List<WebImage> getImages() {
        return images;
    }

    public boolean hasImages() {
        return !images.isEmpty();
    }

    public void clearImages() {
        images.clear();
    }

    public void clear() {
        values.clear();
        images.clear();
    }

    private static void checkKey(String key) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("null and empty keys are not allowed");
        }
    }

    @Override
    public String toString() {
        return "MediaMetadata{type=" + mediaType + ", values=" + values + ", images=" + images.size() + "}";
    }
}
