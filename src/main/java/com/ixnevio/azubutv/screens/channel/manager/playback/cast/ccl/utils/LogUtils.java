package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.utils;

/**
 * Builds log tags for the cast classes: a "ccl-" prefix, cut to the 23 characters Android allows
 * for a tag.
 */
public class LogUtils {

    private static final String LOG_PREFIX = "ccl-";
    private static final int MAX_LOG_TAG_LENGTH = 23;

    private LogUtils() {
    }

    public static String makeLogTag(String str) {
        String tag = LOG_PREFIX + str;
        return tag.length() > MAX_LOG_TAG_LENGTH ? tag.substring(0, MAX_LOG_TAG_LENGTH) : tag;
    }

    public static String makeLogTag(Class<?> cls) {
        return makeLogTag(cls.getSimpleName());
    }
}
