/*
 * Shows a short Toast whose string resource depends on a PlaybackError. onEvent receives a
 * RequestShowErrorEvent from the event bus and hands its playbackError to onError, which picks the
 * string and shows it.
 */
package com.ixnevio.azubutv.screens.channel.view.error;

import android.content.Context;
import android.widget.Toast;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.channel.event.RequestShowErrorEvent;

public class ErrorToastShower {

    private Context context;

    public ErrorToastShower(Context context) {
        this.context = context;
    }

    public void onEvent(RequestShowErrorEvent requestShowErrorEvent) {
        onError(requestShowErrorEvent.playbackError);
    }

    /**
     * DEFAULT and any value not listed fall back to unable_to_play_content_msg.
     * CAST_APP_STOP_FAILED keeps the initial value, so it shows that same message. A null
     * playbackError throws NullPointerException at the switch.
     */
    public void onError(PlaybackError playbackError) {
        int resourceId = R.string.unable_to_play_content_msg;
        switch (playbackError) {
            case UNAVAILABLE:
                resourceId = R.string.str_video_unavailable;
                break;
            case LOAD_FAILED:
                resourceId = R.string.err_load_failed;
                break;
            case CAST_NO_CONNECTION:
                resourceId = R.string.err_cast_no_connection;
                break;
            case CAST_LOAD_FAILED:
                resourceId = R.string.err_cast_cant_cast_this_content;
                break;
            case CAST_APP_STOP_FAILED:
                break;
            case SHARE_IMPOSSIBLE:
                resourceId = R.string.err_share_error;
                break;
            default:
                resourceId = R.string.unable_to_play_content_msg;
                break;
        }
        // The toast uses the Context passed to the constructor.
        Toast.makeText(context, resourceId, Toast.LENGTH_SHORT).show();
    }
}
