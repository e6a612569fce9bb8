/*
 * Static helpers for Chromecast playback. They turn cast and connection exceptions into toast
 * messages and send hardware volume keys to the cast device while a session is connected. They
 * convert a MediaInfo to and from a Bundle so it can travel in intents, and pull the video id,
 * URL, VideoDTO and image URLs out of a MediaInfo. They also render MediaStatus, channel-result,
 * Cast status and audio-focus codes as readable strings. The volume and remote-media helpers fetch
 * the shared VideoCastManager from ApplicationTv, while toasts and the no-title fallback use the
 * Context held by Container. toBundle and toMediaInfo share one set of keys, so a bundle written
 * by the first is read back by the second; putIntoBundle and getFromBundle wrap that pair under
 * the "media" key.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.global.Constants;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.VideoCastManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions.CastException;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions.NoConnectionException;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions.TransientNetworkDisconnectionException;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.custom.MetadataKeys;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.utils.LogUtils;
import com.ixnevio.azubutv.screens.channel.manager.playback.rendition.legacy.VideoSelector;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.images.WebImage;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members; the private constructor stops instances from being made.
 */
public class CastUtils {

    private static final String TAG = LogUtils.makeLogTag(CastUtils.class);

    /**
     * Bundle keys written by toBundle and read back by toMediaInfo. Renaming one of these breaks
     * bundles already stored in intents, because the reader would no longer find the value.
     */
    private static final String MEDIA_TYPE = "media-type";
    private static final String KEY_CUSTOM_DATA = "custom-data";

    private static final String KEY_IMAGES = "images";

    private static final String KEY_CONTENT_TYPE = "content-type";
    /**
     * Holds the MediaInfo content id, which extractVideoUrl also treats as the video URL.
     */
    private static final String KEY_URL = "movie-urls";
    private static final String KEY_STREAM_TYPE = "stream-type";

    /**
     * Named results for the integer codes passed to castStatusCodeToEnum; WTF is what that method
     * returns for any code it does not list.
     */
    public enum CastStatusCodes {
        SUCCESS,
        NETWORK_ERROR,
        TIMEOUT,
        INTERRUPTED,
        AUTHENTICATION_FAILED,
        INVALID_REQUEST,
        CANCELED,
        NOT_ALLOWED,
        APPLICATION_NOT_FOUND,
        APPLICATION_NOT_RUNNING,
        MESSAGE_TOO_LARGE,
        MESSAGE_SEND_BUFFER_TOO_FULL,
        INTERNAL_ERROR,
        UNKNOWN_ERROR,

        WTF
    }

    private CastUtils() {}

    /**
     * Logs the exception, then picks a toast text by exception type. A
     * TransientNetworkDisconnectionException is tested first so that it gets the retry message
     * rather than the plain no-connection one. Every other exception falls through to the generic
     * failure text.
     */
    public static void reportError(Exception e) {
        Log.w(TAG, e);

        int messageId = -1;

        if (e instanceof TransientNetworkDisconnectionException) {
            messageId = R.string.err_cast_no_connection_transient_retry;
        } else if (e instanceof NoConnectionException) {
            messageId = R.string.err_cast_no_connection;
        } else if (e instanceof RuntimeException || e instanceof IOException || e instanceof CastException) {
            messageId = R.string.err_failed_to_perform_action;
        } else {
            messageId = R.string.err_failed_to_perform_action;
        }

        // Resource ids are positive, so this only skips the toast while messageId still holds its
        // initial -1.
        if (messageId > 0) {
            showToast(messageId);
        }
    }

