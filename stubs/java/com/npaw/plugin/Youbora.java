// Stand-in for NPAW Youbora's Youbora entry point: video analytics. It keeps the account and the
// current session it is given and logs them; nothing is sent.
package com.npaw.plugin;

import android.content.Context;

import com.google.android.exoplayer.ExoPlayer;
import com.npaw.plugin.utils.YouboraLog;

public class Youbora {

    private static String systemId;
    private static String userName;
    private static Context context;
    private static ExoPlayer player;
    private static YouboraMetadata metadata;

    public static void init(String systemId, String userName, Context context, Object options,
                            boolean enableAnalytics, boolean enableResume) {
        Youbora.systemId = systemId;
        Youbora.userName = userName;
        Youbora.context = context == null ? null : context.getApplicationContext();
        YouboraLog.i("init system=" + systemId + " user=" + userName + " analytics=" + enableAnalytics
                + " resume=" + enableResume);
    }

    public static void createSession(ExoPlayer exoPlayer, YouboraMetadata youboraMetadata) {
        player = exoPlayer;
        metadata = youboraMetadata;
        YouboraLog.d("createSession " + youboraMetadata);
    }

    public static void stopSession() {
        if (metadata != null) {
            YouboraLog.d("stopSession " + metadata.getMediaResource());
        }
        player = null;
        metadata = null;
    }

    public static YouboraMetadata getMetadata() {
        return metadata;
    }

    public static String getSystemId() {
        return systemId;
    }

    public static String getUserName() {
        return userName;
    }

    public static Context getContext() {
        return context;
    }

    public static ExoPlayer getPlayer() {
        return player;
    }
}
