/*
 * Does the same job as ChannelScreenArgumentsManager, but reads the video, channel and
 * notification flag from an arguments Bundle instead of an Intent. Values are read when the object
 * is constructed. If the Bundle gives neither a video nor a channel, the video is taken from the
 * cast manager's remote media. If that also fails, the failure is flagged and logged, and a short
 * error toast is shown unless audio-only is applied.
 */
package com.ixnevio.azubutv.screens.channel.manager.init;

import android.os.Bundle;

import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.CastUtils;
import com.ixnevio.azubutv.utils.Log;
import com.google.android.gms.cast.MediaInfo;

/**
 * Arguments are taken from the Bundle args or, failing that, from the current cast session.
 */
public class ChannelScreenViewArgumentsManager {

    public static final String TAG = ChannelScreenArgumentsManager.class.getSimpleName();

    public static final String ACTION_FROM_NOTIFICATION = "com.ixnevio.ACTION_FROM_NOTIFICATION";

    private final Container container = Container.getInstance();
    private final Bundle args;
    private final Bundle savedInstanceState;
    /**
     * No intent action is checked here, so this is true only when the Bundle holds a true boolean
     * under ACTION_FROM_NOTIFICATION.
     */
    private boolean fromNotification;
    private VideoDTO video;
    private ChannelDTO channel;
    private boolean initializationFailed;

    public ChannelScreenViewArgumentsManager(final Bundle args, final Bundle savedInstanceState) {
        this.args = args;
        this.savedInstanceState = savedInstanceState;
        initValues();
    }

    public boolean initValues() {
        retrieveValues();

        // Success means a video or a channel was found, from either source.
        boolean success = isSufficientValues();

        if (!success) {
            initializationFailed = true;
            Log.wtf(TAG, new Throwable("Can't get arguments. Bundle args=" + args + " From notification=" + fromNotification));

            if (!ApplicationTv.getInstance().getPrefManager().isAudiOnlyApplied()) {
                container.errorToastShort();
            }
        }

        return success;
    }

    public boolean isInitializationFailed() {
        return initializationFailed;
    }

    private void retrieveValues() {
        // args must be non-null, because it is read without a check.
        extractArguments(args);

        // Fall back to the cast session only if required values not found in the arguments
        if (!isSufficientValues()) {
            tryGetArgumentsFromCast();
        }
    }

    private void extractArguments(Bundle bundle) {
        video = (VideoDTO) bundle.getSerializable("VideoDTO");
        channel = (ChannelDTO) bundle.getSerializable("ChannelDTO");

        // If cast media info is present and video object is null, build the video from it
        final MediaInfo mediaInfo = CastUtils.getFromBundle(bundle);
        // A VideoDTO already in the Bundle takes priority over cast media info.
        if (mediaInfo != null && video == null)
            video = CastUtils.extractVideo(mediaInfo);

        if (bundle.containsKey(ACTION_FROM_NOTIFICATION))
            fromNotification = bundle.getBoolean(ACTION_FROM_NOTIFICATION);
    }

    private boolean isSufficientValues() {
        return video != null || channel != null;
    }

    private void tryGetArgumentsFromCast() {
        try {
            MediaInfo mediaInfo = ApplicationTv.getInstance().getCastManager().getRemoteMediaInformation();
            // Only the video comes from cast, and the channel stays null. An exception leaves the
            // video null, which initValues then reports as a failure.
            video = CastUtils.extractVideo(mediaInfo);
        } catch (Exception ignored) {
        }
    }

    public boolean isFromNotification() {
        return fromNotification;
    }

    public VideoDTO getVideo() {
        return video;
    }

    public ChannelDTO getChannel() {
        return channel;
    }

    public Bundle getSavedInstanceState() {
        return savedInstanceState;
    }
}
