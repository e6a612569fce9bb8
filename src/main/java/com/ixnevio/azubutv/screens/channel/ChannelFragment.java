package com.ixnevio.azubutv.screens.channel;

import android.os.Bundle;

import com.ixnevio.azubutv.base.IxnevioFragment;
import com.ixnevio.azubutv.base.IxnevioTvActivity;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.dialog.video.VideoMediaRouteControllerDialog;

/**
 * Stub fragment for the channel screen.
 */
public class ChannelFragment extends IxnevioFragment implements VideoMediaRouteControllerDialog.Host {

    private static final String TAG = ChannelFragment.class.getSimpleName();

    /**
     * Assumes the host activity is an IxnevioTvActivity. Any other host makes the cast fail.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((IxnevioTvActivity)getActivity()).screenCode = "Channel";
    }

    @Override
    public VideoMediaRouteControllerDialog.Connector getConnector() {
        // Always returns null, so the cast dialog gets no connector from this host.
        return null;
    }
}
