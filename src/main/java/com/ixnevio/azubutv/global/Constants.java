package com.ixnevio.azubutv.global;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.backend.list.SortType;

/**
 * Class, that holds global constant values of Ixnevio app.
 */
public class Constants {
    public static final String NOTIFICATION_FILENAME = "notification_data.txt";

    // Log switchers
    public static final boolean logApiRequests = true;

    private static int globalCounter = 0;

    /**
     * Returns 0, 1, 2, … in call order, restarting at 0 in each process.
     */
    public static int createUniqueId() {
        return globalCounter++;
    }

    public static final boolean IMAGE_LOADING_PAUSE_ON_SCROLL = true;
    public static final boolean IMAGE_LOADING_PAUSE_ON_SETTLING = true;
    /**
     * Width over height, about 1.778; height = width / ASPECT_RATIO, e.g. 1280 wide gives 720.
     */
    public static final float ASPECT_RATIO = 16.0f / 9.0f;
    public static final int LIST_PRELOADING_SIZE_DEFAULT = 14;
    public static final int LIST_PAGE_SIZE_DEFAULT = 20;

    // For "simple" default image
    public static final int IMG_DUMMY = R.drawable.ixnevio_gray;

    /**
     * Null until ApplicationTv.onCreate copies a non-empty chromecast_app_id resource here.
     */
    public static String CAST_APP_ID; // set from R.string.chromecast_app_id
    public static String CAST_PROTOCOL_VERSION_KEY = "ixnevioProtoVer";
    public static int CAST_PROTOCOL_VERSION = 1;
    public static String CAST_VIDEO_ID_KEY = "videoId";

    public static final String AD_UNIT_ID_BASE = "/YOUR_AD_NETWORK_CODE/IxnevioProdAndroid/";

    public static final int TOAST_DURATION = 2000;

    public static final String START_FOREGROUND_ACTION = "audio_only_start_foreground";
    public static final String STOP_FOREGROUND_ACTION = "audio_only_stop_foreground";
    public static final String PLAY_PAUSE_ACTION = "audio_only_play_pause_action";
    public static final String SWITCH_MODE_ACTION = "audio_only_switch_mode_action";
    public static final String SCREEN_ON_ACTION = "ixnevio_screen_on_action";
    public static final String SCREEN_OFF_ACTION = "ixnevio_screen_off_action";
    public static final int AUDIO_NOTIFICATION_ID = 42;

    /** Default volume increment. For faster seekbar, or feeling of continuous moving.*/
    public static double VOLUME_INCREMENT = 0.05;

    /** How much to rewind after switching from audio only to full stream. */
    public static int REWIND_ON_SWITCH_MS = 5000;

    /** If enabled, GoogleADSDK will display test advertisements. */
    public static boolean requestDebugAd = false;

    /**
     * Message codes; the three values must stay distinct from one another.
     */
    public static final int MSG_SEARCH_COMPLETE = 96;
    public static final int MSG_SEARCH_BEGIN = 97;
    public static final int MSG_NOTIFY_ADAPTER = 98;

    public static final int MINIMAL_PASSWORD_LENGTH = 6;
    public static final int MINIMAL_USERNAME_LENGTH = 2;

    /**
     * Optional scheme and www, a 2–256 character host, then a 2–6 letter lowercase suffix or a 3–4
     * digit port, then any path characters.
     */
    static public final String URL_STRAIGHT =
            "(http(s)?:\\/\\/)?(www\\.)?[-a-zA-Z0-9\\-]{2,256}(\\.[a-z]{2,6}|:[0-9]{3,4})([-a-zA-Z0-9:%_\\+.~#?&\\/\\/=])*";

    /**
     * Needs a leading www; the groups capture www, domain, suffix and path in that order.
     */
    static public final String WEB_STRAIGHT =
            "(www.)([\\da-z\\.-]+)\\.([a-z\\.]{2,6})([\\/\\S\\.-]*)";

    public static final String MIME_TEXT_PLAIN = "text/plain";

    // Default video sort type - for endpoints, that support setting sort type.
    public static final SortType DEFAULT_VIDEO_SORT_TYPE = SortType.RECENT;
}
