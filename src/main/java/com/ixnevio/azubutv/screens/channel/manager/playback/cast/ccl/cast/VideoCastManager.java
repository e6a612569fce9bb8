/*
 * Adds the receiver application's media channel to the device connection handled by the base
 * class. When the application connects, a fresh RemoteMediaPlayer is attached and registered for
 * the channel's messages, a status request is sent, and the notification service and lock screen
 * session start. Each status or metadata update from that player refreshes the cached mState and
 * mIdleReason first, then the mini controllers, the media session and the consumers, all of which
 * read that cache. Playback commands check the connection and the player before sending, and
 * report asynchronous failures to the consumers. Unselecting the device drops the player, resets
 * the cache and tears the UI down again.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.MediaRouteButton;
import android.view.View;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.CastUtils;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.IBaseCastConsumer;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.IVideoCastConsumer;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.event.CastEventProxy;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.manager.MiniControllers;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.manager.VideoCastConsumers;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.dialog.video.VideoMediaRouteControllerDialog;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions.CastException;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions.NoConnectionException;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions.TransientNetworkDisconnectionException;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.custom.LiveStateDetector;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.custom.MediaStatusEnum;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.notification.CastNotificationService;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.utils.LogUtils;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.widgets.IMiniController;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.widgets.MiniController;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;

import org.json.JSONObject;

import java.io.IOException;

/**
 * The app's single cast manager: on top of the device connection of {@link BaseCastManager} it
 * runs the media channel to the receiver application (load, play, pause, seek, stop, volume),
 * keeps the remote playback state, and drives the cast UI outside the channel screen: mini
 * controllers, route buttons, the playback notification and the lock screen controls. Every
 * callback is forwarded to the registered consumers and, as events, to {@link #getEventBus()}.
 */
public class VideoCastManager extends BaseCastManager {

    /**
     * Also used as the tag of the lock screen media session.
     */
    private static final String TAG = LogUtils.makeLogTag(VideoCastManager.class);

    /**
     * Set once by initialize, which is the only place that creates an instance.
     */
    private static VideoCastManager sInstance;

    /**
     * Class opened by openTargetActivity; fixed at construction.
     */
    private final Class<?> mTargetActivity;
    /**
     * Also handed to the base class through getBaseCastConsumers, so connection callbacks and
     * media callbacks reach the same set of consumers.
     */
    private final VideoCastConsumers<IVideoCastConsumer> mVideoConsumers = new VideoCastConsumers<>();
    /**
     * Its add and remove results decide whether a controller's listener is set or cleared.
     */
    private final MiniControllers mMiniControllers = new MiniControllers();
    private final LiveStateDetector mLiveStateDetector;
    /**
     * Null until onApplicationConnected attaches the media channel and again after
     * onDeviceUnselected; every command checks it through checkRemoteMediaPlayerAvailable.
     */
    private RemoteMediaPlayer mRemoteMediaPlayer;
    /**
     * Cached copy of the receiver's player state, written only by updateStateFromMediaStatus and
     * onDeviceUnselected, so it can lag behind the receiver until the next status update.
     */
    private int mState = MediaStatus.PLAYER_STATE_IDLE;
    /**
     * Read only together with an idle mState, for the live stop case and for logging.
     */
    private int mIdleReason = MediaStatus.IDLE_REASON_NONE;
    /**
     * Non-null only between a successful setUpMediaSession and releaseMediaSession; stays null
     * when the lock screen feature is off.
     */
    private MediaSessionCompat mMediaSession;

    /**
     * One listener instance shared by every mini controller that addMiniController accepts.
     */
    private final MiniController.OnMiniControllerChangedListener mMiniControllerListener =
            new MiniController.OnMiniControllerChangedListener() {
                @Override
                public void onPlayPauseClicked(View v) {
                    try {
                        togglePlayback();
                    } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
                        // The listener method declares no checked exceptions, so connection
                        // failures are reported here instead of being thrown.
                        CastUtils.reportError(e);
                    }
                }

