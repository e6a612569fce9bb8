/*
 * Runs audio-only playback as a started, unbound foreground service that acts on intent actions:
 * start, play/pause and close, while any other action, or a null intent, stops it. It reads the
 * presenter, playback info, event bus, metadata manager and activity from the
 * AudioServiceToUIConnector singleton on each action instead of keeping them. While started it
 * listens on the connector's bus, so DidPlay and DidPause events rebuild the notification with the
 * matching button. Its two fields, the registered bus and the foreground flag, are torn down by
 * stop and by onDestroy.
 */
package com.ixnevio.azubutv.screens.channel.audio_only;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.Constants;
import com.ixnevio.azubutv.screens.channel.audio_only.events.AudioOnlyCloseFromNotifacationEvent;
import com.ixnevio.azubutv.screens.channel.audio_only.presenters.AudioOnlyPresenter;
import com.ixnevio.azubutv.screens.channel.event.playback.DidPauseEvent;
import com.ixnevio.azubutv.screens.channel.event.playback.DidPlayEvent;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackInfo;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

/**
 * Keeps audio-only playback going in the foreground with a notification. The start action hands
 * the playback info held by AudioServiceToUIConnector to the audio-only presenter; the
 * notification toggles play/pause and closes audio-only playback.
 */
public class AudioService extends Service {

    private static final String TAG = AudioService.class.getSimpleName();
    private static final String NOTIFICATION_CHANNEL_ID = "audio_only";
    /**
     * Sent by the notification's close button built in buildNotification. The start and play/pause
     * actions use Constants instead.
     */
    private static final String CLOSE_ACTION = "audio_only_close_action";

