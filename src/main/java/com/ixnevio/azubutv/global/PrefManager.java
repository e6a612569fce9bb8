/*
 * Stores the app's settings and small pieces of session state, mostly in the default
 * SharedPreferences and partly in serialized files under the app's private files directory. Access
 * tokens are written with Java object serialization, and so is the chat ignore list below API
 * level 11. Enum selections, rendition codes, GCM registration info and loading targets are kept
 * as strings, the last two as JSON. Two generic flag families build on shared helpers: time flags
 * keep the epoch millis at which a key was set, and version-code flags keep the app version code,
 * so those flags reset themselves after an update. The constructor runs the first-launch checks
 * and caches the two swipe settings; search text, search tab and toast gravity live only in
 * memory.
 */
package com.ixnevio.azubutv.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.backend.front.services.list.channel.ChannelListsService;
import com.ixnevio.azubutv.comm.backend.list.ChannelFilterType;
import com.ixnevio.azubutv.comm.backend.list.ContentFilterType;
import com.ixnevio.azubutv.comm.backend.list.ContentType;
import com.ixnevio.azubutv.comm.backend.list.SortType;
import com.ixnevio.azubutv.dto.AccessTokenDTO;
import com.ixnevio.azubutv.dto.CategoryDTO;
import com.ixnevio.azubutv.dto.UserProfileDTO;
import com.ixnevio.azubutv.dto.feedback.FeedbackComment;
import com.ixnevio.azubutv.global.gcm.GcmApiRegistrationInfo;
import com.ixnevio.azubutv.screens.channel.chat.common.IRCResources;
import com.ixnevio.azubutv.screens.channel.chat.common.IgnoreListStorage;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackMode;
import com.ixnevio.azubutv.screens.channel.manager.playback.rendition.Rendition;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy.LoadingTarget;
import com.ixnevio.azubutv.utils.FileUtils;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the ignore-list storage, choosing between a preference string set and a
 * serialized file depending on the platform level.
 */
public class PrefManager implements IgnoreListStorage {

    private static final String TAG = "PrefManager";

    private static final String EMPTY_STRING = "";

    /**
     * Fallback used by getConstIRCServerPort when the irc_port integer resource is not defined.
     */
    private static final int DEFAULT_IRC_PORT = 6667;

    /**
     * Fallback returned by getConstIRCServerPassword when the matching string resource is not
     * defined.
     */
    private static final String DEFAULT_IRC_PASSWORD = "devtesting";

    /**
     * Color used for a user who never picked one: the first entry of the shared nick palette.
     */
    private static final int DEFAULT_USERNICK_COLOR = IRCResources.NICK_COLORS[0];

    /**
     * Set once by setMenuWelcomeShown and never cleared by this class.
     */
    private static final String FLAG_WELCOME_MESSAGE_SHOWN = "FLAG_WELCOME_MESSAGE_SHOWN";

    private static final String CHANNEL_NAME = "channel_name";
    private static final String KEY_APP_LAUNCH = "app_launch";

    private static final String KEY_LAST_TIMEZONES_UPDATE = "key_last_timezones_update";

    private static final String KEY_LAST_LANGUAGES_UPDATE = "key_last_languages_update";

    private static final String KEY_LAST_COUNTRIES_UPDATE = "key_last_contries_update";

    /**
     * File names, relative to the app's private files directory, for the two serialized tokens;
     * the anonymous and logged-in tokens never share a file.
     */
    private static final String ANONYMOUS_TOKEN_SERIALIZATED_FILENAME = "anonim_token.ser";

    private static final String LOGGED_TOKEN_SERIALIZATED_FILENAME = "logged_token.ser";

    /**
     * Used as a preference key on API 11 and above, and as a file name in the files directory
     * below it.
     */
    private static final String IGNORE_LIST = "com.ixnevio.IRC_IGNORE_LIST";

    private static final String GCM_API_REGISTRATION_INFO = "gcm_api_registration_info";

    // -- preferences
    private static final String KEY_APPLICATION_EXTERNAL_LINKS_WARNING_MODE = "com.ixnevio.application_external_links_warning_mode";
    private static final String KEY_APPLICATION_EXTERNAL_PLAYER_MODE = "com.ixnevio.application_external_player_mode";
    private static final String KEY_APPLICATION_CHAT_TIME_STAMP_MODE = "com.ixnevio.application_chat_time_stamp_mode";
    private static final String KEY_APPLICATION_CHAT_FONT_SIZE = "com.ixnevio.application_chat_font_size";
    private static final String KEY_APPLICATION_COMPACT_VIEW_MODE = "com.ixnevio.application_compact_view_mode";
    private static final String KEY_APPLICATION_SWIPE_RIGHT_TO_DISMISS_MODE = "com.ixnevio.application_swipe_right_to_dismiss_mode";
    private static final String KEY_APPLICATION_SWIPE_DOWN_TO_MINIMIZE_MODE = "com.ixnevio.application_swipe_down_to_minimize_mode";
    private static final String KEY_APPLICATION_AUTO_MINIMIZE_PLAYER_MODE = "com.ixnevio.application_auto_minimize_player_mode";
    private static final String KEY_APPLICATION_CHANNEL_RECEIVE_NOTIFICATIONS = "com.ixnevio.application_channel_receive_notifications_mode";
    private static final String KEY_APPLICATION_SIDE_BAR_IN_LANDSCAPE_MODE = "com.ixnevio.application_side_bar_in_landscape_mode";
    private static final String KEY_APPLICATION_CHAT_PREFERRED_LANG = "com.ixnevio.application_chat_preferred_language";
    private static final String KEY_APPLICATION_CHAT_PREFERRED_LANG_COUNTRY = "com.ixnevio.application_chat_preferred_language_region";
    private static final String PREFERRED_LOCALE = "preferred_locale";
    private static final String PREFERED_COUNTRY = "preferred_country";
    private static final String PREFFERED_RENDITION_LOCAL = "com.ixnevio.PREFFERED_RENDITION";
    private static final String PREFFERED_RENDITION_CAST = "com.ixnevio.PREFFERED_RENDITION_CAST";
    private static final String PREFFERED_RENDITION_AUDIO = "com.ixnevio.PREFFERED_RENDITION_AUDIO";
    private static final String LAST_SCREEN = "last_screen_name";
    public static final String KEY_SEARCH = "com.ixnevio.SEARCH";
    private static final String HIDE_DOCKED_MENU = "hide_docked_menu";

    // -- Cast
    // local cast info
    public static final String KEY_CAST_SESSION_ID = "com.ixnevio.cast.session-id";
    public static final String KEY_CAST_ROUTE_ID = "com.ixnevio.cast.route-id";
    public static final String KEY_CAST_SSID = "com.ixnevio.cast.ssid";
    public static final String KEY_CAST_MEDIA_END = "com.ixnevio.cast.media-end";
    private static final String KEY_CAST_USED = "com.ixnevio.cast.used";
    /**
     * Prefixes keep the generic cooldown logs and time flags apart from each other and from the
     * fixed keys: a key "x" becomes LAST_LOG_x or LAST_CHECKED_AT_TIME__x.
     */
    private static final String KEY_PREFIX_LAST_LOG = "LAST_LOG_";
    private static final String KEY_PREFIX_FLAG_CHECKED_AT_TIME = "LAST_CHECKED_AT_TIME__";