                @Override
                public void onTargetActivityInvoked(Context context) {
                    // The controller's context may be null; openTargetActivity then falls back to
                    // the UI context.
                    openTargetActivity(context);
                }
            };

    /**
     * Private so that instances come only from initialize.
     */
    private VideoCastManager(Context context, String applicationId, Class<?> targetActivity) {
        super(context, applicationId);
        mTargetActivity = targetActivity;
        // Added at construction so the event bus receives every callback, before any consumer
        // added through addVideoCastConsumer.
        mVideoConsumers.add(new CastEventProxy(getEventBus()));
        // The detector gets both this manager and the bus, and isLive defers to it.
        mLiveStateDetector = new LiveStateDetector(this, getEventBus());
        // Registered on the bus with the base class's DETECTOR_EVENT_PRIORITY.
        getEventBus().register(mLiveStateDetector, DETECTOR_EVENT_PRIORITY);
        // Scanning begins as soon as the first initialize call builds the manager.
        startDiscovery();
    }

    /**
     * Creates the manager on the first call and starts looking for cast devices; later calls
     * return the same manager.
     *
     * @param applicationId  receiver application id; the default media receiver when empty
     * @param targetActivity activity opened from the notification and the mini controller
     * @param dataNamespace  namespace of a custom data channel; the app uses none, and none is
     *                       opened
     */
    public static synchronized VideoCastManager initialize(Context context, String applicationId,
                                                           Class<?> targetActivity, String dataNamespace) {
        // Once the instance exists, all arguments of later calls are ignored, including a
        // different application id or target activity.
        if (sInstance == null) {
            String appId = applicationId;
            // Both a null and an empty id fall back to the default media receiver.
            if (Tools.isNullOrEmpty(appId)) {
                Log.w(TAG, "No cast receiver application id, using the default media receiver");
                appId = CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID;
            }
            if (dataNamespace != null) {
                // Only logged; the namespace has no other effect.
                Log.w(TAG, "Custom data channel " + dataNamespace + " is not opened");
            }
            Log.d(TAG, "Creating the cast manager for receiver application " + appId);
            sInstance = new VideoCastManager(context, appId, targetActivity);
        }
        return sInstance;
    }

    // ============================== consumers and UI hooks ==============================

    @Override
    protected IBaseCastConsumer getBaseCastConsumers() {
        return mVideoConsumers;
    }

    public void addVideoCastConsumer(IVideoCastConsumer listener) {
        mVideoConsumers.add(listener);
    }

    public void removeVideoCastConsumer(IVideoCastConsumer listener) {
        mVideoConsumers.remove(listener);
    }

    /**
     * The controller is brought up to date at once and then follows the remote playback.
     */
    public void addMiniController(IMiniController miniController) {
        // Only a controller the collection accepts gets the listener and the current icon and
        // visibility; a repeated or rejected add leaves it unchanged.
        if (mMiniControllers.add(miniController)) {
            miniController.setOnMiniControllerChangedListener(mMiniControllerListener);
            MediaInfo info = getRemoteMediaInformationSafe();
            if (info != null) {
                // Uses the first image (index 0) of the media on the receiver; with no media info
                // the icon is left as it is.
                miniController.setIcon(CastUtils.getImageUrl(info, 0));
            }
            // False whenever the receiver is not connected, so a controller added before casting
            // starts hidden.
            miniController.setVisibility(isRemoteUiVisible());
        }
    }

    public void removeMiniController(IMiniController miniController) {
        if (mMiniControllers.remove(miniController)) {
            // The listener is cleared only when the controller was actually registered.
            miniController.setOnMiniControllerChangedListener(null);
        }
    }

    /**
     * The button offers the cast routes of this app's receiver and, while connected, the video
     * controller dialog.
     */
    public void addMediaRouterButton(MediaRouteButton button) {
        // Routes come from the base class's selector field.
        button.setRouteSelector(mMediaRouteSelector);
        button.setDialogFactory(new VideoMediaRouteControllerDialog.DialogFactory());
    }

    public Class<?> getTargetActivity() {
        return mTargetActivity;
    }

    // ============================== connection state ==============================

    /**
     * True while the receiver application is connected and its media channel is open.
     */
    public boolean isReceiverConnected() {
        // All three must hold: a connected client, the base class's session id, and a media
        // player, which exists only between onApplicationConnected and onDeviceUnselected.
        return isConnected() && mSessionId != null && mRemoteMediaPlayer != null;
    }

    public RemoteMediaPlayer getRemoteMediaPlayer() {
        return mRemoteMediaPlayer;
    }

    private void checkConnectivity() throws TransientNetworkDisconnectionException, NoConnectionException {
        // A suspended connection is reported as TransientNetworkDisconnectionException and any
        // other missing connection as NoConnectionException; a connected client passes without a
        // throw.
        if (!isConnected()) {
            if (isConnectionSuspended()) {
                throw new TransientNetworkDisconnectionException();
            }
            throw new NoConnectionException();
        }
    }

    private void checkRemoteMediaPlayerAvailable() throws NoConnectionException {
        // Fails even while the device is connected, when the receiver application has not
        // connected yet or the device was unselected.
        if (mRemoteMediaPlayer == null) {
            throw new NoConnectionException();
        }
    }

    // ============================== remote media state ==============================

    /**
     * One of the MediaStatus.PLAYER_STATE_* values; idle while nothing plays on the receiver.
     */
    public int getPlaybackStatus() {
        return mState;
    }

    public int getIdleReason() {
        return mIdleReason;
    }

    public MediaStatusEnum getPlaybackStatusEnum() {
        // Converts the cached int, so it lags in the same way as getPlaybackStatus.
        return MediaStatusEnum.from(mState);
    }

    public MediaInfo getRemoteMediaInformation() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        checkRemoteMediaPlayerAvailable();
        // May still be null when the player holds no media, which the callers below check.
        return mRemoteMediaPlayer.getMediaInfo();
    }

    /**
     * As {@link #getRemoteMediaInformation()}, with null instead of an exception.
     */
    public MediaInfo getRemoteMediaInformationSafe() {
        try {
            // For UI code that cannot throw: either connection exception becomes null.
            return getRemoteMediaInformation();
        } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
            return null;
        }
    }

    /**
     * True while a media session plays, pauses or buffers on the receiver.
     */
    public boolean isRemoteMediaLoaded() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        // Needs media info and one of the three active states; for example an idle player that
        // still holds finished media gives false.
        return getRemoteMediaInformation() != null
                && (mState == MediaStatus.PLAYER_STATE_PLAYING
                || mState == MediaStatus.PLAYER_STATE_PAUSED
                || mState == MediaStatus.PLAYER_STATE_BUFFERING);
    }

    public boolean isRemoteMoviePaused() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        // Reads the cached state and checks only the connection, not the player.
        return mState == MediaStatus.PLAYER_STATE_PAUSED;
    }

    public boolean isRemoteStreamLive() throws TransientNetworkDisconnectionException, NoConnectionException {
        MediaInfo info = getRemoteMediaInformation();
        // Null media info counts as not live.
        return info != null && info.getStreamType() == MediaInfo.STREAM_TYPE_LIVE;
    }

    /**
     * True for a live stream that has not fallen too far behind live by pausing.
     */
    public boolean isLive() {
        MediaInfo info = getRemoteMediaInformationSafe();
        // A live stream type alone is not enough; the detector, which also listens on the event
        // bus, must agree.
        return info != null && info.getStreamType() == MediaInfo.STREAM_TYPE_LIVE && mLiveStateDetector.isLive();
    }

    /**
     * Whether the remote playback should be shown: while it plays, pauses or buffers, and for a
     * live stream that was stopped.
     */
    public boolean shouldRemoteUiBeVisible(int state, int idleReason)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        // Example: state idle with IDLE_REASON_CANCELED on a live stream gives true, so a stopped
        // live stream stays visible; idle with any other reason, or on a non-live stream, gives
        // false.
        switch (state) {
            case MediaStatus.PLAYER_STATE_PLAYING:
            case MediaStatus.PLAYER_STATE_PAUSED:
            case MediaStatus.PLAYER_STATE_BUFFERING:
                return true;
            case MediaStatus.PLAYER_STATE_IDLE:
                // Only this branch can throw, through isRemoteStreamLive.
                return isRemoteStreamLive() && idleReason == MediaStatus.IDLE_REASON_CANCELED;
            default:
                return false;
        }
    }

    private boolean isRemoteUiVisible() {
        try {
            // isReceiverConnected is checked first, so the usual disconnected case returns false
            // without reaching the live stream check; any exception also means hidden.
            return isReceiverConnected() && shouldRemoteUiBeVisible(mState, mIdleReason);
        } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
            return false;
        }
    }

    /**
     * Milliseconds.
     */
    public long getCurrentMediaPosition() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        checkRemoteMediaPlayerAvailable();
        // The position is estimated by RemoteMediaPlayer from the last status and the time since,
        // not fetched from the receiver.
        return mRemoteMediaPlayer.getApproximateStreamPosition();
    }

    /**
     * Milliseconds; 0 when not known.
     */
    public long getMediaDuration() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        checkRemoteMediaPlayerAvailable();
        return mRemoteMediaPlayer.getStreamDuration();
    }

    // ============================== playback control ==============================

    public void loadMedia(MediaInfo media, boolean autoPlay, int position)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        // A failed load is reported with the cannot-cast message, unlike the generic message that
        // FailureReporter uses for other commands; no custom data is sent.
        loadMediaForResult(media, autoPlay, position, null).setResultCallback(
                new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                    @Override
                    public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
                        if (!result.getStatus().isSuccess()) {
                            onFailed(R.string.err_cast_cant_cast_this_content, result.getStatus().getStatusCode());
                        }
                    }
                });
    }

    /**
     * Loads the media on the receiver; the caller handles the result.
     *
     * @param position milliseconds
     */
    public PendingResult<RemoteMediaPlayer.MediaChannelResult> loadMediaForResult(MediaInfo media, boolean autoPlay,
                                                                         int position, JSONObject customData)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        Log.d(TAG, "loadMedia: " + media);
        checkConnectivity();
        checkRemoteMediaPlayerAvailable();
        // The result is returned without a callback, so a failure is reported only if the caller
        // adds one.
        return mRemoteMediaPlayer.load(mApiClient, media, autoPlay, position, customData);
    }

    public void play() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        checkRemoteMediaPlayerAvailable();
        // The connection checks throw at once; a refusal by the receiver arrives later through
        // FailureReporter.
        mRemoteMediaPlayer.play(mApiClient).setResultCallback(new FailureReporter());
    }

    /**
     * Seeks to the position (milliseconds) and plays from there.
     */
    public void play(int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        checkRemoteMediaPlayerAvailable();
        // RESUME_STATE_PLAY makes the receiver play after the seek even when it was paused.
        mRemoteMediaPlayer.seek(mApiClient, position, RemoteMediaPlayer.RESUME_STATE_PLAY)
                .setResultCallback(new FailureReporter());
    }

    public void pause() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        checkRemoteMediaPlayerAvailable();
        mRemoteMediaPlayer.pause(mApiClient).setResultCallback(new FailureReporter());
    }

    /**
     * Stops the remote playback; the receiver application stays connected.
     */
    public void stop() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        checkRemoteMediaPlayerAvailable();
        mRemoteMediaPlayer.stop(mApiClient).setResultCallback(new FailureReporter());
    }

    /**
     * Seeks to the position (milliseconds), keeping the play / pause state.
     */
    public void seek(int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        checkRemoteMediaPlayerAvailable();
        // Example: seek(30000) while paused leaves the player paused at 30 seconds.
        mRemoteMediaPlayer.seek(mApiClient, position, RemoteMediaPlayer.RESUME_STATE_UNCHANGED)
                .setResultCallback(new FailureReporter());
    }

    /**
     * Pauses what plays, resumes what is paused, and loads the last media again from the start
     * once it has ended or was stopped.
     */
    public void togglePlayback() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        // Decides on the cached state, so a toggle right after a command may act on the state
        // before that command took effect.
        switch (mState) {
            case MediaStatus.PLAYER_STATE_PLAYING:
            // Buffering is treated like playing, so the toggle pauses it.
            case MediaStatus.PLAYER_STATE_BUFFERING:
                pause();
                break;
            case MediaStatus.PLAYER_STATE_PAUSED:
                play();
                break;
            // Idle or any other state reloads the current media with autoplay from position 0; for
            // example finished media restarts from the beginning, and with no media info nothing
            // is sent.
            default:
                MediaInfo info = getRemoteMediaInformation();
                if (info != null) {
                    loadMedia(info, true, 0);
                }
                break;
        }
    }

    /**
     * Changes the device volume by the given amount, within 0..1.
     */
    public void incrementVolume(double delta)
            throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        try {
            // Example: a volume of 0.9 plus a delta of 0.2 gives 1.1, clamped to 1.0; 0.05 minus
            // 0.1 is clamped to 0.
            double volume = Cast.CastApi.getVolume(mApiClient) + delta;
            Cast.CastApi.setVolume(mApiClient, Math.max(0d, Math.min(1d, volume)));
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            // Library failures are wrapped, with the delta in the message and the cause kept.
            throw new CastException("Failed to change the volume by " + delta, e);
        }
    }

    /**
     * True while the lock screen controls of the cast playback are up.
     */
    public boolean isRemoteControlClientAvailable() {
        return mMediaSession != null;
    }

    private void onFailed(int resourceId, int statusCode) {
        Log.w(TAG, "Cast request failed with status " + statusCode);
        // The string resource id goes to the consumers unchanged, along with the status code.
        mVideoConsumers.onFailed(resourceId, statusCode);
    }

    /**
     * Shared by play, pause, stop and seek; a successful result is ignored.
     */
    private class FailureReporter implements ResultCallback<RemoteMediaPlayer.MediaChannelResult> {
        @Override
        public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
            if (!result.getStatus().isSuccess()) {
                onFailed(R.string.err_failed_to_perform_action, result.getStatus().getStatusCode());
            }
        }
    }

    // ============================== receiver application ==============================

    @Override
    protected void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId,
                                          boolean wasLaunched, boolean fromUser) {
        // Attached first because the status request below dereferences the new player, and
        // consumers told of the connection may issue commands that need it.
        attachMediaChannel();
        mVideoConsumers.onApplicationConnected(appMetadata, sessionId, wasLaunched, fromUser);
        // The reply is only logged on failure; the state itself arrives through the status
        // listener set in attachMediaChannel.
        mRemoteMediaPlayer.requestStatus(mApiClient).setResultCallback(
                new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                    @Override
                    public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
                        if (!result.getStatus().isSuccess()) {
                            Log.w(TAG, "Status request failed: " + result.getStatus().getStatusCode());
                        }
                    }
                });
        // Both start right away, so they may first show an idle state until the status reply comes
        // in.
        startNotificationService();
        setUpMediaSession();
    }

    @Override
    protected boolean onApplicationConnectionFailed(int statusCode) {
        // The consumers' answer is returned unchanged to the base class.
        return mVideoConsumers.onApplicationConnectionFailed(statusCode);
    }

    @Override
    protected void onApplicationStopFailed(int statusCode) {
        mVideoConsumers.onApplicationStopFailed(statusCode);
    }

    @Override
    protected void onApplicationDisconnected(int statusCode) {
        mVideoConsumers.onApplicationDisconnected(statusCode);
    }

    @Override
    protected void onApplicationStatusChanged(String appStatus) {
        mVideoConsumers.onApplicationStatusChanged(appStatus);
    }

    @Override
    protected void onVolumeChanged(double volume, boolean isMute) {
        mVideoConsumers.onVolumeChanged(volume, isMute);
    }

    @Override
    protected void onDeviceUnselected() {
        if (mRemoteMediaPlayer != null) {
            // Listeners are cleared before dropping the player so it can no longer call back into
            // this manager.
            mRemoteMediaPlayer.setOnStatusUpdatedListener(null);
            mRemoteMediaPlayer.setOnMetadataUpdatedListener(null);
            mRemoteMediaPlayer = null;
        }
        // Reset so that getters and togglePlayback see an idle player after the disconnect.
        mState = MediaStatus.PLAYER_STATE_IDLE;
        mIdleReason = MediaStatus.IDLE_REASON_NONE;
        // Hides every controller directly instead of going through isRemoteUiVisible.
        mMiniControllers.setVisibility(false);
        stopNotificationService();
        releaseMediaSession();
    }

    private void attachMediaChannel() {
        if (mRemoteMediaPlayer != null) {
            // On a reconnect the old player's listeners are cleared first, so only the new player
            // drives the cached state.
            mRemoteMediaPlayer.setOnStatusUpdatedListener(null);
            mRemoteMediaPlayer.setOnMetadataUpdatedListener(null);
        }
        mRemoteMediaPlayer = new RemoteMediaPlayer();
        mRemoteMediaPlayer.setOnStatusUpdatedListener(new RemoteMediaPlayer.OnStatusUpdatedListener() {
            @Override
            public void onStatusUpdated() {
                onRemoteMediaPlayerStatusUpdated();
            }
        });
        mRemoteMediaPlayer.setOnMetadataUpdatedListener(new RemoteMediaPlayer.OnMetadataUpdatedListener() {
            @Override
            public void onMetadataUpdated() {
                onRemoteMediaPlayerMetadataUpdated();
            }
        });
        try {
            // Registers the player as the handler for its own namespace on the client; if this
            // fails the player stays in place but receives no messages.
            Cast.CastApi.setMessageReceivedCallbacks(mApiClient, mRemoteMediaPlayer.getNamespace(),
                    mRemoteMediaPlayer);
        } catch (IOException | IllegalStateException e) {
            Log.w(TAG, "Media channel not attached", e);
        }
    }

    private void updateStateFromMediaStatus() {
        // With no player, or no status received yet, the cache falls back to idle with no reason.
        MediaStatus status = mRemoteMediaPlayer == null ? null : mRemoteMediaPlayer.getMediaStatus();
        if (status == null) {
            mState = MediaStatus.PLAYER_STATE_IDLE;
            mIdleReason = MediaStatus.IDLE_REASON_NONE;
        } else {
            mState = status.getPlayerState();
            mIdleReason = status.getIdleReason();
        }
    }

    private void onRemoteMediaPlayerStatusUpdated() {
        // Refreshed first because the visibility, the session state and the consumers below all
        // read mState.
        updateStateFromMediaStatus();
        Log.d(TAG, "Remote playback status: " + CastUtils.playerStateToString(mState)
                + (mState == MediaStatus.PLAYER_STATE_IDLE ? ", " + CastUtils.idleReasonToString(mIdleReason) : ""));
        // Order: mini controllers, then the lock screen session, then the consumers.
        mMiniControllers.setVisibility(isRemoteUiVisible());
        updateMediaSessionState();
        mVideoConsumers.onRemoteMediaPlayerStatusUpdated();
    }

    private void onRemoteMediaPlayerMetadataUpdated() {
        // The state is refreshed here too, since a metadata update may come without a status
        // update.
        updateStateFromMediaStatus();
        MediaInfo info = getRemoteMediaInformationSafe();
        if (info != null) {
            // First image (index 0), as in addMiniController; with no media info the icons are
            // left unchanged.
            mMiniControllers.setIcon(CastUtils.getImageUrl(info, 0));
        }
        updateMediaSessionMetadata();
        mVideoConsumers.onRemoteMediaPlayerMetadataUpdated();
    }

    // ============================== notification, lock screen, target activity ==============================

    private void startNotificationService() {
        // Controlled by the base class's feature flags.
        if (isFeatureEnabled(FEATURE_NOTIFICATION)) {
            try {
                mContext.startService(new Intent(mContext, CastNotificationService.class));
            } catch (RuntimeException e) {
                Log.w(TAG, "Cast notification service not started", e);
            }
        }
    }

    private void stopNotificationService() {
        if (isFeatureEnabled(FEATURE_NOTIFICATION)) {
            mContext.stopService(new Intent(mContext, CastNotificationService.class));
        }
    }

    private void setUpMediaSession() {
        // A second call while a session exists does nothing, and with the lock screen feature off
        // no session is created.
        if (!isFeatureEnabled(FEATURE_LOCKSCREEN) || mMediaSession != null) {
            return;
        }
        try {
            mMediaSession = new MediaSessionCompat(mContext, TAG);
            // These flags let the session receive media buttons and transport controls, which
            // MediaSessionCallback handles.
            mMediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                    | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mMediaSession.setCallback(new MediaSessionCallback());
            mMediaSession.setActive(true);
        } catch (RuntimeException e) {
            Log.w(TAG, "Lock screen controls are not available", e);
            // Reset so isRemoteControlClientAvailable reports false and the update methods skip.
            mMediaSession = null;
            return;
        }
        // The first metadata and state are pushed only after the session was built.
        updateMediaSessionMetadata();
        updateMediaSessionState();
    }

    private void updateMediaSessionState() {
        if (mMediaSession == null) {
            return;
        }
        int state;
        // Maps cast states to session states; idle and any unknown state become stopped.
        switch (mState) {
            case MediaStatus.PLAYER_STATE_PLAYING:
                state = PlaybackStateCompat.STATE_PLAYING;
                break;
            case MediaStatus.PLAYER_STATE_PAUSED:
                state = PlaybackStateCompat.STATE_PAUSED;
                break;
            case MediaStatus.PLAYER_STATE_BUFFERING:
                state = PlaybackStateCompat.STATE_BUFFERING;
                break;
            default:
                state = PlaybackStateCompat.STATE_STOPPED;
                break;
        }
        // Position 0 when no player is attached.
        long position = mRemoteMediaPlayer == null ? 0 : mRemoteMediaPlayer.getApproximateStreamPosition();
        mMediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP)
                .setState(state, position, state == PlaybackStateCompat.STATE_PLAYING ? 1f : 0f)
                .build());
    }

    private void updateMediaSessionMetadata() {
        if (mMediaSession == null) {
            return;
        }
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        MediaInfo info = getRemoteMediaInformationSafe();
        // Without media metadata an empty metadata object is set, which clears the previous title
        // from the lock screen.
        if (info != null && info.getMetadata() != null) {
            MediaMetadata metadata = info.getMetadata();
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, metadata.getString(MediaMetadata.KEY_TITLE));
            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, metadata.getString(MediaMetadata.KEY_ARTIST));
            // Subtitle text is the casting_to_str resource filled with the base class's device
            // name.
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
                    mContext.getString(R.string.casting_to_str, getDeviceName()));
            String imageUrl = CastUtils.getImageUrl(info, 0);
            if (!Tools.isNullOrEmpty(imageUrl)) {
                builder.putString(MediaMetadataCompat.METADATA_KEY_ART_URI, imageUrl);
            }
            // The player cannot be null here, since non-null info means getRemoteMediaInformation
            // passed checkRemoteMediaPlayerAvailable.
            long duration = mRemoteMediaPlayer.getStreamDuration();
            // A duration of 0 or less is left out.
            if (duration > 0) {
                builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
            }
        }
        mMediaSession.setMetadata(builder.build());
    }

    private void releaseMediaSession() {
        if (mMediaSession != null) {
            // Deactivated before release; the field is then cleared so updates skip and
            // setUpMediaSession can build a new session.
            mMediaSession.setActive(false);
            mMediaSession.release();
            mMediaSession = null;
        }
    }

    /**
     * Lock screen and media button actions call play, pause and stop; the callback methods cannot
     * throw checked exceptions, so failures are only logged.
     */
    private class MediaSessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            try {
                play();
            } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
                Log.w(TAG, "Lock screen play failed", e);
            }
        }

        @Override
        public void onPause() {
            try {
                pause();
            } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
                Log.w(TAG, "Lock screen pause failed", e);
            }
        }

        @Override
        public void onStop() {
            try {
                stop();
            } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
                Log.w(TAG, "Lock screen stop failed", e);
            }
        }
    }

    /**
     * Opens the target activity with the remote media under the "media" extra, as the
     * notification does.
     */
    private void openTargetActivity(Context context) {
        // A null context falls back to the base class's UI context.
        Context starter = context != null ? context : getUiContext();
        Intent intent = new Intent(starter, mTargetActivity);
        MediaInfo info = getRemoteMediaInformationSafe();
        if (info != null) {
            // The media goes in as a bundle built by CastUtils.toBundle; without media info the
            // activity opens with no extra.
            intent.putExtra("media", CastUtils.toBundle(info));
        }
        if (!(starter instanceof Activity)) {
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.startActivity(intent);
    }
}
