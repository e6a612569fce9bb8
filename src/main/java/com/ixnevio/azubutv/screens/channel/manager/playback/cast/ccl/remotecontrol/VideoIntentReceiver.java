/*
 * Handles broadcasts for remote playback: the two cast actions defined here and system media
 * button intents. Each action is dispatched to the app-wide cast manager, and media buttons are
 * first filtered to key-down presses and mapped by key code to toggle, play, pause or stop.
 * Failures because no cast connection is up are caught and logged, so the broadcast ends normally
 * and nothing reaches the sender.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.remotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.VideoCastManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions.NoConnectionException;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.exceptions.TransientNetworkDisconnectionException;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.utils.LogUtils;
import com.ixnevio.azubutv.utils.Log;

/**
 * Carries out the actions of the cast notification (toggle playback, stop casting) and media
 * button presses on the cast playback.
 */
public class VideoIntentReceiver extends BroadcastReceiver {

    private static final String TAG = LogUtils.makeLogTag(VideoIntentReceiver.class);

    /**
     * Public so intents for these actions can be built elsewhere with the same strings the switch
     * matches on.
     */
    public static final String ACTION_TOGGLE_PLAYBACK = "com.ixnevio.azubutv.castcompanionlibrary.action.toggleplayback";
    public static final String ACTION_STOP = "com.ixnevio.azubutv.castcompanionlibrary.action.stop";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An intent without action cannot be dispatched and is dropped before the cast manager is
        // fetched.
        if (action == null) {
            return;
        }
        VideoCastManager castManager = ApplicationTv.getInstance().getCastManager();
        try {
            switch (action) {
                case ACTION_TOGGLE_PLAYBACK:
                    castManager.togglePlayback();
                    break;
                case ACTION_STOP:
                    Log.d(TAG, "Stop casting requested from the notification");
                    // Stop from the notification disconnects from the device.
                    castManager.disconnect();
                    break;
                case Intent.ACTION_MEDIA_BUTTON:
                    // The key event travels as a parcelable extra; a missing one arrives as null
                    // and is ignored by onMediaButton.
                    onMediaButton(castManager, (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT));
                    break;
                default:
                    // Unknown actions are ignored.
                    break;
            }
        } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
            Log.w(TAG, "Cannot carry out " + action + ": not connected to the cast device", e);
        }
    }

    private void onMediaButton(VideoCastManager castManager, KeyEvent keyEvent)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        // Only key-down acts, so one press, which sends a down and an up, does one thing.
        if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            // The headset button toggles like play / pause.
            case KeyEvent.KEYCODE_HEADSETHOOK:
                castManager.togglePlayback();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                castManager.play();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                castManager.pause();
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                castManager.stop();
                break;
            // Other keys such as next or previous are ignored.
            default:
                break;
        }
    }
}