    private static final String USER_FEEDBACK_COMMENT = "user_feedback_comment";
    /**
     * Fifteen minutes in milliseconds: 1000 * 60 * 15 = 900000.
     */
    private static final Long USER_FEEDBACK_COMMENT_COOLDOWN = 1000 * 60 * 15L;
    private static final String FLAG_FEEDBACK_APP_RATED = "feedback_app_rated";
    private static final String FLAG_FEEDBACK_COMMENT_SENT = "feedback_comment_sent";
    private static final String KEY_CHANNELS_SCREEN_FILTER_USER_SELECTION = "CHANNELS_SCREEN_FILTER_USER_SELECTION";
    private static final String KEY_VIDEO_LIST_SORT_USER_SELECTION = "KEY_VIDEO_LIST_SORT_USER_SELECTION";
    private static final String KEY_CHANNEL_LIST_SORT_USER_SELECTION = "KEY_CHANNEL_LIST_SORT_USER_SELECTION";

    private static final String USERNICK_COLOR = "com.ixnevio.USERNICK_COLOR";

    private static final String KEY_UUID = "com.ixnevio.UUID";

    private static final String KEY_LAST_SUCCESS_NAME = "com.ixnevio.last_success_name";

    private static final String KEY_LAST_SUCCESS_EMAIL = "com.ixnevio.last_success_email";

    /**
     * Cached copies of the two swipe settings. reloadValues loads them in the constructor and
     * their setters update them, so reads skip the preference lookup.
     */
    private boolean bCanSwipeRightToDismiss;

    private boolean bCanSwipeDownToMinimize;

    private static final String KEY_LOGIN_CONFIRMATION = "com.ixnevio.KEY_LOGIN_CONFIRMATION";

    private static final String KEY_VERSION_CODE = "com.ixnevio.KEY_VERSION_CODE";

    public static final String FLAG_GCM_REGISTRATION_SUCCESSFUL = "GCM_registration_successful";

    private static final String GCM_REG_ID = "com.ixnevio.GCM_REG_ID";

    private static final String KEY_GAME_OVERVIEW_SCREEN_FILTER_USER_SELECTION = "GAME_OVERVIEW_SCREEN_FILTER_USER_SELECTION";

    /**
     * Prefix for version-code flags; the stored int is the app version code at which the flag was
     * last set.
     */
    private static final String KEY_PREFIX_FLAG_PER_APP_VERSION_CODE = "LAST_CHECKED_AT_VERSION_CODE__";

    /**
     * Written on the first construction; while it is absent, isFirstLaunch is true.
     */
    private static final String KEY_WAS_LAUNCHED = "was_launched";

    /**
     * Hold the username and locale code copied from the last stored user profile.
     */
    private static final String LOGGED_USER_LOCALE = "com.ixnevio.LOGGED_USER_LOCALE";

    private static final String LOGGED_USER_USERNAME = "com.ixnevio.LOGGED_USER_USEERNAME";

    private static final String PRE_CHOOSED_LOCALE = "pre_choosed_locale";
    private static final String KEY_REMEMBER = "com.ixnevio.remember_me";

    private static final String AUDIO_ONLY_APPLYED = "audio_only_applyed";

    private static final String HOME_SCREEN_PLAYER_APPLIED = "home_screen_player_applied";
    private static final String HOME_PLAYER_WAS_CLOSED = "home_player_was_closed";
    /**
     * Bit flags for clearCastConnectionInfo. CLEAR_ALL is zero rather than a bit, and each other
     * value is a distinct power of two, so they can be OR-ed together.
     */
    public static final int CLEAR_ALL = 0;
    public static final int CLEAR_ROUTE = 1;
    public static final int CLEAR_WIFI = 2;
    public static final int CLEAR_SESSION = 4;
    public static final int CLEAR_MEDIA_END = 8;

    /**
     * Plain persisted booleans served by the last few accessors; each defaults to false.
     */
    private static final String CHANGE_PLAYBACK_MODE = "change_playback_mode";
    private static final String SWITCH_FROM_MAIN_ACTIVITY = "switch_from_main_activity";
    private SharedPreferences prefs;

    /**
     * Search state is kept in memory only. It is never written to preferences and starts empty
     * with each new instance.
     */
    private String searchText;
    private int searchTabPos;

    /**
     * In memory only; it starts centered for each new instance.
     */
    private int toastGravity = Gravity.CENTER;

    private Context context;
    private ContextInfoManager contextInfoManager;
    /**
     * Computed once in the constructor, because computing them also writes the markers that make
     * later launches look non-first.
     */
    private boolean firstLaunch;
    private boolean firstLaunchAfterUpdate;

    public PrefManager(Context context, ContextInfoManager contextInfoManager) {
        this.context = context;
        this.contextInfoManager = contextInfoManager;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Order matters here. Both launch checks read their stored markers and then overwrite them
        // at once, so they must run once, before any caller asks isFirstLaunch or
        // isFirstLaunchAfterUpdate. Running them a second time would report false.
        checkFirstLaunch();
        checkFirstLaunchAfterUpdate();
        reloadValues();
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Marks the loaded token anonymous, so the flag on the returned object reflects the file it
     * came from rather than what was serialized. Returns null if the file is missing or
     * unreadable.
     */
    public AccessTokenDTO loadAnonymousAccessToken() {
        AccessTokenDTO token = loadAccessTokenFromFile(ANONYMOUS_TOKEN_SERIALIZATED_FILENAME);
        if (token != null) {
            token.setAnonymous(true);
        }
        return token;
    }

    /**
     * Marks the token anonymous before writing, so put and later loads agree. A null token is
     * written as a serialized null, which loads back as null.
     */
    public void saveAnonymousAccessToken(AccessTokenDTO accessToken) {
        if (accessToken != null) {
            accessToken.setAnonymous(true);
        }
        saveAccessTokenToFile(accessToken, ANONYMOUS_TOKEN_SERIALIZATED_FILENAME);
    }

    /**
     * Mirror of loadAnonymousAccessToken for the logged-in file; a loaded token is always marked
     * non-anonymous.
     */
    public AccessTokenDTO loadLoggedUserAccessToken() {
        AccessTokenDTO token = loadAccessTokenFromFile(LOGGED_TOKEN_SERIALIZATED_FILENAME);
        if (token != null) {
            token.setAnonymous(false);
        }
        return token;
    }

    private AccessTokenDTO loadAccessTokenFromFile(String filename) {
        AccessTokenDTO result = null;
        ObjectInputStream ois = null;
        BufferedInputStream bis = null;
        try {
            // A missing file is the normal state before any token was saved, so
            // FileNotFoundException is swallowed silently and null is returned. Other read or
            // class errors are logged and also yield null.
            File inputFile = new File(context.getFilesDir() + File.separator + filename);

            bis = new BufferedInputStream(new FileInputStream(inputFile));
            ois = new ObjectInputStream(bis);

            result = (AccessTokenDTO) ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            Log.e(TAG, "error during loading access token ", e);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "error during loading access token ", e);
        } finally {
            FileUtils.close(ois);
            FileUtils.close(bis);
        }
        return result;
    }

    /**
     * Forces the token's flag to logged-in. Passing null overwrites the file with a serialized
     * null, which is how putRememberMe and setLoginConfirmed drop the session.
     */
    public void saveLoggedUserAccessToken(AccessTokenDTO accessToken) {
        if (accessToken != null) {
            accessToken.setAnonymous(false);
        }
        saveAccessTokenToFile(accessToken, LOGGED_TOKEN_SERIALIZATED_FILENAME);
    }

