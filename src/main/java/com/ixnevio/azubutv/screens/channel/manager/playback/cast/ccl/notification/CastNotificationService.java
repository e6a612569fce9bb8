/*
 * Keeps a foreground notification for the media playing on a cast device while the app's own UI is
 * hidden, and stops the service when the cast application or device disconnects. A consumer
 * registered with the cast manager in onCreate routes UI-visibility, status and metadata callbacks
 * into updateNotification, which reads the playback state and then shows or removes the
 * notification. showNotification posts at once with a cached thumbnail or a gray placeholder, then
 * loads the thumbnail asynchronously and posts again; thumbnailUrl acts as a token so only the
 * latest load is applied. build picks a RemoteViews layout before Lollipop and a MediaStyle
 * notification from Lollipop on, both wiring play/pause and disconnect to broadcasts limited to
 * this package.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.RemoteViews;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.base.IxnevioService;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.CastUtils;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.VideoCastManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.callbacks.VideoCastConsumerImpl;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions.NoConnectionException;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions.TransientNetworkDisconnectionException;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.utils.LogUtils;
import com.ixnevio.azubutv.utils.LayoutHelper;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/**
 * Foreground service that shows a cast playback notification while the app's UI is not visible,
 * and stops itself when the cast application or device disconnects.
 */
public class CastNotificationService extends IxnevioService {
    private static final String TAG = LogUtils.makeLogTag(CastNotificationService.class);

    private static final boolean ICS_OR_ABOVE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    public static final boolean PRE_LOLLIPOP = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH;

    /**
     * Gives 70 dp before Lollipop and 120 dp from Lollipop on; the pixel value below is computed
     * once when the class loads, so Container must already hold a context by then.
     */
    private static int THUMBNAIL_MAX_HEIGHT_DP = PRE_LOLLIPOP ? 70 : 120;
    private static int THUMBNAIL_MAX_HEIGHT_PX = LayoutHelper.convertDpToPixsels(Container.getInstance().getContext(), THUMBNAIL_MAX_HEIGHT_DP);

    /**
     * One id is shared by startForeground and removeNotification, so both act on the same
     * notification.
     */
    private static int NOTIFICATION_ID = 1;
    private VideoCastManager mCastManager;
    private VideoCastConsumerImpl mConsumer;
    /**
     * Last status read by updateNotification; the builders read this field to choose the
     * play/pause icon, and a thumbnail callback rebuilds with whatever value is current when it
     * fires.
     */
    private int mStatus;
    /**
     * True means the notification should be shown, which is the opposite of the app UI being
     * visible.
     */
    private boolean mVisible;

    /**
     * URL of the thumbnail load whose result should be applied; empty means no result is wanted.
     */
    private String thumbnailUrl;
    /**
     * Size of the last completed thumbnail, zero until a load finishes; getCached uses it to pick
     * one bitmap among several cached for the same URL.
     */
    private int loadedThumbnailHeight;
    private int loadedThumbnailWidth;

    public CastNotificationService() {
        super();
        mConsumer = new VideoCastConsumerImpl() {
            @Override
            public void onUiVisibilityChanged(boolean visible) {
                // The callback reports the app UI's visibility, so it is inverted: a visible UI
                // hides the notification.
                CastNotificationService.this.mVisible = !visible;
                updateNotification();
            }

            @Override
            public void onApplicationDisconnected(int errorCode) {
                Log.d(TAG, "onApplicationDisconnected() was reached");
                // stopSelf leads to onDestroy, which removes the notification and unregisters this
                // consumer.
                CastNotificationService.this.stopSelf();
            }

            @Override
            public void onDisconnected() {
                Log.d(TAG, "onDisconnected() was reached");
                CastNotificationService.this.stopSelf();
            }

            @Override
            public void onRemoteMediaPlayerStatusUpdated() {
                updateNotification();
            }

            @Override
            public void onRemoteMediaPlayerMetadataUpdated() {
                updateNotification();
            }
        };
        // Starts empty rather than null so the equals check in the load listener can be called
        // safely.
        thumbnailUrl = "";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate()");
        mCastManager = ApplicationTv.getInstance().getCastManager();
        // Tries to resume an earlier session only when none is active or in progress.
        if (!mCastManager.isConnected() && !mCastManager.isConnecting()) {
            mCastManager.reconnectSessionIfPossible();
        }
        // Registered here and removed in onDestroy, so callbacks arrive only while the service
        // exists.
        mCastManager.addVideoCastConsumer(mConsumer);
        // the notification is shown only while the app's UI is not visible
        mVisible = !Container.getInstance().getUiVisibilityNotifier().isUiVisible();
        updateNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is ignored because all setup happens in onCreate; START_STICKY asks the
        // system to recreate the service if it is killed.
        return Service.START_STICKY;
    }