    private EventBus eventBus;
    /**
     * True between startForeground and stopForeground. updateNotification posts only while it is
     * set, so a play or pause event that arrives after stop does not bring the notification back.
     */
    private boolean foreground;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns no binder, so all control goes through onStartCommand actions.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null action, which falls through to stop.
        String action = intent == null ? null : intent.getAction();
        Log.d(TAG, "onStartCommand(" + action + ")");
        if (Constants.START_FOREGROUND_ACTION.equals(action)) {
            startPlayback();
        } else if (Constants.PLAY_PAUSE_ACTION.equals(action)) {
            togglePlayback();
        } else if (CLOSE_ACTION.equals(action)) {
            closeFromNotification();
        } else {
            stop();
        }
        // The system does not recreate the service after killing it. Playback resumes only through
        // a new start action.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unsubscribes so the bus stops delivering events to a destroyed service.
        unregisterFromBus();
        super.onDestroy();
    }

    public void onEvent(DidPlayEvent event) {
        // Delivered only while registered on the connector's bus. True shows the pause button.
        updateNotification(true);
    }

    public void onEvent(DidPauseEvent event) {
        updateNotification(false);
    }

    private void startPlayback() {
        AudioServiceToUIConnector connector = AudioServiceToUIConnector.getInstance();
        AudioOnlyPresenter player = connector.getAudioOnlyPlayer();
        PlaybackInfo playbackInfo = connector.getPlaybackInfo();
        // With no presenter or no playback info there is nothing to play, so the service stops
        // instead of showing a notification.
        if (player == null || playbackInfo == null) {
            Log.w(TAG, "Nothing to play in audio-only mode");
            stop();
            return;
        }
        // Registration, startForeground and the foreground flag all come before onNewPlaybackInfo.
        // Play or pause events posted from then on therefore reach updateNotification and pass its
        // foreground check.
        registerOnBus(connector.getEventBus());
        // The first notification shows the pause button because playback is about to begin.
        startForeground(Constants.AUDIO_NOTIFICATION_ID, buildNotification(true));
        foreground = true;
        player.onNewPlaybackInfo(playbackInfo);
    }

    private void togglePlayback() {
        AudioOnlyPresenter player = AudioServiceToUIConnector.getInstance().getAudioOnlyPlayer();
        if (player != null) {
            // The choice follows the video view's live state, not the icon shown, so an outdated
            // icon still toggles correctly.
            if (player.getVideoView().isPlaying()) {
                player.getVideoView().pause();
            } else {
                player.getVideoView().start();
            }
        }
    }

    private void closeFromNotification() {
        AudioServiceToUIConnector connector = AudioServiceToUIConnector.getInstance();
        if (connector.getAudioOnlyPlayer() != null) {
            connector.getAudioOnlyPlayer().getVideoView().pause();
        }
        if (connector.getEventBus() != null) {
            connector.getEventBus().post(new AudioOnlyCloseFromNotifacationEvent());
        }
        stop();
    }

    /**
     * Shared exit path for every action. stopForeground runs only behind the flag, and
     * unregisterFromBus does nothing when no bus is held.
     */
    private void stop() {
        unregisterFromBus();
        if (foreground) {
            // True also removes the notification.
            stopForeground(true);
            foreground = false;
        }
        stopSelf();
    }

    private void registerOnBus(EventBus bus) {
        // The same bus is not registered a second time, because greenrobot EventBus rejects
        // registering one subscriber twice. A different bus replaces the old one.
        if (bus != eventBus) {
            unregisterFromBus();
            if (bus != null) {
                bus.register(this);
            }
            // A null bus still clears the field, which leaves the service unsubscribed.
            eventBus = bus;
        }
    }

    private void unregisterFromBus() {
        if (eventBus != null) {
            eventBus.unregister(this);
            eventBus = null;
        }
    }

    private void updateNotification(boolean playing) {
        if (foreground) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting under the same id replaces the foreground notification in place.
            manager.notify(Constants.AUDIO_NOTIFICATION_ID, buildNotification(playing));
        }
    }

    private Notification buildNotification(boolean playing) {
        // On Android O and later a notification needs its channel to exist, so the channel is
        // ensured before the first startForeground and before every update.
        createNotificationChannel();
        AudioServiceToUIConnector connector = AudioServiceToUIConnector.getInstance();
        ChannelScreenMetadataManager metadataManager = connector.getChannelMetadataManager();
        PlaybackInfo playbackInfo = connector.getPlaybackInfo();
        // With no metadata manager the title is empty. With no video the notification has no
        // content text.
        String title = metadataManager != null ? metadataManager.getChannelNameSafe() : "";
        String text = playbackInfo != null && playbackInfo.getVideo() != null ? playbackInfo.getVideo().getTitle() : null;

        // The notification is ongoing, so it cannot be swiped away and closing goes through the
        // close action. Both action buttons send their intents back into this service's
        // onStartCommand.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_ixnevio_white)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(true)
                .setShowWhen(false)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .addAction(playing ? R.drawable.ic_action_pause : R.drawable.ic_action_play,
                        getString(playing ? R.string.audio_only_pause_str : R.string.audio_only_play_str),
                        serviceIntent(Constants.PLAY_PAUSE_ACTION))
                .addAction(R.drawable.ic_clear_white_24dp, getString(R.string.audio_only_close_str),
                        serviceIntent(CLOSE_ACTION));
        PendingIntent activityIntent = activityIntent(connector.getActivity());
        if (activityIntent != null) {
            builder.setContentIntent(activityIntent);
        }
        return builder.build();
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only once. An existing channel keeps the importance the user
            // gave it.
            if (manager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                        getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_LOW));
            }
        }
    }

    private PendingIntent serviceIntent(String action) {
        Intent intent = new Intent(this, AudioService.class);
        intent.setAction(action);
        // Uses the action's hash as the request code, so each action gets its own PendingIntent.
        return PendingIntent.getService(this, action.hashCode(), intent, pendingIntentFlags());
    }

    /**
     * Brings the channel screen's activity back to the front.
     */
    private PendingIntent activityIntent(Activity activity) {
        // With no activity in the connector, tapping the notification opens nothing.
        if (activity == null) {
            return null;
        }
        Intent intent = new Intent(this, activity.getClass());
        // NEW_TASK is needed to start an activity from outside an activity. REORDER_TO_FRONT and
        // SINGLE_TOP bring back the existing screen instead of stacking a copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return PendingIntent.getActivity(this, 0, intent, pendingIntentFlags());
    }

    private static int pendingIntentFlags() {
        // UPDATE_CURRENT refreshes an existing matching PendingIntent. FLAG_IMMUTABLE exists only
        // from API 23, which is why it is added behind the version check.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }
}
