package com.ixnevio.azubutv;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ixnevio.azubutv";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "prod";
    public static final int VERSION_CODE = 41;
    public static final String VERSION_NAME = "1.8.8.49";
    public static final int LOG_LEVEL = 2;
    public static final boolean CRASHLYTICS = true;
}