    /*
      * refresh the playback status, then decide whether to show or hide the Notification
      */
    private void updateNotification() {
        // stopForeground removes the notification but leaves the service running, so a later
        // callback can show it again.
        if (!mVisible) {
            stopNotification();
        } else {
            // Stored in a field because the notification builders read the status rather than
            // taking it as a parameter.
            mStatus = mCastManager.getPlaybackStatus();
            try {
                // Buffering, paused and playing always show; idle asks the cast manager whether
                // the remote UI should stay; unknown hides; any other value leaves the current
                // notification unchanged.
                switch (mStatus) {
                    case MediaStatus.PLAYER_STATE_BUFFERING:
                    case MediaStatus.PLAYER_STATE_PAUSED:
                    case MediaStatus.PLAYER_STATE_PLAYING:
                        showNotification(mCastManager.getRemoteMediaInformation());
                        break;
                    case MediaStatus.PLAYER_STATE_IDLE:
                        if (mCastManager.shouldRemoteUiBeVisible(mStatus, mCastManager.getIdleReason())) {
                            showNotification(mCastManager.getRemoteMediaInformation());
                        } else {
                            stopNotification();
                        }
                        break;
                    case MediaStatus.PLAYER_STATE_UNKNOWN:
                        stopNotification();
                        break;
                    default:
                        break;
                }
            } catch (TransientNetworkDisconnectionException e) {
                Log.e(TAG, "Failed to update the playback status due to network issues", e);
            } catch (NoConnectionException e) {
                Log.e(TAG, "Failed to update the playback status due to network issues", e);
            }
        }
    }

    private void showNotification(MediaInfo info) {
        if (info != null) {
            // Clearing the token first means a load still running for earlier media is ignored
            // when it completes.
            cancelImageLoading();
            String imageUrl = CastUtils.getImageUrl(info, 0);
            if (!Tools.isNullOrEmpty(imageUrl)) {
                // A cache hit requires the exact width and height of the last completed load, so
                // right after a new load is scheduled this returns null.
                Bitmap first = getCached(imageUrl);
                if (first != null) {
                    proceedShowNotification(info, first);
                } else {
                    // The placeholder version appears immediately and is replaced when the load
                    // callback posts the real thumbnail.
                    showNotificationWithDummyThumbnail(info);
                    scheduleThumbnailLoading(info, imageUrl);
                }
            } else {
                showNotificationWithDummyThumbnail(info);
            }
        }
    }

    private void showNotificationWithDummyThumbnail(MediaInfo info) {
        proceedShowNotification(info,  null);
    }

    public void proceedShowNotification(MediaInfo info, Bitmap first) {
        // Checked again because the thumbnail callback can arrive after the app UI has become
        // visible.
        if (mVisible) {
            try {
                // Calling startForeground again with the same id replaces the notification already
                // shown.
                startNotification(build(info, first));
            } catch (Exception e) {
                // Any failure while building, for example media with no metadata, is logged
                // instead of crashing the service.
                Log.wtf(TAG, new Throwable("Failed to set notification for " + info, e));
            }
        }
    }