    /**
     * Toast.makeText needs a thread with a Looper, so callers normally invoke this from the main
     * thread.
     */
    public static void showToast(int resId) {
        Context context = Container.getInstance().getContext();
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void showToast(String msg) {
        Context context = Container.getInstance().getContext();
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true, meaning the event was consumed, only when a cast session is connected, the key
     * is volume up or down, and onCastVolumeChange reports it handled. Both ACTION_DOWN and
     * ACTION_UP events reach this method, but only the down event changes the volume. The up event
     * still gets the same consumed-or-not answer, so the up and down halves of a key press are
     * treated alike.
     */
    public static boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;

        if (ApplicationTv.getInstance().getCastManager().isConnected()) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    result = onCastVolumeChange(Constants.VOLUME_INCREMENT, event.getAction() == KeyEvent.ACTION_DOWN);
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    // The same step is negated for volume down, so a single increment constant
                    // serves both directions.
                    result = onCastVolumeChange(-Constants.VOLUME_INCREMENT, event.getAction() == KeyEvent.ACTION_DOWN);
                    break;
            }
        }

        return result;
    }

    /**
     * The volume is changed in both branches. The branch only decides the return value: false when
     * a reliable remote control client is present and the device is playing, so the key can also
     * go on to that client; true otherwise.
     */
    private static boolean onCastVolumeChange(double volumeIncrement, boolean isDown) {
        boolean result = false;
        boolean shouldPassToRemoteControlClient = isShouldPassKeystrokeToRemoteControlClient();

        if (!shouldPassToRemoteControlClient) {
            incrementVolume(volumeIncrement, isDown);
            result = true;
        } else {
            incrementVolume(volumeIncrement, isDown);
            result = false;
        }

        return result;
    }

    /**
     * Whether the keystroke should also be passed on to the remote control client:
     * true when a reliable one is available and the cast device is playing.
     */
    private static boolean isShouldPassKeystrokeToRemoteControlClient() {
        // Both the client check and PLAYER_STATE_PLAYING must hold; paused, buffering or idle
        // playback keeps the keystroke with this app.
        VideoCastManager castManager = ApplicationTv.getInstance().getCastManager();
        return isReliableRemoteControlClientAvailable()
                && castManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_PLAYING;
    }

    /**
     * Whether the cast manager has a remote control client and the device runs
     * Android Jelly Bean (API 16) or later.
     */
    private static boolean isReliableRemoteControlClientAvailable() {
        VideoCastManager castManager = ApplicationTv.getInstance().getCastManager();
        return castManager.isRemoteControlClientAvailable() && Build.VERSION.SDK_INT >= 16;
    }

    /**
     * Increments the volume on the cast device when the key is pressed down.
     */
    private static void incrementVolume(double volumeIncrement, boolean isUp) {
        VideoCastManager castManager = ApplicationTv.getInstance().getCastManager();

        // isUp receives onCastVolumeChange's isDown flag, so the increment runs for ACTION_DOWN
        // events. Cast and connection failures are shown to the user through reportError, and any
        // other exception is only logged.
        if (isUp) {
            try {
                castManager.incrementVolume(volumeIncrement);
            } catch (CastException e) {
                reportError(e);
            } catch (TransientNetworkDisconnectionException e) {
                reportError(e);
            } catch (NoConnectionException e) {
                reportError(e);
            } catch (Exception e) {
                Log.wtf(TAG, e);
            }
        }
    }

    /**
     * Deserializes the {@link MediaInfo} object stored under the "media" key of the bundle.
     *
     * @param b
     *            bundle that was passed with the intent
     * @return media info object
     */
    public static MediaInfo getFromBundle(Bundle b) {
        if (b == null) {
            return null;
        }

        MediaInfo mediaInfo = null;
        // A missing "media" entry makes getBundle return null, and toMediaInfo then returns null
        // too.
        Bundle mediaWrapper = b.getBundle("media");

        mediaInfo = toMediaInfo(mediaWrapper);
        return mediaInfo;
    }

    public static void putIntoBundle(Bundle b, MediaInfo mediaInfo) {
        // Does nothing when either argument is null, so a caller cannot tell whether anything was
        // stored.
        if (b != null && mediaInfo != null) {
            b.putBundle("media", toBundle(mediaInfo));
        }
    }

    public static Bundle toBundle(MediaInfo media) {
        if (media == null) {
            return null;
        }

        Bundle wrapper = null;

        MediaMetadata mMetadata = media.getMetadata();

        wrapper = new Bundle();
        // Every key in both MetadataKeys lists is written even when absent, so missing strings
        // travel as null and missing ints as whatever getInt returns.
        wrapper.putInt(MEDIA_TYPE, mMetadata.getMediaType());
        for (String key : MetadataKeys.allStringValueKeys) {
            wrapper.putString(key, mMetadata.getString(key));
        }
        for (String key : MetadataKeys.allIntValueKeys) {
            wrapper.putInt(key, mMetadata.getInt(key));
        }

        wrapper.putString(KEY_URL, media.getContentId());
        wrapper.putString(KEY_CONTENT_TYPE, media.getContentType());
        wrapper.putInt(KEY_STREAM_TYPE, media.getStreamType());

        if (!mMetadata.getImages().isEmpty()) {
            ArrayList<String> imageUris = new ArrayList<String>();
            for (WebImage image : mMetadata.getImages()) {
                // An image without a URL is stored as an empty string instead of being dropped,
                // which keeps each list position equal to the image index that getImageUrl looks
                // up.
                imageUris.add(image.getUrl() != null ? image.getUrl().toString() : "" );
            }
            wrapper.putStringArrayList(KEY_IMAGES, imageUris);
        }

        JSONObject customData = media.getCustomData();
        if (customData != null) {
            // The custom data travels as its JSON text, because a Bundle cannot hold a JSONObject;
            // toMediaInfo parses it back.
            wrapper.putString(KEY_CUSTOM_DATA, customData.toString());
        }
        return wrapper;
    }

    /**
     * Constructs and returns the {@link MediaInfo} that is encoded in the {@code bundle}
     * parameter. This is the reverse operation of {@link #toBundle(MediaInfo)} method.
     */
    public static MediaInfo toMediaInfo(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        MediaInfo mediaInfo = null;
        // Bundle.getInt returns 0 for a key that was never written, so a bundle not made by
        // toBundle still yields a MediaMetadata. The same holds for the int keys below and the
        // stream type.
        MediaMetadata metadata = new MediaMetadata(bundle.getInt(MEDIA_TYPE));
        for (String key : MetadataKeys.allStringValueKeys) {
            metadata.putString(key, bundle.getString(key));
        }
        for (String key : MetadataKeys.allIntValueKeys) {
            metadata.putInt(key, bundle.getInt(key));
        }

        ArrayList<String> images = bundle.getStringArrayList(KEY_IMAGES);
        if (images != null && !images.isEmpty()) {
            for (String url : images) {
                Uri uri = Uri.parse(url);
                metadata.addImage(new WebImage(uri));
            }
        }

        String jsonObjectString = bundle.getString(KEY_CUSTOM_DATA);

        JSONObject jsonObject = null;

        // If the custom data is malformed JSON, the error is logged and the MediaInfo is built
        // with null custom data, so extractVideo will later return null for it.
        if (!TextUtils.isEmpty(jsonObjectString)) {
            try {
                jsonObject = new JSONObject(jsonObjectString);
            } catch (JSONException e) {
                Log.wtf(TAG, "Failed to deserialize the custom data string: custom data= " + jsonObjectString, e);
            }
        }

        mediaInfo = new MediaInfo.Builder(bundle.getString(KEY_URL))
                .setStreamType(bundle.getInt(KEY_STREAM_TYPE))
                .setContentType(bundle.getString(KEY_CONTENT_TYPE))
                .setMetadata(metadata)
                .setCustomData(jsonObject)
                .build();

        return mediaInfo;
    }

    /**
     * imageSize is used as a list index, not as a pixel size. With two images, index 1 returns the
     * second image's URL and index 2 returns an empty string.
     */
    public static String getImageUrl(MediaInfo info, int imageSize) {
        MediaMetadata mm = info.getMetadata();
        String imageUrl = "";

        if (mm != null && mm.getImages().size() > imageSize) {
            Uri url = mm.getImages().get(imageSize).getUrl();
            imageUrl = url != null ? url.toString() : "";
        }

        return imageUrl;
    }

    /**
     * Rebuilds the VideoDTO from the MediaInfo custom data. It returns null when info or its
     * custom data is null, or when the JSON does not parse.
     */
    public static VideoDTO extractVideo(MediaInfo info) {
        VideoDTO resultVideo = null;

        if (info != null) {
            JSONObject customData = info.getCustomData();
            if (customData != null) {
                try {
                    VideoDTO vid = new VideoDTO(customData);
                    resultVideo = vid;
                } catch (JSONException e) {
                    Log.wtf(TAG, new Throwable("Failed to deserialize VideoDTO obtained from Cast library", e));
                }
            }
        }

        return resultVideo;
    }

    /**
     * Returns 0 for a null info or null metadata; equalsId treats 0 as "no id".
     */
    public static int extractVideoId(MediaInfo info) {
        int id = 0;

        if (info != null) {
            MediaMetadata metadata = info.getMetadata();
            if (metadata != null) {
                // A missing id is logged but not treated as fatal; the read below still runs and
                // decides the result.
                if (!metadata.containsKey(MetadataKeys.ID)) {
                    Log.wtf(TAG, new Throwable("MediaMetadata does not contain video id"));
                }
                id = metadata.getInt(MetadataKeys.ID);
            }
        }

        return id;
    }


    /**
     * @return the content id of the media info, or an empty string if there is none.
     */
    public static String extractVideoUrl(MediaInfo info) {
        if (info == null) {
            return "";
        }

        String videoUrl = info.getContentId();

        if (videoUrl == null) {
            return "";
        }

        return videoUrl;
    }

    /**
     * @return TRUE if both of specified param objects are not null and both have api video id
     *         and if these ids are equal.
     */
    public static boolean equalsId(VideoDTO video, MediaInfo mediaInfo) {
        // Ids of 0 never match, so two videos that both lack an id are reported as different.
        if (video != null && mediaInfo != null) {
            int videoId = video.getId();
            int mediaInfoId = extractVideoId(mediaInfo);

            if (videoId != 0 && mediaInfoId != 0) {
                return videoId == mediaInfoId;
            }
        }

        return false;
    }

    /**
     * Each link in the chain getMediaInfo, getMediaMetadata and this method returns null when the
     * step before it did, so a disconnected manager yields null here rather than an exception.
     */
    public static String getCastActiveRendition(VideoCastManager castManager) {
        MediaMetadata mediaMetadata = getMediaMetadata(castManager);

        if (mediaMetadata == null) {
            return null;
        }

        // The active rendition is read from the "bitrate_category" metadata string, which this
        // class's bundle round trip does not write itself.
        return mediaMetadata.getString("bitrate_category");
    }

    public static MediaMetadata getMediaMetadata(VideoCastManager machine) {
        MediaInfo mediaInfo = getMediaInfo(machine);

        if (mediaInfo == null) {
            return null;
        }

        return mediaInfo.getMetadata();
    }

    public static MediaInfo getMediaInfo(VideoCastManager manager) {
        MediaInfo mediaInfo = null;

        try {
            // Connection exceptions are swallowed, so callers must handle a null result instead of
            // a try/catch.
            mediaInfo = manager.getRemoteMediaInformation();
        } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
            // not connected: no media info available
        }

        return mediaInfo;
    }

    public static String createTitle(VideoDTO video) {
        return createTitle(new VideoSelector(video));
    }

    /**
     * The title is chosen in this order: the selector's own title, then the owner's username, then
     * the localized no-title text. A null user skips straight to the no-title text.
     */
    public static String createTitle(VideoSelector videoSelector) {
        String title;

        if (!Tools.isNullOrEmpty(videoSelector.getTitle())) {
            title = videoSelector.getTitle();
        } else {
            if (videoSelector.getUser() != null && !Tools.isNullOrEmpty(videoSelector.getUser().getUsername())) {
                title = videoSelector.getUser().getUsername();
            } else {
                title = Container.getInstance().getContext().getString(R.string.str_no_title);
            }
        }

        return title;
    }

    /**
     * Moves the position back by REWIND_ON_SWITCH_MS and returns 0 whenever the result would be
     * less than one more rewind step. Written with R for that constant: position 3R returns 2R;
     * position 1.5R gives 0.5R, which is below R, so it returns 0; position 0.5R goes negative and
     * returns 0.
     */
    public static int calcRewind(int position) {
        int resultPosition = position - Constants.REWIND_ON_SWITCH_MS;

        if (resultPosition < 0) {
            resultPosition = 0;
        } else {
            if (resultPosition - Constants.REWIND_ON_SWITCH_MS < 0) {
                resultPosition = 0;
            }
        }

        return resultPosition;
    }

    /**
     * Builds a multi-line debug dump of the status. The idle reason line is added only in the idle
     * state, because other states carry no meaningful idle reason.
     */
    public static String toString(MediaStatus mediaStatus) {
        String result;

        if (mediaStatus != null) {
            result = "MediaStatus:\n";
            result += "State: " + playerStateToString(mediaStatus.getPlayerState()) + "\n";
            if (mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE) {
                result += "Idle reason: " + idleReasonToString(mediaStatus.getIdleReason()) + "\n";
            }
            result += "Stream position: " + mediaStatus.getStreamPosition() + "\n";
            result += "Stream volume: " + mediaStatus.getStreamVolume() + "\n";
            result += "Supported media commands: " + getSupportedMediaCommands(mediaStatus) + "\n";
            result += "MediaInfo: " + mediaStatus.getMediaInfo();
        } else {
            result = "MediaStatus is null!";
        }

        return result;
    }

    public static String getSupportedMediaCommands(MediaStatus mediaStatus) {
        String result = "";

        // A local class pairs each command bitmask with its printable name, so the loop below can
        // test and label each one in a single pass.
        class Command {
            long bitmask;
            String name;

            Command(long bitmask, String name) {
                this.bitmask = bitmask;
                this.name = name;
            }
        }

        Command[] commands = {
                new Command(MediaStatus.COMMAND_PAUSE,              "COMMAND_PAUSE"),
                new Command(MediaStatus.COMMAND_SEEK,               "COMMAND_SEEK"),
                new Command(MediaStatus.COMMAND_SKIP_BACKWARD,      "COMMAND_SKIP_BACKWARD"),
                new Command(MediaStatus.COMMAND_SKIP_FORWARD,       "COMMAND_SKIP_FORWARD"),
                new Command(MediaStatus.COMMAND_SET_VOLUME,         "COMMAND_SET_VOLUME"),
                new Command(MediaStatus.COMMAND_TOGGLE_MUTE,        "COMMAND_TOGGLE_MUTE"),
        };

        for (Command c : commands) {
            if (mediaStatus.isMediaCommandSupported(c.bitmask)) {
                result += c.name + ", ";
            }
        }

        // Cuts the text at the last comma to remove the trailing ", ". If pause and seek are
        // supported, "COMMAND_PAUSE, COMMAND_SEEK, " becomes "COMMAND_PAUSE, COMMAND_SEEK". With
        // no supported command the result stays an empty string.
        if (result.contains(",")) {
            result = result.substring(0, result.lastIndexOf(","));
        }

        return result;
    }

    public static String playerStateToString(int playerState) {
        switch (playerState) {
            case MediaStatus.PLAYER_STATE_UNKNOWN:
                return "PLAYER_STATE_UNKNOWN";
            case MediaStatus.PLAYER_STATE_IDLE:
                return "PLAYER_STATE_IDLE";
            case MediaStatus.PLAYER_STATE_PLAYING:
                return "PLAYER_STATE_PLAYING";
            case MediaStatus.PLAYER_STATE_PAUSED:
                return "PLAYER_STATE_PAUSED";
            case MediaStatus.PLAYER_STATE_BUFFERING:
                return "PLAYER_STATE_BUFFERING";
            default:
                // Unknown states still return text that includes the raw number, so a log line
                // keeps the value.
                return "PLAYER STATE " + playerState + " WTF???";
        }
    }

    public static String idleReasonToString(int idleReason) {
        switch (idleReason) {
            case MediaStatus.IDLE_REASON_NONE:
                return "IDLE_REASON_NONE";
            case MediaStatus.IDLE_REASON_FINISHED:
                return "IDLE_REASON_FINISHED";
            case MediaStatus.IDLE_REASON_CANCELED:
                return "IDLE_REASON_CANCELED";
            case MediaStatus.IDLE_REASON_INTERRUPTED:
                return "IDLE_REASON_INTERRUPTED";
            case MediaStatus.IDLE_REASON_ERROR:
                return "IDLE_REASON_ERROR";
            default:
                return "IDLE REASON " + idleReason + " WTF???";
        }
    }

    // maps the Cast library's integer status codes to CastStatusCodes
    public static CastStatusCodes castStatusCodeToEnum(int statusCode) {
        // Each code listed here maps to its matching constant, and any other value maps to
        // CastStatusCodes.WTF, so callers always get a non-null result.
        switch (statusCode) {
            case 0:    return CastStatusCodes.SUCCESS;
            case 7:    return CastStatusCodes.NETWORK_ERROR;
            case 8:    return CastStatusCodes.INTERNAL_ERROR;
            case 13:   return CastStatusCodes.UNKNOWN_ERROR;
            case 14:   return CastStatusCodes.INTERRUPTED;
            case 15:   return CastStatusCodes.TIMEOUT;
            case 2000: return CastStatusCodes.AUTHENTICATION_FAILED;
            case 2001: return CastStatusCodes.INVALID_REQUEST;
            case 2002: return CastStatusCodes.CANCELED;
            case 2003: return CastStatusCodes.NOT_ALLOWED;
            case 2004: return CastStatusCodes.APPLICATION_NOT_FOUND;
            case 2005: return CastStatusCodes.APPLICATION_NOT_RUNNING;
            case 2006: return CastStatusCodes.MESSAGE_TOO_LARGE;
            case 2007: return CastStatusCodes.MESSAGE_SEND_BUFFER_TOO_FULL;
            default: return CastStatusCodes.WTF;
        }
    }

    public static String toString(RemoteMediaPlayer.MediaChannelResult mediaChannelResult) {
        String result = "";

        if (mediaChannelResult == null) {
            result = "NULL";
        } else {

            // Only the status code is named here; the custom data, if present, is appended after
            // the name.
            switch (mediaChannelResult.getStatus().getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    result += "STATUS_SUCCEEDED";
                    break;
                case RemoteMediaPlayer.STATUS_FAILED:
                    result += "STATUS_FAILED";
                    break;
                case RemoteMediaPlayer.STATUS_CANCELED:
                    result += "STATUS_CANCELED";
                    break;
                case RemoteMediaPlayer.STATUS_TIMED_OUT:
                    result += "STATUS_TIMED_OUT";
                    break;
                case RemoteMediaPlayer.STATUS_REPLACED:
                    result += "STATUS_REPLACED";
                    break;
                default:
                    result += "WTF???";
                    break;
            }

            JSONObject customData = mediaChannelResult.getCustomData();
            result += customData == null ? "" : ". Custom data: " + customData;
        }

        return result;
    }

    /**
     * Names the audio focus change values for logging; any unlisted value is returned with its raw
     * number in the text.
     */
    public static String audioFocusChangeToString(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:              return "AUDIOFOCUS_GAIN";
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:    return "AUDIOFOCUS_GAIN_TRANSIENT";
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK: return "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK";
            case AudioManager.AUDIOFOCUS_LOSS:              return "AUDIOFOCUS_LOSS";
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:    return "AUDIOFOCUS_LOSS_TRANSIENT";
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:return "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK";
            default:                                        return "AUDIOFOCUS CHANGED TO " + focusChange + " WTF???";
        }
    }

    /**
     * Only the two request results are named; any other value gives the bare text "WTF" without
     * the number.
     */
    public static String audioFocusRequestResultToString(int focusRequestResult) {
        switch (focusRequestResult) {
            case AudioManager.AUDIOFOCUS_REQUEST_FAILED:  return "AUDIOFOCUS_REQUEST_FAILED";
            case AudioManager.AUDIOFOCUS_REQUEST_GRANTED: return "AUDIOFOCUS_REQUEST_GRANTED";
            default: return "WTF";
        }
    }

}
