/*
 * Starts and stops Youbora playback monitoring for a Brightcove ExoPlayer view. startSession takes
 * the underlying ExoPlayer from the view's display component and builds metadata from the
 * PlaybackManager's current video: its reference ID, the active media URL and the live flag. It
 * adds a user ID from the global Container's backend and an app version tag. stopSession ends the
 * session through Youbora's static API, so startSession should have been called first.
 */
package com.ixnevio.azubutv.comm.analytics;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixnevio.azubutv.global.ApplicationTv;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.manager.playback.PlaybackManager;
import com.brightcove.player.display.ExoPlayerVideoDisplayComponent;
import com.brightcove.player.view.BrightcoveExoPlayerTextureVideoView;
import com.google.android.exoplayer.ExoPlayer;
import com.npaw.plugin.Youbora;
import com.npaw.plugin.YouboraMetadata;

import java.util.HashMap;
import java.util.Map;

public class YouboraManager {

    private static final String TAG = YouboraManager.class.getSimpleName();

    public void startSession(BrightcoveExoPlayerTextureVideoView mBrightcoveVideoView, PlaybackManager playbackManager){
        // The cast requires the view's video display to be an ExoPlayerVideoDisplayComponent; any
        // other display type throws ClassCastException.
        final ExoPlayerVideoDisplayComponent displayComponent = (ExoPlayerVideoDisplayComponent)mBrightcoveVideoView.getVideoDisplay();
        final ExoPlayer exoPlayer = displayComponent.getExoPlayer();
        Map<String, Object> contentMetadata = new HashMap<String, Object>();

        contentMetadata.put("content_id", playbackManager.getPlaybackInfo().getVideo().getReferenceId());
        HashMap<String, String> titleMetadata = new HashMap<String, String>();
        titleMetadata.put("title", playbackManager.getPlaybackInfo().getVideo().getReferenceId());
        contentMetadata.put("content_metadata", titleMetadata);
        // "-1" is kept for anonymous users or when no profile or user is loaded; otherwise the
        // numeric user ID becomes a string, e.g. 123 gives "123".
        String user = "-1";
        if ( !Container.getInstance().getBackend().getAuthManager().isAnonymous() && Container.getInstance().getBackend().getProfileManager().get() != null && Container.getInstance().getBackend().getProfileManager().get().getUser() != null) {
            user = Container.getInstance().getBackend().getProfileManager().get().getUser().getId() + "";
        }
        // The versionName is appended, e.g. "2.1" gives "Android_2.1"; if the package lookup
        // fails, the value stays "Android_".
        String appReleaseVersion = "Android_";
        try {
            PackageInfo pInfo = ApplicationTv.getInstance().getPackageManager().getPackageInfo(ApplicationTv.getInstance().getPackageName(), 0);
            appReleaseVersion += pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // version name stays unknown
        }
        // Reads the active media URL and the live flag at this moment, so this should run once the
        // PlaybackManager has playback info for the current video.
        YouboraMetadata oYouboraMetadata = new YouboraMetadata(playbackManager.getActiveMediaUrl(), playbackManager.getPlaybackInfo().isLive(), contentMetadata, user, appReleaseVersion);
        Youbora.createSession(exoPlayer, oYouboraMetadata);
    }

    public void stopSession(){
        Youbora.stopSession();
    }


}