    private void scheduleThumbnailLoading(MediaInfo info, String imageUrl) {
        // Records the URL as the current token and resets the size so getCached misses until this
        // load completes.
        thumbnailUrl = imageUrl;
        loadedThumbnailHeight = 0;
        loadedThumbnailWidth = 0;
        // The height is limited to the thumbnail maximum computed from dp at class load.
        ImageSize imageSize = new ImageSize(0, THUMBNAIL_MAX_HEIGHT_PX);
        DisplayImageOptions displayImageOptions = Container.getInstance().getDisplayOptionsBuilderDefault().build();
        ImageLoader.getInstance().loadImage(imageUrl, imageSize, displayImageOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // ignore results of loads that were cancelled or superseded
                if (thumbnailUrl.equals(imageUri)) {
                    // The size is remembered so a later update for the same URL finds this exact
                    // bitmap in the memory cache; a 213×120 result makes only a 213×120 cached
                    // entry match.
                    loadedThumbnailWidth = loadedImage.getWidth();
                    loadedThumbnailHeight = loadedImage.getHeight();
                    proceedShowNotification(info, loadedImage);
                }
            }
        });
    }

    @Nullable
    private Bitmap getCached(String imageUrl) {
        // The memory cache can hold several bitmaps for one URI at different sizes, so each one is
        // compared by size below.
        List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(imageUrl,
                ImageLoader.getInstance().getMemoryCache());
        for (Bitmap memCached : bitmaps) {
            if (isTheSameBitmap(memCached)) {
                return memCached;
            }
        }
        return null;
    }

    private boolean isTheSameBitmap(Bitmap memCached) {
        // Zero dimensions mean no load has completed since the last schedule, so nothing matches
        // and the image is loaded again.
        return loadedThumbnailHeight != 0 &&
                loadedThumbnailWidth != 0 &&
                memCached.getHeight() == loadedThumbnailHeight &&
                memCached.getWidth() == loadedThumbnailWidth;
    }

    private void cancelImageLoading() {
        // Only invalidates the token; the load itself keeps running, but an empty string never
        // equals a loaded URI, so its result is dropped.
        thumbnailUrl = "";
    }

    private void startNotification(Notification notification) {
        Log.d(TAG, "Starting notification");
        startForeground(NOTIFICATION_ID, notification);
    }

    private void stopNotification() {
        Log.d(TAG, "Stopping notification");
        // Passing true removes the notification along with the foreground state.
        stopForeground(true);
    }

    private void removeNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels by the shared id so no notification is left behind after the service is
        // destroyed.
        notificationManager.cancel(NOTIFICATION_ID);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // Ensures a thumbnail load finishing after destruction does not post the notification
        // again.
        cancelImageLoading();
        removeNotification();
        mCastManager.removeVideoCastConsumer(mConsumer);
        super.onDestroy();
    }

    /*
      * Builds a RemoteViews-based notification before Lollipop and a MediaStyle notification from Lollipop on.
      */
    private Notification build(@NonNull MediaInfo info, Bitmap first) {
        if (PRE_LOLLIPOP) {
            return buildForApi20AndBelow(info, first);
        }

        return buildForApi21AndAbove(info, first);
    }

    @SuppressWarnings("deprecation")
    private Notification buildForApi20AndBelow(@NonNull MediaInfo info, Bitmap first) {

        // Before Lollipop the play/pause and disconnect controls live inside the custom layout
        // rather than as notification actions.
        PendingIntent contentIntent = createActivityIntent(info);
        RemoteViews rv = createRemoteViews(info, first);
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification_ixnevio_white)
                .setContentIntent(contentIntent)
                .setContent(rv)
                .setAutoCancel(false)
                .setOngoing(true)
                .build();

        notification.contentView = rv;
        return notification;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Notification buildForApi21AndAbove(@NonNull MediaInfo info, @Nullable Bitmap first) {
        PendingIntent togglePlaybackPendingIntent = createTogglePlaybackIntent();
        PendingIntent disconnectPendingIntent = createDisconnectIntent();
        PendingIntent activityPendingIntent = createActivityIntent(info);

        MediaMetadata metadata = info.getMetadata();
        String title = extractTitle(metadata);
        String subTitle = getCastingToText();

        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_notification_ixnevio_white)
                .setContentTitle(title)
                .setContentText(subTitle)
                .setContentIntent(activityPendingIntent)
                .setLargeIcon(first == null ? BitmapFactory.decodeResource(getResources(), R.drawable.ixnevio_gray) : first);

        // Only the playing state shows pause; paused, buffering and idle all show play.
        boolean isPlaying = mStatus == MediaStatus.PLAYER_STATE_PLAYING;
        int playPauseResId = isPlaying ? R.drawable.ic_pause_white_48dp : R.drawable.ic_play_arrow_white_48dp;
        // Action order matters: index 0 is play/pause and index 1 is disconnect, matching the
        // compact-view indices set below.
        builder.addAction(playPauseResId, getString(isPlaying ? R.string.ccl_pause : R.string.ccl_play), togglePlaybackPendingIntent);

        builder.addAction(R.drawable.ic_clear_white_24dp, getString(R.string.disconnect_str), disconnectPendingIntent);

        builder.setStyle(new Notification.MediaStyle().setShowActionsInCompactView(0, 1));
        // Ongoing keeps the user from swiping it away, and public visibility shows the full
        // content on the lock screen.
        builder.setOngoing(true).setShowWhen(false).setVisibility(Notification.VISIBILITY_PUBLIC);

        return builder.build();
    }

    private RemoteViews createRemoteViews(MediaInfo info,  Bitmap first) {
        MediaMetadata mm = info.getMetadata();
        RemoteViews rv = new RemoteViews(getPackageName(),  R.layout.custom_notification);
        // The buttons are wired only on Ice Cream Sandwich and above; below that the layout gets
        // no click handlers.
        if (ICS_OR_ABOVE) {
            setupButtons(rv, info);
        }
        // A null bitmap falls back to the same gray placeholder used as the large icon from
        // Lollipop on.
        if (first != null) {
            rv.setImageViewBitmap(R.id.iconView, first);
            Log.d(TAG, "createRemoteViews bitmap = " + first.getHeight() + " - " + first.getWidth());
        } else {
            rv.setImageViewResource(R.id.iconView, R.drawable.ixnevio_gray);
        }
        String title = extractTitle(mm);
        rv.setTextViewText(R.id.titleView, title);
        String subTitle = getCastingToText();
        rv.setTextViewText(R.id.subTitleView, subTitle);
        return rv;
    }

    private void setupButtons(RemoteViews rv, MediaInfo info) {
        PendingIntent togglePlaybackPendingIntent = createTogglePlaybackIntent();
        PendingIntent disconnectPendingIntent = createDisconnectIntent();

        rv.setOnClickPendingIntent(R.id.playPauseView, togglePlaybackPendingIntent);
        rv.setOnClickPendingIntent(R.id.removeView, disconnectPendingIntent);


        // While buffering a loading view replaces the play/pause button, so the two are never
        // visible together.
        if (mStatus == MediaStatus.PLAYER_STATE_BUFFERING) {
            rv.setViewVisibility(R.id.loadingView, View.VISIBLE);
            rv.setViewVisibility(R.id.playPauseView, View.GONE);
        } else {
            rv.setViewVisibility(R.id.loadingView, View.GONE);
            rv.setViewVisibility(R.id.playPauseView, View.VISIBLE);
            int playPauseImageResId;
            if (mStatus == MediaStatus.PLAYER_STATE_PLAYING) {
                playPauseImageResId = R.drawable.ic_av_pause_sm_dark;
                Log.c(TAG + "PLAYER_STATE_PLAYING");
            } else {
                playPauseImageResId = R.drawable.ic_av_play_sm_dark;
                Log.c(TAG + "!PLAYER_STATE_PLAYING");
            }
            rv.setImageViewResource(R.id.playPauseView, playPauseImageResId);
        }
    }

    private String getCastingToText() {
        // The cast device name is filled into the string resource's format argument.
        return getResources().getString(R.string.casting_to_str, mCastManager.getDeviceName());
    }

    private String extractTitle(MediaMetadata mediaMetadata) {
        return mediaMetadata.getString(MediaMetadata.KEY_TITLE);
    }

    private PendingIntent createActivityIntent(MediaInfo info) {
        Class<?> mTargetActivity = mCastManager.getTargetActivity();

        // The media is passed to the target activity as a bundle under the "media" key.
        Bundle mediaWrapper = CastUtils.toBundle(info);
        Intent contentIntent = new Intent(this, mTargetActivity);
        contentIntent.putExtra("media", mediaWrapper);

        // Adds the target activity's parent activities to the back stack so back navigation from
        // it leads to them.
        TaskStackBuilder stackBuilder = TaskStackBuilder
                .create(this)
                .addParentStack(mTargetActivity)
                .addNextIntent(contentIntent);

        // Using elapsed time as the request code gives each built notification its own
        // PendingIntent instead of overwriting a shared one; the cast to int truncates the long.
        int requestCode = (int) SystemClock.elapsedRealtime();
        return stackBuilder
                .getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createDisconnectIntent() {
        Intent disconnectIntent = new Intent("com.ixnevio.azubutv.castcompanionlibrary.action.stop");
        // setPackage limits delivery to receivers inside this app.
        disconnectIntent.setPackage(getPackageName());
        // Request code 0 with an identical intent each time means repeated calls return the same
        // PendingIntent.
        return PendingIntent.getBroadcast(this, 0, disconnectIntent, 0);
    }

    private PendingIntent createTogglePlaybackIntent() {
        Intent togglePlaybackIntent = new Intent("com.ixnevio.azubutv.castcompanionlibrary.action.toggleplayback");
        // Like the disconnect intent, this broadcast is limited to this package and reused across
        // rebuilds.
        togglePlaybackIntent.setPackage(getPackageName());
        return PendingIntent.getBroadcast(this, 0, togglePlaybackIntent, 0);
    }

}
