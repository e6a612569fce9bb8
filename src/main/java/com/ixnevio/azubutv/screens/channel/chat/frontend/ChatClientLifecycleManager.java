/*
 * Owns the IRC communication thread and decides when it runs. An enabled flag gates every connect,
 * and each reconnect shuts down the old thread before starting a new one with the current
 * username, access token and broadcaster name. Activity start, stop and destroy events enable the
 * client, arm a background auto-stop alarm or tear everything down. Profile and channel-name
 * events trigger a reconnect only when the relevant value changes. Messages from the thread reach
 * the frontend through a main-looper Handler.
 */
package com.ixnevio.azubutv.screens.channel.chat.frontend;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.ixnevio.azubutv.base.events.lifecycle.OnDestroyEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStartEvent;
import com.ixnevio.azubutv.base.events.lifecycle.OnStopEvent;
import com.ixnevio.azubutv.comm.backend.events.profile.UserProfileLoadedEvent;
import com.ixnevio.azubutv.comm.backend.profile.UserProfileManager;
import com.ixnevio.azubutv.dto.AccessTokenDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.PrefManager;
import com.ixnevio.azubutv.screens.channel.chat.common.IRCCommunicationThread;
import com.ixnevio.azubutv.screens.channel.chat.common.data.IRCChannelName;
import com.ixnevio.azubutv.screens.channel.chat.common.frontend.ConnectionState;
import com.ixnevio.azubutv.screens.channel.event.metadata.ChannelNameChangedEvent;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;

/**
 * Starts / stops chat client as app goes to background / returns from background.
 */
public class ChatClientLifecycleManager {

	private static final String TAG = ChatClientLifecycleManager.class.getSimpleName();
	private static final boolean log = true;

	/**
	 * Used in milliseconds: it is added to elapsedRealtime for the alarm, and divided by 1000 it
	 * gives the 300s shown in the log.
	 */
	private static final long BACKGROUND_AUTO_STOP_TIMEOUT = 5 * 60 * 1000; // 5 minutes

	private final String ircAddress;
	private final int ircPort;
	private final String ircPassword;
	private String username;
	private String broadcasterName;

	private final ChatClientFrontend chatClientFrontend;
	private final UserProfileManager userProfileManager = Container.getInstance().getBackend().getProfileManager();
	private final ChannelScreenMetadataManager channelScreenMetadataManager;
	private final Activity activity;

	private boolean enabled;
	/**
	 * The elapsedRealtime suffix makes the action string differ between instances, so each
	 * receiver matches only its own alarm's broadcast.
	 */
	private final String ACTION_BACKGROUND_AUTO_STOP_CHAT =
			"com.ixnevio.azubutv.action-background-auto-stop-chat_" + SystemClock.elapsedRealtime();
	private BroadcastReceiver alarmReceiver;
	private AlarmManager alarmManager;
	private PendingIntent alarmIntent;

	private IRCCommunicationThread commThread;

	/**
	 * Bound to the main looper, so processMessage always runs on the main thread as it requires.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override public void handleMessage(Message msg) {
            chatClientFrontend.processMessage(msg);
        }
	};
	
	public ChatClientLifecycleManager(Activity activity, ChatClientFrontend chatClientFrontend,
	        ChannelScreenMetadataManager channelScreenMetadataManager) {
		this.activity = activity;
		this.chatClientFrontend = chatClientFrontend;
		this.channelScreenMetadataManager = channelScreenMetadataManager;
		PrefManager pm = Container.getInstance().getPrefManager();
		ircAddress = pm.getConstIRCServerAddress();
		ircPort = pm.getConstIRCServerPort();
		ircPassword = pm.getConstIRCServerPassword();
		username = calcUsername();
		broadcasterName = calcBroadcasterName();
		userProfileManager.getEventBus().register(this);
	}

	public void onEvent(ChannelNameChangedEvent event) {
		String newBroadcasterName = calcBroadcasterName();
        // A change to a null name is ignored, so the old broadcaster name and the current
        // connection are kept.
        if (!Tools.equalsNullEnabled(broadcasterName, newBroadcasterName)) {
            if(newBroadcasterName != null) {
                broadcasterName = newBroadcasterName;
                tryReconnect();
            }
        }
    }

    public void onEvent(UserProfileLoadedEvent event) {
		String oldUsername = username;
		username = calcUsername();
		// Null usernames are compared through equalsNullEnabled. Reconnecting rebuilds the thread
		// with the new username, and tryReconnect does nothing while disabled.
		if (!Tools.equalsNullEnabled(oldUsername, username)) {
			tryReconnect();
		}
	}

	private String calcBroadcasterName() {
		return channelScreenMetadataManager.getChannelName();
	}

	private String calcUsername() {
		return userProfileManager.getUsername();
	}

	private String calcAccessToken() {
		AccessTokenDTO accessTokenDTO = Container.getInstance().getBackend().getAuthManager().getAccessToken();

		return accessTokenDTO != null ? accessTokenDTO.getAccessToken() : null;
	}

	/**
	 * Idempotent: a second enable does not restart a running thread.
	 */
	public void enable() {
		if (!enabled) {
			enabled = true;
			tryReconnect();
		}
	}

