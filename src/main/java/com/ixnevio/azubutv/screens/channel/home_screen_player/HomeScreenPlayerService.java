/*
 * Started service that hosts the home-screen popup player. onCreate takes the presenter and
 * playback info from HomeScreenPlayerSingleton, which must be filled beforehand, and registers
 * ScreenOffReceiver for screen on and off broadcasts. onStartCommand dispatches on the intent
 * action: the start action shows the popup and plays after 100 ms, the screen actions pause or
 * resume through the presenter, and the stop action ends the service. onDestroy undoes the
 * registration and drops pending callbacks.
 */
package com.ixnevio.azubutv.screens.channel.home_screen_player;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackInfo;

public class HomeScreenPlayerService extends Service {

    private static final String TAG = HomeScreenPlayerService.class.getSimpleName();
    private PlaybackInfo playbackInfo;
    private Handler handler;
    private IxnevioTvActivity activity;
    private HomeScreenPlayerPresenter presenter;
    private ScreenOffReceiver screenOffReceiver;

    /**
     * Start-only; binding yields no binder.
     */
    @Nullable @Override public IBinder onBind(Intent intent) {
        return null;
    }

    @Override public void onCreate() {
        super.onCreate();
        setupService();
        screenOffReceiver = new ScreenOffReceiver();
        setupScreenOffReciever();
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        // Actions are compared as exact strings; any other action does nothing.
        if (intent.getAction().equals("audio_only_start_foreground")) {
            // Delayed 100 ms on the handler created in onCreate; onDestroy removes it if still
            // pending.
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    showAndPlay();
                }
            }, 100);
        } else if (intent.getAction().equals("ixnevio_screen_off_action")) {
            // Without a presenter there is nothing to pause, so the service stops itself.
            if (presenter != null) {
                presenter.screenOffPause();
            } else {
                stop();
            }
        } else if (intent.getAction().equals("ixnevio_screen_on_action")) {
            if (presenter != null) {
                presenter.screenOnPlay();
            } else {
                stop();
            }
        } else if (intent.getAction().equals("audio_only_stop_foreground")) {
            stop();
        }
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    /**
     * Drops the foreground notification before stopping.
     */
    private void stop() {
        stopForeground(true);
        stopSelf();
    }

    /**
     * Shows the popup before playback starts; presenter must be non-null.
     */
    private void showAndPlay() {
        presenter.getView().showPopup();
        presenter.onNewPlaybackInfo(playbackInfo);
    }

    private void setupService() {
        presenter = HomeScreenPlayerSingleton.getInstance().getPresenter();
        playbackInfo = HomeScreenPlayerSingleton.getInstance().getPlaybackInfo();
        activity = HomeScreenPlayerSingleton.getInstance().getActivity();
        handler = new Handler();
    }

    @Override public void onDestroy() {
        // Clears the home-screen flag, as closePopup does.
        ApplicationTv.getInstance().getPrefManager().setHomeScreenApplied(false);
        // Pairs with the registerReceiver call made in onCreate.
        unregisterReceiver(screenOffReceiver);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void setupScreenOffReciever() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, filter);
    }
}
