package com.ixnevio.azubutv.screens.channel.home_screen_player;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixnevio.azubutv.global.Constants;

/**
 * Registered by HomeScreenPlayerService for screen on/off. Screen off asks the service to pause
 * the popup player; screen on asks it to resume unless the keyguard is showing, in which case
 * UserPresentBroadcastReceiver resumes it once the device is unlocked.
 */
public class ScreenOffReceiver extends BroadcastReceiver {

    private static final String TAG = ScreenOffReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            sendServiceIntent(context, Constants.SCREEN_OFF_ACTION);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager == null || !keyguardManager.inKeyguardRestrictedInputMode()) {
                sendServiceIntent(context, Constants.SCREEN_ON_ACTION);
            }
        }
    }

    private void sendServiceIntent(Context context, String action) {
        Intent serviceIntent = new Intent(context, HomeScreenPlayerService.class);
        serviceIntent.setAction(action);
        context.startService(serviceIntent);
    }
}
