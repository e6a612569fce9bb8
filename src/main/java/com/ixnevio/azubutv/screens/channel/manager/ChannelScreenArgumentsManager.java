/*
 * Collects the video and channel that a channel screen opens with. The constructor runs initValues
 * at once: values come first from the intent's action and extras, and only if neither a video nor
 * a channel was found does it fall back to the media playing on the cast device. If both are still
 * missing, the failure is logged, a short error toast is shown and isInitializationFailed returns
 * true. Callers should check that flag before using the getters, which may return null.
 */
package com.ixnevio.azubutv.screens.channel.manager;

import android.content.Intent;
import android.os.Bundle;

import com.ixnevio.azubutv.dto.ChannelDTO;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.CastUtils;
import com.ixnevio.azubutv.utils.Log;
import com.google.android.gms.cast.MediaInfo;

/**
 * Extract initial values from a bundle sent to activity. Store the values. Processes case that
 * certain arguments can't be extracted
 */
public class ChannelScreenArgumentsManager {

    public static final String TAG = ChannelScreenArgumentsManager.class.getSimpleName();
    /**
     * Serves both as an intent action and as the key of a boolean extra that marks a launch from a
     * notification.
     */
    public static final String ACTION_FROM_NOTIFICATION = "com.ixnevio.ACTION_FROM_NOTIFICATION";

    private final Container container = Container.getInstance();
    private final Intent intent;
    private final Bundle savedInstanceState;

    private boolean initializationFailed;

    private boolean fromNotification;
    private VideoDTO video;
    private ChannelDTO channel;

    public ChannelScreenArgumentsManager(Intent intent, Bundle savedInstanceState) {
        this.intent = intent;
        this.savedInstanceState = savedInstanceState;
        initValues();
    }

    public Bundle getSavedInstanceState() {
        return savedInstanceState;
    }

    public boolean isInitializationFailed() {
        return initializationFailed;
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

    /**
     * @return true if some essential data were gathered. Some non-essential is still can be missed
     */
    public boolean initValues() {
        boolean valuesGatheredSuccessfully = true;
        retrieveValues();
        boolean sufficientValues = isSufficientValues();
        if (!sufficientValues) {
            valuesGatheredSuccessfully = false;
            initializationFailed = true;
            Throwable e = new Throwable("Can't get arguments. Intent=" + intent + " From notification="+fromNotification);
            Log.wtf(TAG, e);
            container.errorToastShort();
        }
        return valuesGatheredSuccessfully;
    }

    private void retrieveValues() {
        extractArgumentsFromIntent(intent);
        if (!isSufficientValues())
            tryGetArgumentsFromCast();
    }

    private void extractArgumentsFromIntent(final Intent intent) {
        // The action sets the flag first; a boolean extra under the same key, read later in
        // extractArguments, overrides it when present.
        fromNotification = ACTION_FROM_NOTIFICATION.equals(intent.getAction());
        Bundle args = intent.getExtras();
        if (args != null) {
            extractArguments(args);
        }
    }

    private void extractArguments(final Bundle arguments) {
        video = (VideoDTO) arguments.getSerializable("VideoDTO");
        channel = (ChannelDTO) arguments.getSerializable("ChannelDTO");
        MediaInfo mediaInfo = CastUtils.getFromBundle(arguments);
        // Cast media info found in the bundle supplies the video only when no serialized video was
        // passed.
        if (mediaInfo != null && video == null)
            video = CastUtils.extractVideo(mediaInfo);
        if (arguments.containsKey(ACTION_FROM_NOTIFICATION))
            fromNotification = arguments.getBoolean(ACTION_FROM_NOTIFICATION);
    }

    /**
     * Check video or channel values were extracted successfully
     */
    private boolean isSufficientValues() {
        // Either value is enough, so a channel without a video counts as sufficient.
        return video != null || channel != null;
    }

    private void tryGetArgumentsFromCast() {
        // Any exception while asking the cast manager leaves the video as it was; otherwise the
        // extraction result replaces it.
        try {
            MediaInfo mediaInfo = ApplicationTv.getInstance().getCastManager().getRemoteMediaInformation();
            video = CastUtils.extractVideo(mediaInfo);
        } catch (Exception e) {
            // Remote media info is unavailable
        }
    }

}