    private void saveAccessTokenToFile(AccessTokenDTO accessToken, String filename) {
        ObjectOutputStream oos = null;
        try {
            File file = new File(context.getFilesDir() + File.separator + filename);
            // FileOutputStream truncates an existing file, so each save replaces the previous
            // token. Write failures are only logged and are not reported to the caller.
            oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(accessToken);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "error during saving access token ", e);
        } catch (IOException e) {
            Log.e(TAG, "error during saving access token ", e);
        } finally {
            FileUtils.close(oos);
        }
    }

    /**
     * Returns whether the file was removed. False covers both a file that was not there and an
     * exception during deletion.
     */
    private boolean deleteFile(String filename) {
        try {
            return new File(context.getFilesDir() + File.separator + filename).delete();
        } catch (Exception e) {
            Log.e(TAG, "Exception during file deletion", e);
        }
        return false;
    }

    /**
     * The logged-in token wins. The anonymous token is used only when the logged-in one is null,
     * which happens for a missing file, an unreadable file or a saved null. Returns null when
     * neither exists.
     */
    public AccessTokenDTO getAccessToken() {
        AccessTokenDTO result = loadLoggedUserAccessToken();
        if (result == null) {
            result = loadAnonymousAccessToken();
            if (result != null) {

            } else {
                result = null;
            }
        }
        return result;
    }

    /**
     * Routes by the token's own anonymous flag. A null token or a non-anonymous token goes to the
     * logged-in file, so put(null) clears the logged-in token and leaves the anonymous one.
     */
    public void put(AccessTokenDTO accessToken) {
        if (accessToken != null && accessToken.isAnonymous()) {
            saveAnonymousAccessToken(accessToken);
        } else {
            saveLoggedUserAccessToken(accessToken);
        }
    }

    /**
     * Deletes both token files; the boolean results are discarded.
     */
    public void removeAccessToken() {
        deleteFile(LOGGED_TOKEN_SERIALIZATED_FILENAME);
        deleteFile(ANONYMOUS_TOKEN_SERIALIZATED_FILENAME);
    }

    /**
     * A missing key yields 0, a Date at the epoch, which reads as never updated. A value of
     * another type stored under the key is also treated as 0.
     */
    public Date getLastCountriesUpdateDate() {
        long millis = 0;
        try {
            millis = prefs.getLong(KEY_LAST_COUNTRIES_UPDATE, 0);
        } catch (ClassCastException ignore) {
        }
        return new Date(millis);
    }

    /**
     * A null date is ignored, and the previous timestamp stays in place.
     */
    public void putLastCountriesUpdateDate(Date date) {
        if (date != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(KEY_LAST_COUNTRIES_UPDATE, date.getTime());
            editor.apply();
        }
    }

    /**
     * Same scheme as the countries date: epoch Date when unset or mistyped.
     */
    public Date getLastLanguagesUpdateDate() {
        long millis = 0;
        try {
            millis = prefs.getLong(KEY_LAST_LANGUAGES_UPDATE, 0);
        } catch (ClassCastException ignore) {
        }
        return new Date(millis);
    }

    /**
     * False both when unset and when the key holds a non-boolean value.
     */
    public boolean getRememberMe() {
        boolean result = false;
        try {
            result = prefs.getBoolean(KEY_REMEMBER, false);
        } catch (ClassCastException ignore) {
        }
        return result;
    }

    /**
     * Turning remember-me off also overwrites the logged-in token with null, so the next
     * getAccessToken falls back to the anonymous token.
     */
    public void putRememberMe(boolean remember) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_REMEMBER, remember);
        editor.apply();
        if (!remember) {
            saveLoggedUserAccessToken(null);
        }
    }

    public boolean isLoginConfirmed() {
        boolean result = false;
        try {
            result = prefs.getBoolean(KEY_LOGIN_CONFIRMATION, false);
        } catch (ClassCastException ignore) {
        }
        return result;
    }

    /**
     * Works like putRememberMe: clearing the confirmation drops the logged-in token.
     */
    public void setLoginConfirmed(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_LOGIN_CONFIRMATION, value);
        editor.apply();
        if (!value) {
            saveLoggedUserAccessToken(null);
        }
    }

    /**
     * Epoch Date when unset or mistyped, as with the other update dates.
     */
    public Date getLastTimezonesUpdateDate() {
        long millis = 0;
        try {
            millis = prefs.getLong(KEY_LAST_TIMEZONES_UPDATE, 0);
        } catch (ClassCastException ignore) {
        }
        return new Date(millis);
    }

    public void putLastTimezonesUpdateDate(Date date) {
        if (date != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(KEY_LAST_TIMEZONES_UPDATE, date.getTime());
            editor.apply();
        }
    }

    public void putLastLanguagesUpdateDate(Date date) {
        if (date != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(KEY_LAST_LANGUAGES_UPDATE, date.getTime());
            editor.apply();
        }
    }

    @Override
    public void putIgnoreList(Set<String> ignores) {
        // SharedPreferences string sets exist only from API 11. Older platforms serialize the set
        // to a file named by the same key, and each path reads back only what its own path wrote.
        if (Build.VERSION.SDK_INT >= 11) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putStringSet(IGNORE_LIST, ignores);
            editor.apply();
        } else {
            serializeIgnoreList(IGNORE_LIST, ignores);
        }
    }

    /**
     * Writes the whole set as one serialized object and replaces any earlier file. Failures are
     * logged and leave the old file, or no file, behind.
     */
    private void serializeIgnoreList(String ignoreListFilename, Set<String> ignores) {
        Log.d(TAG, "serializeIgnoreList");

        ObjectOutputStream oos = null;
        try {
            File file = new File(context.getFilesDir() + File.separator + ignoreListFilename);
            oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(ignores);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "error during saving ignore list ", e);
        } catch (IOException e) {
            Log.e(TAG, "error during saving ignore list ", e);
        } finally {
            FileUtils.close(oos);
        }
    }

    @Override
    public Set<String> getIgnoreList() {
        if (Build.VERSION.SDK_INT >= 11) {
            // The default empty HashSet is created fresh for each call. A set returned for a
            // stored value belongs to SharedPreferences and should not be changed in place.
            return prefs.getStringSet(IGNORE_LIST, new HashSet<String>());
        } else {
            return deserializeStringSet(IGNORE_LIST, new HashSet<String>());
        }
    }

    /**
     * Reads back the set written by serializeIgnoreList. The hashSet argument is returned when the
     * file is missing or unreadable or holds a null. The cast is unchecked, so a file holding a
     * Set of another element type would only fail when its elements are used.
     */
    private Set<String> deserializeStringSet(String ignoreListFilename, HashSet<String> hashSet) {
        Log.d(TAG, "deserializeIgnoreList");
        Set<String> result = null;
        ObjectInputStream ois = null;
        BufferedInputStream bis = null;
        try {
            File inputFile = new File(context.getFilesDir() + File.separator + ignoreListFilename);

            bis = new BufferedInputStream(new FileInputStream(inputFile));
            ois = new ObjectInputStream(bis);

            result = (Set<String>) ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            Log.e(TAG, "error during loading ignore list ", e);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "error during loading ignore list ", e);
        } finally {
            FileUtils.close(ois);
            FileUtils.close(bis);
        }
        return result != null ? result : hashSet;
    }

    /**
     * Null when unset or when the key holds another type; only the username getter logs the
     * mismatch.
     */
    public String getStoredLocale() {
        String locale = null;
        try {
            locale = prefs.getString(LOGGED_USER_LOCALE, null);
        } catch (ClassCastException ignore) {
        }
        return locale;
    }

    public String getStoredUsername() {
        String username = null;
        try {
            username = prefs.getString(LOGGED_USER_USERNAME, null);
        } catch (ClassCastException e) {
            Log.e(TAG, "ClassCastException during getStoredUsername");
        }
        return username;
    }

    /**
     * Returns 0 when nothing is stored; a type mismatch is reported through Log.wtf and also
     * yields 0.
     */
    public int getStoredVersionCode() {
        int stored = 0;
        try {
            stored = prefs.getInt(KEY_VERSION_CODE, 0);
        } catch (ClassCastException e) {
            Log.wtf(TAG, e);
        }
        return stored;
    }

    public void storeVersionCode(int versionCode) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_VERSION_CODE, versionCode);
        editor.apply();
    }

    public void putStoredLocale(String locale) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(LOGGED_USER_LOCALE, locale);
        editor.apply();

    }

    public void putStoredUserName(String userName) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(LOGGED_USER_USERNAME, userName);
        editor.apply();
    }

    /**
     * Keeps only the username and the locale code of the profile's language. Any missing level
     * (profile, user, language or locale) stores null for that value, and SharedPreferences treats
     * a null string as removal of the key.
     */
    public void storeCritialUserProfileData(UserProfileDTO userProfile) {
        if (userProfile != null) {
            if (userProfile.getUser() != null) {
                putStoredUserName(userProfile.getUser().getUsername());
            } else {
                putStoredUserName(null);
            }
            if (userProfile.getLanguage() != null && userProfile.getLanguage().getLocale() != null) {
                putStoredLocale(userProfile.getLanguage().getLocale().getCode());
            } else {
                putStoredLocale(null);
            }
        } else {
            putStoredLocale(null);
            putStoredUserName(null);
        }
    }

    public void putNickColor(int color) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(USERNICK_COLOR, color);
        editor.apply();

    }

    /**
     * Returns the first palette color until putNickColor stores one.
     */
    public int getNickColor() {
        return prefs.getInt(USERNICK_COLOR, DEFAULT_USERNICK_COLOR);
    }

    /**
     * Build-time values read from string and integer resources rather than from preferences.
     */
    public String getConstSenderId() {
        return context.getString(R.string.sender_id);
    }

    public String getConstIRCServerAddress() {
        return context.getString(R.string.irc_address);
    }

    /**
     * Falls back to 6667 if the integer resource is not defined.
     */
    public int getConstIRCServerPort() {
        int result = DEFAULT_IRC_PORT;
        try {
            result = context.getResources().getInteger(R.integer.irc_port);
        } catch (Resources.NotFoundException e) {
        }
        return result;
    }

    public String getConstIRCServerPassword() {
        String result = DEFAULT_IRC_PASSWORD;
        try {
            result = context.getResources().getString(R.string.irc_password);
        } catch (Resources.NotFoundException e) {
        }
        return result;
    }

    /**
     * This getter and the next return an empty string when their resource is missing, instead of
     * throwing.
     */
    public String getTwitterKey() {
        String result = EMPTY_STRING;
        try {
            result = context.getString(R.string.twitter_consumer_key);
        } catch (Resources.NotFoundException e) {
        }
        return result;
    }

    public String getTwitterSecret() {
        String result = EMPTY_STRING;
        try {
            result = context.getString(R.string.twitter_consumer_secret);
        } catch (Resources.NotFoundException e) {
        }
        return result;
    }


    /**
     * Logs with key if key wasn't logged in last {@param millisecondsCooldown} milliseconds
     *
     * @param key
     * @param millisecondsCooldown
     * @return whether the {@param key} was logged.
     */
    public boolean logWithCooldown(String key, long millisecondsCooldown) {
        // Worked example with a cooldown of 60000 ms: if the key was last logged 90000 ms ago,
        // 60000 < 90000, so the current time is stamped and true is returned. At 30000 ms ago it
        // returns false and keeps the old stamp. A key never logged reads 0, so the first call
        // always passes. The comparison is strict, so exactly 60000 ms elapsed still counts as
        // recent.
        boolean isNotLoggedRecently = false;
        // A null or empty key is reported through Log.wtf and treated as recently logged: false is
        // returned and nothing is stored.
        if (Tools.isNullOrEmpty(key)) {
            Log.wtf(TAG, new IllegalArgumentException("Invalid key: " + key));
        } else {
            String actualKey = KEY_PREFIX_LAST_LOG + key;

            long lastLogTime = prefs.getLong(actualKey, 0);
            long timePassedSinceLastLog = System.currentTimeMillis() - lastLogTime;

            isNotLoggedRecently = millisecondsCooldown < timePassedSinceLastLog;
            if (isNotLoggedRecently) {
                putCurrentTimeForKey(actualKey);
            }
        }
        return isNotLoggedRecently;
    }

    /**
     * Sets "Checked at this time" flag.
     *
     * @param key key to identify the flag
     */
    public void setFlagCheckedAtThisTime(String key) {
        // Invalid keys are reported and ignored; a valid key gets the current wall-clock time
        // under its prefixed key.
        if (Tools.isNullOrEmpty(key)) {
            Log.wtf(TAG, new IllegalArgumentException("Invalid key: " + key));
        } else {
            String actualKey = KEY_PREFIX_FLAG_CHECKED_AT_TIME + key;
            putCurrentTimeForKey(actualKey);
        }
    }

    /**
     * Uses wall-clock time, so moving the device clock shifts every elapsed-time check built on
     * these stamps.
     */
    private void putCurrentTimeForKey(String key) {
        prefs.edit().putLong(key, System.currentTimeMillis()).apply();
    }

    /**
     * @param key key to identify the flag
     * @return time at which the flag was checked. 0 if the flag was never checked before
     */
    public long getTimeFlagCheckedAt(String key) {
        // Reads without validating the key. The default 0 marks a flag never set, and a negative
        // stored value is clamped to 0 as well.
        String actualKey = KEY_PREFIX_FLAG_CHECKED_AT_TIME + key;
        long lastLogTime = prefs.getLong(actualKey, 0);
        if (lastLogTime < 0) {
            lastLogTime = 0;
        }
        return lastLogTime;
    }

    /**
     * The bound is inclusive: with a period of 900000 ms, a flag set exactly 900000 ms ago is
     * still inside it. A flag never set reads 0, so the elapsed time equals the current epoch
     * millis and the result is false for any realistic period.
     */
    public boolean isFlagCheckedInLastTimePeriod(String key, long timePeriod) {
        long timePassedSinceLastCheckedFlag = System.currentTimeMillis() - getTimeFlagCheckedAt(key);
        return timePassedSinceLastCheckedFlag <= timePeriod;
    }

    /**
     * Worked example with the 900000 ms feedback cooldown: a flag set 300000 ms ago leaves 900000
     * - 300000 = 600000 ms. Math.abs turns a stamp lying in the future, after the clock was moved
     * back, into a positive distance, so a stamp 100000 ms ahead leaves 800000 ms. Negative
     * results, including the never-set case, are clamped to 0.
     */
    public long getFlagCooldownTimeRemaining(String key, long timePeriod) {
        long checkedAtTime = getTimeFlagCheckedAt(key);
        long timePassedSinceLastCheckedFlag = System.currentTimeMillis() - checkedAtTime;
        timePassedSinceLastCheckedFlag = Math.abs(timePassedSinceLastCheckedFlag);
        long timeRemain = timePeriod - timePassedSinceLastCheckedFlag;
        timeRemain = timeRemain < 0 ? 0 : timeRemain;
        return timeRemain;
    }

    /**
     * Null or empty keys are ignored. A null value removes the key instead of storing null, so
     * getString then returns null.
     */
    public void putString(String key, String value) {
        if (!Tools.isNullOrEmpty(key)) {
            SharedPreferences.Editor editor = prefs.edit();
            if (value == null) {
                editor.remove(key);
            } else {
                editor.putString(key, value);
            }
            editor.apply();
        }
    }

    public String getString(String key) {
        String result = null;
        if (!Tools.isNullOrEmpty(key)) {
            try {
                // A type mismatch is logged at most once per day (1000 * 60 * 60 * 24 = 86400000
                // ms) under a shared cooldown key, and null is returned.
                result = prefs.getString(key, null);
            } catch (ClassCastException e) {
                Log.wtfWithCooldown("ClassCastException", 1000 * 60 * 60 * 24L, e);
            }
        }
        return result;
    }

    public void putBoolean(String key, Boolean val) {
        if (!Tools.isNullOrEmpty(key)) {
            SharedPreferences.Editor editor = prefs.edit();
            if (val == null) {
                editor.remove(key);
            } else {
                editor.putBoolean(key, val);
            }
            editor.apply();
        }
    }

    /**
     * Three-state result: null when the key is empty or absent or holds another type, otherwise
     * the stored value. The contains check is what separates an absent key from a stored false.
     */
    public Boolean getBoolean(String key) {
        Boolean result = null;
        if (!Tools.isNullOrEmpty(key) && prefs.contains(key)) {
            try {
                result = prefs.getBoolean(key, false);
            } catch (ClassCastException e) {
                Log.wtfWithCooldown("ClassCastException", 1000 * 60 * 60 * 24L, e);
            }
        }
        return result;
    }

    private void checkFirstLaunch() {
        // The marker is written during the very first construction, so only that instance reports
        // a first launch.
        boolean directFlag = prefs.getBoolean(KEY_WAS_LAUNCHED, false);

        if (directFlag) {
            firstLaunch = false;
        } else {
            firstLaunch = true;
            prefs.edit().putBoolean(KEY_WAS_LAUNCHED, true).apply();
        }
    }

    /**
     * Uses a version-code flag under KEY_APP_LAUNCH. The flag is unset on a fresh install and
     * differs after an upgrade, so both count as a first launch after update. The flag is then
     * stamped with the current version code.
     */
    private void checkFirstLaunchAfterUpdate() {
        firstLaunchAfterUpdate = !isFlagCheckedAtThisVersionCode(KEY_APP_LAUNCH);
        if (firstLaunchAfterUpdate) {
            setFlagCheckedAtThisVersionCode(KEY_APP_LAUNCH);
        }
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    public boolean isFirstLaunchAfterUpdate() {
        return firstLaunchAfterUpdate;
    }

    /**
     * Sets "Checked at this version code" flag.
     *
     * @param key key to identify the flag
     */
    public void setFlagCheckedAtThisVersionCode(String key) {
        // Stores the current version code under the prefixed key; invalid keys are reported and
        // ignored.
        if (Tools.isNullOrEmpty(key)) {
            Log.wtf(TAG, new IllegalArgumentException("Invalid key: " + key));
        } else {
            String actualKey = KEY_PREFIX_FLAG_PER_APP_VERSION_CODE + key;
            prefs.edit().putInt(actualKey, getVersionCode()).apply();
        }
    }

    /**
     * @param key key to identify the flag
     * @return version code at which the flag was checked. 0 if the flag was never checked before
     */
    public int getVersionCodeFlagCheckedAt(String key) {
        // Returns 0 when the flag is unset, the key is invalid or the stored value has another
        // type.
        int result = 0;
        if (Tools.isNullOrEmpty(key)) {
            Log.wtf(TAG, new IllegalArgumentException("Invalid key: " + key));
        } else {
            String actualKey = KEY_PREFIX_FLAG_PER_APP_VERSION_CODE + key;
            try {
                result = prefs.getInt(actualKey, 0);
            } catch (ClassCastException e) {
                Log.wtfWithCooldown("ClassCastException", 1000 * 60 * 60 * 24L, e);
            }
        }
        return result;
    }


    /**
     * No key check here. Removing the entry makes the flag read 0, so it counts as unchecked in
     * this version.
     */
    public void clearFlagCheckedAtSomeVersionCode(String key) {
        String actualKey = KEY_PREFIX_FLAG_PER_APP_VERSION_CODE + key;
        prefs.edit().remove(actualKey).apply();
    }

    /**
     * True only when the stored version code equals the current one, so upgrading or downgrading
     * the app resets every such flag without touching preferences. An unset flag reads 0, which
     * matches only if the current version code is itself 0.
     */
    public boolean isFlagCheckedAtThisVersionCode(String key) {
        boolean result = false;
        if (Tools.isNullOrEmpty(key)) {
            Log.wtf(TAG, new IllegalArgumentException("Invalid key: " + key));
        } else {
            int storedVersionCode = getVersionCodeFlagCheckedAt(key);
            int currentVersionCode = getVersionCode();
            result = currentVersionCode == storedVersionCode;
        }
        return result;
    }

    private int getVersionCode() {
        return contextInfoManager.getVersionCode();
    }

    /**
     * Null until putGcmRegistrationId stores an id.
     */
    public String getGcmRegistrationId() {
        return prefs.getString(GCM_REG_ID, null);
    }

    /**
     * Registration counts as done only for the version code stamped by setRegisteredWithGcm, so
     * after each app update this returns true until registration succeeds again.
     */
    public boolean isNeedToResetGcmRegistration() {
        return !isFlagCheckedAtThisVersionCode(FLAG_GCM_REGISTRATION_SUCCESSFUL);
    }

    public void setRegisteredWithGcm() {
        setFlagCheckedAtThisVersionCode(FLAG_GCM_REGISTRATION_SUCCESSFUL);
    }

    public void putGcmRegistrationId(String regid) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(GCM_REG_ID, regid);
        editor.apply();
    }

    /**
     * Generated on first request and persisted. apply updates the in-memory preferences at once,
     * so later calls in the same process see the stored id even before it reaches disk.
     */
    public String getUUID() {
        String result = prefs.getString(KEY_UUID, null);
        if (result == null) {
            UUID uuid = UUID.randomUUID();
            putString(KEY_UUID, uuid.toString());
            result = uuid.toString();
        }
        return result;
    }

    /**
     * Enums are stored by toString and parsed back by each type's from method. A null enum is
     * stored as null, which removes the key.
     */
    public void putChannelListFilterUserSelection(ChannelFilterType filterType) {
        prefs.edit().putString(KEY_CHANNELS_SCREEN_FILTER_USER_SELECTION, enumToValue(filterType)).apply();
    }

    public void putGameOverviewScreenFilterUserSelection(ContentFilterType filterType, CategoryDTO game) {
        prefs.edit().putString(KEY_GAME_OVERVIEW_SCREEN_FILTER_USER_SELECTION, enumToValue(filterType)).apply();

    }

    /**
     * The stored string goes back through the enum's from method; an absent key passes null to it.
     */
    public ChannelFilterType getChannelListFilterUserSelection() {
        return ChannelFilterType.from(prefs.getString(KEY_CHANNELS_SCREEN_FILTER_USER_SELECTION, null));
    }

    public ContentFilterType getGameOverviewScreenFilterUserSelection(CategoryDTO game) {
        return ContentFilterType.from(prefs.getString(KEY_GAME_OVERVIEW_SCREEN_FILTER_USER_SELECTION, null));
    }

    /**
     * Only CHANNELS and VIDEOS have keys, and other content types are ignored. A null contentType
     * throws NullPointerException from the enum switch.
     */
    public void putSortUserSelection(ContentType contentType, SortType sortType) {
        switch (contentType) {
            case CHANNELS:
                prefs.edit().putString(KEY_CHANNEL_LIST_SORT_USER_SELECTION, enumToValue(sortType)).apply();
                break;
            case VIDEOS:
                prefs.edit().putString(KEY_VIDEO_LIST_SORT_USER_SELECTION, enumToValue(sortType)).apply();
                break;
        }
    }

    /**
     * Null when nothing is stored for the type or when the type has no key.
     */
    @Nullable
    public SortType getSortTypeUserSelection(ContentType contentType) {
        SortType sortType = null;
        switch (contentType) {
            case CHANNELS:
                sortType = SortType.from(prefs.getString(KEY_CHANNEL_LIST_SORT_USER_SELECTION, null));
                break;
            case VIDEOS:
                sortType = SortType.from(prefs.getString(KEY_VIDEO_LIST_SORT_USER_SELECTION, null));
                break;
        }
        return sortType;
    }

    /**
     * @return User selection or Default if nothing is selected
     */
    @Deprecated
    @NonNull
    public SortType getSortType(ContentType contentType) {
        // When the user made no selection, CHANNELS falls back to the channel list service default
        // and VIDEOS to the default in Constants.
        SortType resultSort = null;
        switch (contentType) {
            case CHANNELS:
                resultSort = getSortType(contentType, ChannelListsService.DEFAULT_SORT_TYPE);
                break;
            case VIDEOS:
                resultSort = getSortType(contentType, Constants.DEFAULT_VIDEO_SORT_TYPE);
                break;
        }
        return resultSort;
    }

    /**
     * The stored user selection wins; defValue is used only when it is null.
     */
    private SortType getSortType(ContentType contentType, SortType defValue) {
        SortType sortType = getSortTypeUserSelection(contentType);
        sortType = sortType != null ? sortType : defValue;
        return sortType;
    }

    /**
     * Null-tolerant conversion used for every stored enum.
     */
    private String enumToValue(Enum anEnum) {
        return anEnum == null ? null : anEnum.toString();
    }

    /**
     * Stored separately from the username, so getLastSuccessfullLogin can fall back from username
     * to email.
     */
    public void putLastSuccessfulEmail(String successfulLogin) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_LAST_SUCCESS_EMAIL, successfulLogin);
        editor.apply();
    }

    public String getLastSuccessfulEmail() {
        return prefs.getString(KEY_LAST_SUCCESS_EMAIL, "");
    }

    public void putLastSuccessfulUsername(String successfulUsername) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_LAST_SUCCESS_NAME, successfulUsername);
        editor.apply();
    }

    public String getLastSuccessfullUsername() {
        return prefs.getString(KEY_LAST_SUCCESS_NAME, "");
    }

    /**
     * Prefers the last username and falls back to the last email. Both getters default to an empty
     * string, so equals never sees null, and an empty result means neither was stored.
     */
    public String getLastSuccessfullLogin() {
        String result = getLastSuccessfullUsername();
        if (result.equals("")) {
            result = getLastSuccessfulEmail();
        }
        return result;
    }

    public void setCompactMode(boolean isCompactMode) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_APPLICATION_COMPACT_VIEW_MODE, isCompactMode);
        editor.apply();
    }

    /**
     * Compact view is on by default.
     */
    public boolean isCompactMode() {
        return prefs.getBoolean(KEY_APPLICATION_COMPACT_VIEW_MODE, true);
    }

    /**
     * Both swipe gestures default to enabled. This runs only from the constructor, so values
     * written to these keys directly through getPrefs are not seen until a new instance is made.
     */
    private void reloadValues() {
        bCanSwipeRightToDismiss = prefs.getBoolean(KEY_APPLICATION_SWIPE_RIGHT_TO_DISMISS_MODE, true);
        bCanSwipeDownToMinimize = prefs.getBoolean(KEY_APPLICATION_SWIPE_DOWN_TO_MINIMIZE_MODE, true);
    }

    public boolean isSidebarShowInLandscape() {
        return prefs.getBoolean(KEY_APPLICATION_SIDE_BAR_IN_LANDSCAPE_MODE, false);
    }

    public void setSidebarShowInLandscape(boolean isShow) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_APPLICATION_SIDE_BAR_IN_LANDSCAPE_MODE, isShow);
        editor.apply();
    }

    /**
     * Updates the cached field first, so a read right after this call returns the new value, then
     * persists it.
     */
    public void setSwipeRightToDismissMode(boolean isEnable) {
        bCanSwipeRightToDismiss = isEnable;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_APPLICATION_SWIPE_RIGHT_TO_DISMISS_MODE, isEnable);
        editor.apply();
    }

    public boolean isSwipeRightToDismissMode() {
        return bCanSwipeRightToDismiss;
    }

    public void setSwipeDownToMinimizeMode(boolean isEnable) {
        bCanSwipeDownToMinimize = isEnable;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_APPLICATION_SWIPE_DOWN_TO_MINIMIZE_MODE, isEnable);
        editor.apply();
    }

    public boolean isSwipeDownToMinimizeMode() {
        return bCanSwipeDownToMinimize;
    }

    public void setAutoMinimizePlayerMode(boolean isAutoMinimizePlayerMode) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_APPLICATION_AUTO_MINIMIZE_PLAYER_MODE, isAutoMinimizePlayerMode);
        editor.apply();
    }

    public void setExternalPlayerMode(boolean allowExternalPlayer) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_APPLICATION_EXTERNAL_PLAYER_MODE, allowExternalPlayer);
        editor.apply();
    }

    /**
     * External player, auto-minimize and external-link warnings default to on; chat time stamps,
     * notifications and the landscape sidebar default to off.
     */
    public boolean isExternalPlayerMode() {
        return prefs.getBoolean(KEY_APPLICATION_EXTERNAL_PLAYER_MODE, true);
    }

    public void setExternalLinksWarningMode(boolean isExternalLinksWarningMode) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_APPLICATION_EXTERNAL_LINKS_WARNING_MODE, isExternalLinksWarningMode);
        editor.apply();
    }

    public boolean isAutoMinimizePlayerMode() {
        return prefs.getBoolean(KEY_APPLICATION_AUTO_MINIMIZE_PLAYER_MODE, true);
    }

    public boolean isExternalLinksWarningMode() {
        return prefs.getBoolean(KEY_APPLICATION_EXTERNAL_LINKS_WARNING_MODE, true);
    }

    public void setChatTimeStampState(boolean isDisplayed) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_APPLICATION_CHAT_TIME_STAMP_MODE, isDisplayed);
        editor.apply();
    }

    public boolean isChatTimeStampDisplayed() {
        return prefs.getBoolean(KEY_APPLICATION_CHAT_TIME_STAMP_MODE, false);
    }

    public void setReceiveNotificationsState(boolean isActive) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_APPLICATION_CHANNEL_RECEIVE_NOTIFICATIONS, isActive);
        editor.apply();
    }

    public boolean isReceiveNotificationsActive() {
        return prefs.getBoolean(KEY_APPLICATION_CHANNEL_RECEIVE_NOTIFICATIONS, false);
    }

    public void setChatFontSize(int fontSize) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_APPLICATION_CHAT_FONT_SIZE, fontSize);
        editor.apply();
    }

    /**
     * Defaults to 1. The value is stored as given, with no range check.
     */
    public int getChatFontSize() {
        return prefs.getInt(KEY_APPLICATION_CHAT_FONT_SIZE, 1);
    }

    /**
     * A null argument removes the key, which reads back as not hidden.
     */
    public void putHideDockedMenu(Boolean hide) {
        SharedPreferences.Editor editor = prefs.edit();
        if (hide == null) {
            editor.remove(HIDE_DOCKED_MENU);
        } else {
            editor.putBoolean(HIDE_DOCKED_MENU, hide);
        }
        editor.apply();
    }

    public boolean isHideDockedMenu() {
        return prefs.getBoolean(HIDE_DOCKED_MENU, false);
    }

    /**
     * Stores the comment trimmed; null removes the stored comment through putString.
     */
    public void putUserFeedbackComment(FeedbackComment feedback) {
        putString(USER_FEEDBACK_COMMENT, feedback == null ? null : feedback.getComment().trim());
    }

    /**
     * Always returns a new object; its text is null when nothing is stored.
     */
    public FeedbackComment getUserFeedbackComment() {
        FeedbackComment feedbackComment = new FeedbackComment();
        feedbackComment.setText(getString(USER_FEEDBACK_COMMENT));
        return feedbackComment;
    }

    /**
     * Shown until setMenuWelcomeShown is called once. This flag is not tied to the version code,
     * so it survives updates.
     */
    public boolean isNeedToShowMenuWelcome() {
        return !prefs.getBoolean(FLAG_WELCOME_MESSAGE_SHOWN, false);
    }

    public void setMenuWelcomeShown() {
        prefs.edit().putBoolean(FLAG_WELCOME_MESSAGE_SHOWN, true).apply();
    }

    /**
     * Rating is tracked per version code, so after an update the app counts as not rated again.
     */
    public boolean isAppRatedInThisVersion() {
        return isFlagCheckedAtThisVersionCode(FLAG_FEEDBACK_APP_RATED);
    }

    public void setAppRatedInThisVersion() {
        setFlagCheckedAtThisVersionCode(FLAG_FEEDBACK_APP_RATED);
    }

    public void clearAppRatedInThisVersion() {
        clearFlagCheckedAtSomeVersionCode(FLAG_FEEDBACK_APP_RATED);
    }

    /**
     * The feedback cooldown uses a time flag: this method stamps the current time, and the next
     * two measure against the 900000 ms window.
     */
    public void setUserFeedbackCommentSent() {
        setFlagCheckedAtThisTime(FLAG_FEEDBACK_COMMENT_SENT);
    }

    public boolean isUserFeedbackCommentCooldown() {
        return isFlagCheckedInLastTimePeriod(FLAG_FEEDBACK_COMMENT_SENT, USER_FEEDBACK_COMMENT_COOLDOWN);
    }

    public long getUserFeedbackCommentCooldown() {
        return getFlagCooldownTimeRemaining(FLAG_FEEDBACK_COMMENT_SENT, USER_FEEDBACK_COMMENT_COOLDOWN);
    }

    /**
     * Stored as Gson JSON. A null info becomes a null string, which removes the key.
     */
    public void putGcmApiRegistrationInfo(@Nullable GcmApiRegistrationInfo gcmApiRegistrationInfo) {
        Gson gson = new Gson();
        String json = gcmApiRegistrationInfo == null ? null : gson.toJson(gcmApiRegistrationInfo);
        prefs.edit().putString(GCM_API_REGISTRATION_INFO, json).apply();
    }

    @Nullable
    public GcmApiRegistrationInfo getGcmApiRegistrationInfo() {
        GcmApiRegistrationInfo result = null;
        String json = prefs.getString(GCM_API_REGISTRATION_INFO, null);
        if (json == null) {
            result = null;
        } else {
            // A value Gson cannot parse is removed, so later reads return null at once instead of
            // failing again, and the failure is reported.
            try {
                Gson gson = new Gson();
                result = gson.fromJson(json, GcmApiRegistrationInfo.class);
            } catch (Exception e) {
                putGcmApiRegistrationInfo(null);
                Log.wtf(TAG, e);
            }
        }
        return result;
    }

    /**
     * String accessors that share keys with the PlaybackMode overloads: this one reads the LOCAL
     * key and getPreferredRenditionCast reads the CAST key. Both default to an empty string.
     */
    public String getPreferredRendition() {
        return prefs.getString(PREFFERED_RENDITION_LOCAL, EMPTY_STRING);
    }

    public void putPreferredRendition(String rendition) {
        prefs.edit().putString(PREFFERED_RENDITION_LOCAL, rendition).apply();
    }

    public String getPreferredRenditionCast() {
        return prefs.getString(PREFFERED_RENDITION_CAST, EMPTY_STRING);
    }

    public void putPreferredRenditionCast(String rendition) {
        prefs.edit().putString(PREFFERED_RENDITION_CAST, rendition).apply();
    }

    /**
     * Stores the rendition's code under the key for the mode. A null rendition removes the key,
     * and a mode without a key stores nothing.
     */
    public void putPreferredRendition(@Nullable Rendition rendition, PlaybackMode playbackMode) {
        String key = getKey(playbackMode);
        if (key != null) {
            String value = rendition == null ? null : rendition.getCode();
            prefs.edit().putString(key, value).apply();
        }
    }

    /**
     * Builds a Rendition from the stored code. Returns null when the mode has no key or the stored
     * code is null or empty.
     */
    @Nullable
    public Rendition getPreferredRendition(PlaybackMode playbackMode) {
        Rendition result = null;
        String key = getKey(playbackMode);
        if (key != null) {
            String value = prefs.getString(key, null);
            if (!Tools.isNullOrEmpty(value)) {
                result = new Rendition(value);
            }
        }
        return result;
    }

    /**
     * Maps the three modes to their keys. Any other mode yields null, and a null mode throws
     * NullPointerException from the switch.
     */
    private String getKey(PlaybackMode playbackMode) {
        String result = null;
        switch (playbackMode) {
            case CAST:
                result = PREFFERED_RENDITION_CAST;
                break;
            case AUDIO_ONLY:
                result = PREFFERED_RENDITION_AUDIO;
                break;
            case LOCAL:
                result = PREFFERED_RENDITION_LOCAL;
                break;
        }
        return result;
    }

    /**
     * Stored as JSON text under LoadingTarget.TAG. A JSONException while building the object is
     * swallowed, and the earlier stored target stays unchanged.
     */
    public void putLastLoadingTarget(LoadingTarget loadingTarget) {
        try {
            JSONObject obj = loadingTarget.createJSONObject();
            String jsonString = obj.toString();

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(LoadingTarget.TAG, jsonString);
            editor.apply();
        } catch (JSONException ignore) {
        }
    }

    /**
     * Null when nothing is stored or when the stored text cannot be parsed as JSON.
     */
    public LoadingTarget getLastLoadingTarget() {
        LoadingTarget loadingTarget = null;
        try {
            String string = prefs.getString(LoadingTarget.TAG, null);
            if (string != null) {
                JSONObject loadingTargetJsonObj = new JSONObject(string);
                loadingTarget = new LoadingTarget(loadingTargetJsonObj);
            }
        } catch (JSONException ignore) {
        }
        return loadingTarget;
    }

    public String getConstBrightCovePublisherId() {
        return context.getString(R.string.brightcove_publisher_id);
    }

    // --------------
    // CastAPI
    // --------------
    public void putCastSessionId(String sessionId) {
        // Session and route ids default to null, and a null argument removes the key.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_CAST_SESSION_ID, sessionId);
        editor.apply();
    }

    public String getCastSessionId() {
        return prefs.getString(KEY_CAST_SESSION_ID, null);
    }

    public void putCastRouteId(String routeId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_CAST_ROUTE_ID, routeId);
        editor.apply();
    }

    public String getCastRouteId() {
        return prefs.getString(KEY_CAST_ROUTE_ID, null);
    }

    public void putCastSsid(String ssid) {
        prefs.edit().putString(KEY_CAST_SSID, ssid).apply();
    }

    /**
     * Defaults to an empty string, unlike the session and route ids.
     */
    public String getCastSsid() {
        return prefs.getString(KEY_CAST_SSID, EMPTY_STRING);
    }

    /**
     * Long.MIN_VALUE is the removal sentinel; afterwards getCastMediaEnd returns -1, so callers
     * see -1 when no end is stored.
     */
    public void putCastMediaEnd(long ts) {
        if (ts == Long.MIN_VALUE) {
            prefs.edit().remove(KEY_CAST_MEDIA_END).apply();
        } else {
            prefs.edit().putLong(KEY_CAST_MEDIA_END, ts).apply();
        }
    }

    public long getCastMediaEnd() {
        return prefs.getLong(KEY_CAST_MEDIA_END, -1);
    }

    /**
     * flags is a bitmask of the CLEAR_ constants, and 0 (CLEAR_ALL) clears all four items.
     * Example: CLEAR_ROUTE | CLEAR_WIFI = 3 clears the route id and the SSID. It keeps the session
     * id (3 & 4 = 0) and the media end (3 & 8 = 0). A value made only of bits outside 1, 2, 4 and
     * 8, such as 16, clears nothing.
     */
    public final void clearCastConnectionInfo(int flags) {
        Log.d(TAG, "clearCastConnectionInfo(): Clearing persisted data for " + flags);
        if (flags == 0 || (flags & CLEAR_SESSION) > 0) {
            putCastSessionId(null);
        }
        if (flags == 0 || (flags & CLEAR_ROUTE) > 0) {
            putCastRouteId(null);
        }
        if (flags == 0 || (flags & CLEAR_WIFI) > 0) {
            putCastSsid(null);
        }
        if (flags == 0 || (flags & CLEAR_MEDIA_END) > 0) {
            putCastMediaEnd(Long.MIN_VALUE);
        }
    }

    /**
     * One-way marker: set once cast is used and never cleared by this class.
     */
    public void putCastUsed() {
        prefs.edit().putBoolean(KEY_CAST_USED, true).apply();
    }

    public boolean isCastUsed() {
        return prefs.getBoolean(KEY_CAST_USED, false);
    }

    /**
     * Rebuilt from a language and an optional country. An empty or missing language gives null,
     * whatever the country key holds.
     */
    @Nullable
    public Locale getPreferredLocale() {
        Locale result = null;
        String language = prefs.getString(PREFERRED_LOCALE, null);
        String country = prefs.getString(PREFERED_COUNTRY, null);
        if (!Tools.isNullOrEmpty(language)) {
            if (!Tools.isNullOrEmpty(country)) {
                result = new Locale(language, country);
            } else {
                result = new Locale(language);
            }
        }
        return result;
    }

    /**
     * Example: Locale en_US stores "en" and "US", while a language-only locale stores an empty
     * country and reads back language-only. Passing null removes only the language key, which is
     * enough for getPreferredLocale to return null. The two writes are separate applies, not one
     * edit.
     */
    public void savePreferredLocale(@Nullable Locale defaultLanguage) {
        if (defaultLanguage == null) {
            prefs.edit().remove(PREFERRED_LOCALE).apply();
        } else {
            prefs.edit().putString(PREFERRED_LOCALE, defaultLanguage.getLanguage()).apply();
            prefs.edit().putString(PREFERED_COUNTRY, defaultLanguage.getCountry()).apply();
        }
    }

    /**
     * Same storage scheme as savePreferredLocale, under the chat language and region keys.
     */
    public void savePreferredChatLocale(@Nullable Locale defaultLanguage) {
        if (defaultLanguage == null) {
            prefs.edit().remove(KEY_APPLICATION_CHAT_PREFERRED_LANG).apply();
        } else {
            prefs.edit().putString(KEY_APPLICATION_CHAT_PREFERRED_LANG, defaultLanguage.getLanguage()).apply();
            prefs.edit().putString(KEY_APPLICATION_CHAT_PREFERRED_LANG_COUNTRY, defaultLanguage.getCountry()).apply();
        }
    }

    @Nullable
    public Locale getPreferredChatLocale() {
        Locale result = null;
        String language = prefs.getString(KEY_APPLICATION_CHAT_PREFERRED_LANG, null);
        String country = prefs.getString(KEY_APPLICATION_CHAT_PREFERRED_LANG_COUNTRY, null);
        if (!Tools.isNullOrEmpty(language)) {
            if (!Tools.isNullOrEmpty(country)) {
                result = new Locale(language, country);
            } else {
                result = new Locale(language);
            }
        }
        return result;
    }

    /**
     * Never returns null; an unset or null text reads as an empty string.
     */
    public String getSearchText() {
        return searchText == null ? "" : searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public int getSearchTabPos() {
        return searchTabPos;
    }

    public void setSearchTabPos(int searchTabPos) {
        this.searchTabPos = searchTabPos;
    }

    /**
     * The boxed result comes from a primitive read, so it is never null; it defaults to false.
     */
    public Boolean isAudiOnlyApplied() {
        return prefs.getBoolean(AUDIO_ONLY_APPLYED, false);
    }

    public void setAudiOnly(boolean audiOnlyApplyed) {
        prefs.edit().putBoolean(AUDIO_ONLY_APPLYED, audiOnlyApplyed).apply();
    }

    /**
     * Reads default to an empty string when no channel name is stored.
     */
    public void setChannelName(String channelName) {
        prefs.edit().putString(CHANNEL_NAME, channelName).apply();
    }

    public String getChannelName() {
        return prefs.getString(CHANNEL_NAME, "");
    }

    /**
     * Reads default to an empty string when no screen name is stored.
     */
    public void setLastScreen(String lastScreen) {
        prefs.edit().putString(LAST_SCREEN, lastScreen).apply();
    }

    public String getLastScreen() {
        return prefs.getString(LAST_SCREEN, "");
    }

    public void setToastGravity(int gravity) {
        toastGravity = gravity;
    }

    public int getToastGravity() {
        return toastGravity;
    }

    public boolean isHomeScreenApllied() {
        return prefs.getBoolean(HOME_SCREEN_PLAYER_APPLIED, false);
    }

    public void setHomeScreenApplied(boolean homeScreenApllied) {
        prefs.edit().putBoolean(HOME_SCREEN_PLAYER_APPLIED, homeScreenApllied).apply();
    }

    /**
     * Persisted, so the flag outlives the process until it is set again.
     */
    public boolean toChangePlaybackMode() {
        return prefs.getBoolean(CHANGE_PLAYBACK_MODE, false);
    }

    public void setChangePlaybackMode(boolean changePlaybackMode) {
        prefs.edit().putBoolean(CHANGE_PLAYBACK_MODE, changePlaybackMode).apply();
    }

    public boolean switchFromMainActivity() {
        return prefs.getBoolean(SWITCH_FROM_MAIN_ACTIVITY, false);
    }

    public void setSwitchFromMainActivity(boolean switchFromMainActivity) {
        prefs.edit().putBoolean(SWITCH_FROM_MAIN_ACTIVITY, switchFromMainActivity).apply();
    }

    public void setHomePlayerWasClosed(boolean wasClosed) {
        prefs.edit().putBoolean(HOME_PLAYER_WAS_CLOSED, wasClosed).apply();
    }

    /**
     * The default is false: a home player never shown was never closed, so a notification tap can
     * open its video.
     */
    public boolean wasHomePlayerClosed() {
        return prefs.getBoolean(HOME_PLAYER_WAS_CLOSED, false);
    }
}
