/*
 * A single shared holder through which audio playback code and the channel screen UI reach the
 * same collaborators: the event bus, metadata manager, audio-only presenter, phone state manager,
 * lifecycle manager, playback info, current activity and an audio-mode flag. The one instance is
 * created lazily by getInstance. Each setter only stores a reference, so a getter returns null
 * until some caller has set that value. isAudioMode starts false.
 */
package com.ixnevio.azubutv.screens.channel.audio_only;

import android.app.Activity;

import com.ixnevio.azubutv.base.LifecycleManager;
import com.ixnevio.azubutv.screens.channel.audio_only.presenters.AudioOnlyPresenter;
import com.ixnevio.azubutv.screens.channel.manager.PhoneStateManager;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackInfo;

import de.greenrobot.event.EventBus;

public class AudioServiceToUIConnector {
    private EventBus eventBus;
    private ChannelScreenMetadataManager channelMetadataManager;
    private AudioOnlyPresenter audioOnlyPlayer;
    private PhoneStateManager phoneStateManager;
    private LifecycleManager lifecycleManager;
    private PlaybackInfo playbackInfo;

    private Activity activity;

    private boolean isAudioMode = false;

    /**
     * Private so that instances can only come from getInstance.
     */
    private AudioServiceToUIConnector(){
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public void setEventBus(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public ChannelScreenMetadataManager getChannelMetadataManager() {
        return channelMetadataManager;
    }

    public void setChannelMetadataManager(ChannelScreenMetadataManager channelMetadataManager) {
        this.channelMetadataManager = channelMetadataManager;
    }

    public void setAudioOnlyPlayer(AudioOnlyPresenter audioOnlyPlayer) {
        this.audioOnlyPlayer = audioOnlyPlayer;
    }

    public AudioOnlyPresenter getAudioOnlyPlayer() {
        return audioOnlyPlayer;
    }

    public PhoneStateManager getPhoneStateManager() {
        return phoneStateManager;
    }

    public void setPhoneStateManager(PhoneStateManager phoneStateManager) {
        this.phoneStateManager = phoneStateManager;
    }

    public LifecycleManager getLifecycleManager() {
        return lifecycleManager;
    }

    public void setLifecycleManager(LifecycleManager lifecycleManager) {
        this.lifecycleManager = lifecycleManager;
    }

    public PlaybackInfo getPlaybackInfo() {
        return playbackInfo;
    }

    public void setPlaybackInfo(PlaybackInfo playbackInfo) {
        this.playbackInfo = playbackInfo;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isAudioMode() {
        return isAudioMode;
    }

    public void setIsAudioMode(boolean isAudioMode) {
        this.isAudioMode = isAudioMode;
    }

    /**
     * Stays null until the first getInstance call. After that it is never replaced, so every
     * caller shares the same fields.
     */
    private static AudioServiceToUIConnector ourInstance = null;
    private final static Object lock = new Object();

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists. The inner
     * check, made while holding lock, stops two threads that both saw null from each creating an
     * instance.
     */
    public static AudioServiceToUIConnector getInstance() {
        if (ourInstance == null) {
            synchronized (lock) {
                if (ourInstance == null) {
                    ourInstance = new AudioServiceToUIConnector();
                }
            }
        }
        return ourInstance;
    }
}
