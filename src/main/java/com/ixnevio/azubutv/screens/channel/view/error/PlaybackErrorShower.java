/*
 * Turns each playback error value into a localized short toast, so playback, cast and share
 * failures all surface through one listener.
 */
package com.ixnevio.azubutv.screens.channel.view.error;

import android.content.Context;
import android.widget.Toast;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent.OnErrorListener;

public class PlaybackErrorShower implements OnErrorListener{

    private Context context;

    public PlaybackErrorShower(Context context){
        this.context = context;
    }

    @Override
    public void onError(PlaybackError error) {
        // The default text is kept for any value that no case changes, so CAST_APP_STOP_FAILED and
        // unlisted values both show the generic playback error.
        int textId = R.string.err_playback_default;
        switch (error){
            case UNAVAILABLE:
                textId = R.string.str_video_unavailable;
                break;
            case LOAD_FAILED:
                textId = R.string.err_load_failed;
                break;
            case CAST_APP_STOP_FAILED:
                break;
            case CAST_LOAD_FAILED:
                textId = R.string.err_cast_cant_cast_this_content;
                break;
            case CAST_NO_CONNECTION:
                textId = R.string.err_cast_no_connection;
                break;
            case SHARE_IMPOSSIBLE:
                textId = R.string.err_share_error;
                break;
            default:
                textId = R.string.err_playback_default;
                break;
        }
        // The string resource id is passed directly, so the toast resolves the text in the stored
        // context.
        Toast.makeText(context, textId, Toast.LENGTH_SHORT).show();
    }
}
