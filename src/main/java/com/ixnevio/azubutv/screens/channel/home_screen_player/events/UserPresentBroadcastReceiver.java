/*
 * Starts HomeScreenPlayerService with a named action when the device is unlocked and the
 * preference allows it.
 */
package com.ixnevio.azubutv.screens.channel.home_screen_player.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.home_screen_player.HomeScreenPlayerService;

public class UserPresentBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context arg0, Intent intent) {
        // On device unlock, asks HomeScreenPlayerService to handle "ixnevio_screen_on_action", but
        // only when the home screen player preference is on.
        if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            if (Container.getInstance().getPrefManager().isHomeScreenApllied()) {
                sendServiceIntent(arg0, "ixnevio_screen_on_action");
            }
        }
    }

    /**
     * Builds an explicit intent for HomeScreenPlayerService with the given string as its action,
     * so the service can tell requests apart by getAction. startService starts the service if it
     * is not running, or delivers the intent to the running one.
     */
    private void sendServiceIntent(Context context, String type) {
        Intent startServiceIntent = new Intent(context, HomeScreenPlayerService.class);
        startServiceIntent.setAction(type);
        context.startService(startServiceIntent);
    }
}
