package com.ixnevio.azubutv.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.ixnevio.azubutv.AppRunner;
import com.ixnevio.azubutv.MainActivity;
import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.dto.VideoType;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.PrefManager;
import com.ixnevio.azubutv.global.gcm.GcmListenerServiceMy;
import com.ixnevio.azubutv.screens.SplashActivity;
import com.ixnevio.azubutv.screens.channel.event.NavigateToChannelEvent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/** Push, its registration without Play services, connectivity and Play-services checks, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Travels as the message extra. Its video_id of 101 becomes the notification id, and its
     * username names the channel the tap opens; pushesWithoutAUsablePayload nulls that username.
     */
    private static final String PUSH = "{\"title\":\"alice is live\",\"message\":\"Belt run #42\","
            + "\"type\":\"STREAM\",\"video_id\":101,\"username\":\"alice\"}";

    /**
     * Runs once before any test so the backend is already up for every launch.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        AppRunner.backend();
    }

    /** A push reaches the manifest's GcmReceiver, shows a notification, and its tap hands the video to MainActivity's channel screen. */
    @Test
    public void pushNotificationTapOpensItsVideo() throws Exception {
        AppRunner.launch();
        Application app = RuntimeEnvironment.getApplication();
        // The RECEIVE action with the package's category is what lets the manifest's GcmReceiver
        // match this broadcast.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName()).putExtra("from", "1").putExtra("message", PUSH));
        // Gives the receiver time to run. It only records a service start, and Robolectric does
        // not run that service.
        AppRunner.idle(100);
        // Builds GcmListenerServiceMy from the intent the receiver started and runs one start
        // command, with flags 0 and startId 1.
        Robolectric.buildService(GcmListenerServiceMy.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        // Looked up by 101, the push's video_id.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
        assertEquals("alice is live", shadowOf(shown).getContentTitle());
        assertEquals("Belt run #42", shadowOf(shown).getContentText());

        // The intent saved in the notification's PendingIntent is replayed here, just as a tap
        // would deliver it.
        ActivityController<MainActivity> tapped = Robolectric.buildActivity(MainActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).create();
        // HandOff registers between create and start; the assertion right after start expects the
        // event to have been posted by then.
        HandOff handOff = new HandOff(tapped.get().getEventBus());
        tapped.start();
        assertNotNull("the tap opened no channel", handOff.args);
        // The channel screen's arguments carry the video under the key VideoDTO.
        VideoDTO video = (VideoDTO) handOff.args.getSerializable("VideoDTO");
        assertEquals(101, video.getId());
        assertEquals("alice", video.getUser().getUsername());
        assertEquals(VideoType.STREAM, video.getType());
    }

    /** A push without a payload shows nothing; one that names no channel still shows, and its tap opens the app plainly. */
    @Test
    public void pushesWithoutAUsablePayload() throws Exception {
        AppRunner.freshApplication();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // An empty bundle has no message, so the notification count must stay at 0.
        receive(new Bundle());
        assertEquals(0, shadowOf(notifications).size());

        Bundle noChannel = new Bundle();
        // Only the username changes, so the notification still appears under id 101. Its tap
        // intent then names MainActivity with no action and no extras.
        noChannel.putString("message", PUSH.replace("\"username\":\"alice\"", "\"username\":null"));
        receive(noChannel);
        Intent tap = shadowOf(shadowOf(notifications).getNotification(101).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertNull(tap.getAction());
        assertNull(tap.getExtras());
    }

    /**
     * Skips the broadcast receiver and starts the service directly with a RECEIVE intent. The
     * bundle's keys become the push's data.
     */
    private static void receive(Bundle data) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(data);
        Robolectric.buildService(GcmListenerServiceMy.class, intent).create().startCommand(0, 1);
    }

    /** Without Play services the registration asks for them (after MainActivity does) and sends no token. */
    @Test
    public void noTokenIsSentWithoutPlayServices() throws Exception {
        AppRunner.launch();
        // Waits for two missing-services log lines, one from MainActivity and one from the
        // registration, so that both checks have run.
        AppRunner.idleUntil(() -> ShadowLog.getLogsForTag("GooglePlayServicesUtil").stream()
                .filter(item -> item.msg.equals("Google Play services is missing.")).count() == 2, 10_000);
        // Extra idle time, so that any token send after the checks would have reached the backend
        // before the assertions.
        AppRunner.idle(500);
        assertFalse(AppRunner.backend().getReceived().toString().contains("push-token"));
        assertNull(Container.getInstance().getPrefManager().getGcmApiRegistrationInfo());
    }

    /** A push registration made in this app version is kept; only a new version needs a fresh one. */
    @Test
    public void pushRegistrationIsRenewedOnlyAfterAnUpdate() throws Exception {
        AppRunner.freshApplication();
        PrefManager prefs = Container.getInstance().getPrefManager();
        // Marks a registration as done, so no reset is needed in the current version.
        prefs.setRegisteredWithGcm();
        assertFalse(prefs.isNeedToResetGcmRegistration());
        // Clears the flag recorded at this version code, as an app update would leave it. After
        // that, a fresh registration is needed.
        prefs.clearFlagCheckedAtSomeVersionCode(PrefManager.FLAG_GCM_REGISTRATION_SUCCESSFUL);
        assertTrue(prefs.isNeedToResetGcmRegistration());
    }

    /** Without Play services the install dialog shows; a lost connection is told when the app comes back. */
    @Test
    public void missingPlayServicesAndLostConnectionAreShown() throws Exception {
        AppRunner.freshApplication();
        // Launches the splash screen as the launcher does; it goes on to start MainActivity.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Application app = RuntimeEnvironment.getApplication();
        // Builds MainActivity from the intent the splash screen started, once that intent appears.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                AppRunner.idleUntil(() -> shadowOf(app).getNextStartedActivity(), 10_000)).setup();
        // With no shadow, Play services report as missing, and MainActivity shows the install
        // dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Get Google Play services", shadowOf(dialog).getTitle());

        String lost = app.getString(R.string.internet_connection_lost_msg);
        main.pause().stop().restart().resume();
        // A plain pause-and-resume cycle with the connection still up must not show the
        // lost-connection toast.
        assertFalse(ShadowToast.showedToast(lost));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the active Wi-Fi network as disconnected and broadcasts the change, so the app
        // learns about it before it comes back.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        main.pause().stop().restart().resume();
        // Lets the toast posted during resume be shown before it is checked.
        AppRunner.idle(100);
        assertTrue(ShadowToast.showedToast(lost));
    }

    /** Takes MainActivity's NavigateToChannelEvent before the channel screen does. */
    public static class HandOff {
        /**
         * Kept so that onEvent can cancel delivery on the bus the event arrived on.
         */
        private final EventBus bus;
        Bundle args;

        HandOff(EventBus bus) {
            this.bus = bus;
            // Priority 1 ranks above the default 0 on greenrobot's EventBus, so HandOff receives
            // the event before the channel screen.
            bus.register(this, 1);
        }

        /**
         * Keeps the event's arguments, then stops any lower-priority subscriber from acting on the
         * navigation.
         */
        public void onEvent(NavigateToChannelEvent event) {
            args = event.args;
            bus.cancelEventDelivery(event);
        }
    }
}
