// Stand-in for Answers' CustomEvent: keeps an event name and its attributes, in insertion order.
package com.crashlytics.android.answers;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class CustomEvent {

    private final String eventName;
    private final Map<String, Object> customAttributes = new LinkedHashMap<>();

    public CustomEvent(String eventName) {
        if (eventName == null) {
            throw new NullPointerException("eventName must not be null");
        }
        this.eventName = eventName;
    }

    /**
     * Keeps any number of attributes with keys and values of any length, while Answers caps the
     * attribute count and the key and value lengths.
     */
    public CustomEvent putCustomAttribute(String key, String value) {
        if (key != null && value != null) {
            customAttributes.put(key, value);
        }
        return this;
    }

    public CustomEvent putCustomAttribute(String key, Number value) {
        if (key != null && value != null) {
            customAttributes.put(key, value);
        }
        return this;
    }

    public String getCustomType() {
        return eventName;
    }

    public Map<String, Object> getCustomAttributes() {
        return Collections.unmodifiableMap(customAttributes);
    }

    @Override
    public String toString() {
        return "{eventName:\"" + eventName + "\", customAttributes:" + customAttributes + "}";
    }
}
