/*
 * Holds one shared slot for the home screen player's presenter, playback info and activity, so
 * separate pieces can pass these to each other without holding direct references. getInstance
 * creates the object on first use. The setters and getters store and return whatever was last set,
 * and clear drops all of it at once.
 */
package com.ixnevio.azubutv.screens.channel.home_screen_player;

import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackInfo;

import de.greenrobot.event.EventBus;

public class HomeScreenPlayerSingleton {

    private static final String TAG = HomeScreenPlayerSingleton.class.getSimpleName();

    private static final Object mutex = new Object();
    private static HomeScreenPlayerSingleton instance;

    private HomeScreenPlayerPresenter presenter;
    private EventBus eventBus;
    private PlaybackInfo playbackInfo;
    private IxnevioTvActivity activity;

    private HomeScreenPlayerSingleton() {
    }

    /**
     * Creates the instance on the first call; the second null check inside the lock stops two
     * threads that both passed the outer check from each creating one.
     */
    public static HomeScreenPlayerSingleton getInstance() {
        if (instance == null) {
            synchronized (mutex) {
                if (instance == null) instance = new HomeScreenPlayerSingleton();
            }
        }
        return instance;
    }

    public HomeScreenPlayerPresenter getPresenter() {
        return presenter;
    }

    public void setPresenter(HomeScreenPlayerPresenter presenter) {
        this.presenter = presenter;
    }

    public PlaybackInfo getPlaybackInfo() {
        return playbackInfo;
    }

    public void setPlaybackInfo(PlaybackInfo playbackInfo) {
        this.playbackInfo = playbackInfo;
    }

    public IxnevioTvActivity getActivity() {
        return activity;
    }

    public void setActivity(IxnevioTvActivity activity) {
        this.activity = activity;
    }

    /**
     * Sets every stored reference to null, so the getters return null until the setters run again.
     */
    public void clear() {
        presenter = null;
        eventBus = null;
        playbackInfo = null;
        activity = null;
    }
}
