/*
 * Drives the Brightcove video view of the audio-only player from media button broadcasts. It reads
 * the key event from the intent, then asks the shared AudioServiceToUIConnector whether audio mode
 * is on and which presenter holds the player; if either is missing, the press is dropped. A
 * handled key consumes an ordered broadcast.
 */
package com.ixnevio.azubutv.screens.channel.audio_only;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.ixnevio.azubutv.screens.channel.audio_only.presenters.AudioOnlyPresenter;
import com.ixnevio.azubutv.utils.Log;
import com.brightcove.player.view.BrightcoveExoPlayerTextureVideoView;

/**
 * Handles headset and media buttons while audio-only playback is on: play/pause and the headset
 * button toggle playback, play starts it, pause and stop pause it.
 */
public class AudioOnlyReciever extends BroadcastReceiver {

    private static final String TAG = AudioOnlyReciever.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        AudioServiceToUIConnector connector = AudioServiceToUIConnector.getInstance();
        // The presenter may be null when no audio-only player is registered with the connector;
        // that case is dropped below, together with a missing key event.
        AudioOnlyPresenter player = connector.getAudioOnlyPlayer();
        // Only the key press counts, so one button press acts once.
        if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN
                || !connector.isAudioMode() || player == null) {
            return;
        }
        BrightcoveExoPlayerTextureVideoView videoView = player.getVideoView();
        Log.d(TAG, "Media button " + keyEvent.getKeyCode());
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                videoView.start();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
                videoView.pause();
                break;
            // Unhandled keys, such as next or volume, return before the abort, so other receivers
            // still get the broadcast.
            default:
                return;
        }
        // Aborting stops lower-priority receivers from acting on the same press; it is done only
        // for ordered broadcasts, where abortBroadcast applies.
        if (isOrderedBroadcast()) {
            abortBroadcast();
        }
    }
}