	public void disable() {
		if (enabled) {
			enabled = false;
			tryDisconnect();
		}
	}

	/**
	 * Disconnecting first ensures at most one communication thread exists at a time.
	 */
	private void tryReconnect() {
		if (enabled) {
			tryDisconnect();
			tryConnect();
		}
	}

	private void tryDisconnect() {
		if (commThread != null) {
			Log.d(TAG, "Disconnecting...");
			commThread.shutdown(); commThread = null;
		}
	}

	/**
	 * Without a broadcaster name or access token, nothing starts: commThread stays null,
	 * sendMessage drops text and the connection state is left as it was.
	 */
	private void tryConnect() {
        if (broadcasterName != null) {
            String accessToken = calcAccessToken();
            if (accessToken != null) {
                Log.d(TAG, "Connecting...");
                commThread = new IRCCommunicationThread(username, accessToken, broadcasterName,
                        ircAddress, ircPort, ircPassword, handler,
                        Container.getInstance().getPrefManager());
                commThread.start();
                chatClientFrontend.setConnectionState(ConnectionState.CONNECTING);
            }
        }
	}

	/**
	 * Cancels any pending alarm before disabling, then stops listening for profile events.
	 */
	public void onEvent(OnDestroyEvent event) {
		unscheduleAutoStop();
		disable();
		userProfileManager.getEventBus().unregister(this);
	}

	public void onEvent(OnStopEvent event) {
		scheduleAutoStop();
	}

	public void onEvent(OnStartEvent event) {
		unscheduleAutoStop();
		enable();
	}

	/**
	 * Unscheduling first keeps at most one receiver registered. The AlarmManager and PendingIntent
	 * are created once and reused for later stops.
	 */
	private void scheduleAutoStop() {
		unscheduleAutoStop();
		if (log) Log.d(TAG, "Scheduling auto-stop for " + BACKGROUND_AUTO_STOP_TIMEOUT/1000 + "s");
		if (alarmManager == null) {
			alarmManager = (AlarmManager)activity.getSystemService(Activity.ALARM_SERVICE);
			alarmIntent = PendingIntent.getBroadcast(activity, 0,
					new Intent(ACTION_BACKGROUND_AUTO_STOP_CHAT).setPackage(activity.getPackageName()), 0);
		}
		alarmReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (log) Log.d(TAG, "Auto-stopping chat client");
				// Disables first, then cancels the alarm and unregisters this same receiver.
				disable();
				unscheduleAutoStop();
			}
		};
		alarmManager.set(
				AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + BACKGROUND_AUTO_STOP_TIMEOUT,
				alarmIntent);
		activity.registerReceiver(alarmReceiver, new IntentFilter(ACTION_BACKGROUND_AUTO_STOP_CHAT));
	}

	/**
	 * Does nothing when no alarm is pending, for example at the first OnStartEvent, which avoids
	 * unregistering a receiver twice.
	 */
	private void unscheduleAutoStop() {
		if (alarmReceiver != null) {
			if (log) Log.d(TAG, "Unscheduling auto-stop");
			alarmManager.cancel(alarmIntent);
			activity.unregisterReceiver(alarmReceiver);
			alarmReceiver = null;
		}
	}

	/**
	 * Text is silently dropped while no thread exists.
	 */
	public void sendMessage(String text, int color) {
		if (commThread != null) {
			commThread.sendMessageAsync(text, color);
		}
	}
	
	/**
	 * Returns whether the channel was forwarded to a running thread.
	 */
	public boolean setActiveChannel(IRCChannelName channelName) {
		if (commThread != null) {
			commThread.setActiveChannel(channelName);
			return true;
		} else {
			return false;
		}
	}

	public IRCChannelName getActiveChannel() {
		return commThread != null ? commThread.getActiveChannel() : null;
	}
}
