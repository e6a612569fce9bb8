/*
 * Channel name that keeps its original spelling for display and a lower-cased copy for comparison.
 * equals and hashCode both use the lower-cased form, so "#Chan" and "#chan" are equal and hash
 * alike. equals also accepts a plain String.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.data;

import java.io.Serializable;
import java.util.Locale;

public class IRCChannelName implements Serializable {
    //===================================================================================================================================================================================
    // Variables
    //===================================================================================================================================================================================
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String normalizedName;

    //===================================================================================================================================================================================
    // Constructor Methods
    //===================================================================================================================================================================================
    public IRCChannelName(String name) {
        super();
        this.name = name;
        // Normalized once at construction; both fields are final, so the instance never changes
        // afterwards.
        this.normalizedName = normalize(name);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        // A null argument counts as equal only when this name itself is null.
        if (obj == null) {
            result = name == null;
        } else if (obj instanceof IRCChannelName) {
            result = normalizedName.equals(((IRCChannelName)obj).normalizedName);
        } else if (obj instanceof String) {
            // Lets a raw string match without being wrapped first: new
            // IRCChannelName("#Foo").equals("#FOO") is true.
            result = normalizedName.equals(normalize((String)obj));
        }
        return result;
    }

    @Override
    public int hashCode() {
        return normalizedName == null ? 0 : normalizedName.hashCode();
    }

    private String normalize(String name) {
        // Locale.ENGLISH gives the same lower-casing on every device; under a Turkish default
        // locale, "I" would lower-case to a dotless i and names would stop matching.
        return name == null ? null : name.toLowerCase(Locale.ENGLISH);
    }

    //===================================================================================================================================================================================
    // Getters & Setters
    //===================================================================================================================================================================================
    public String getName() {
        return name;
    }

    public String getNormalizedName() {
        return normalizedName;
    }

    @Override
    public String toString() {
        // Returns the original spelling, not the normalized one.
        return name;
    }
}
