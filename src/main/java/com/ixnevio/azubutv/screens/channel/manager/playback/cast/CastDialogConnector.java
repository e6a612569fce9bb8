/*
 * Adapts the channel metadata manager to the cast controller dialog's connector interface. The
 * dialog reads the current video from the metadata manager and sends disconnect requests through
 * here to whichever listener has been set.
 */
package com.ixnevio.azubutv.screens.channel.manager.playback.cast;

import com.ixnevio.azubutv.dto.VideoDTO;
import com.ixnevio.azubutv.screens.channel.manager.metadata.ChannelScreenMetadataManager;
import com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.cast.dialog.video.VideoMediaRouteControllerDialog;

public class CastDialogConnector implements VideoMediaRouteControllerDialog.Connector {

    private final ChannelScreenMetadataManager channelScreenMetadataManager;
    /**
     * Null until the setter runs, and the setter may later replace or clear it.
     */
    private CastDisconnectRequestListener disconnectRequestListener;

    public CastDialogConnector(ChannelScreenMetadataManager channelScreenMetadataManager) {
        this.channelScreenMetadataManager = channelScreenMetadataManager;
    }

    @Override
    public VideoDTO getVideo() {
        return channelScreenMetadataManager.getVideo();
    }

    @Override
    public void onDisconnectRequested() {
        // With no listener set, the disconnect request is dropped without any effect.
        if (disconnectRequestListener != null) {
            disconnectRequestListener.onDisconnectRequested();
        }
    }

    public void setDisconnectRequestListener(CastDisconnectRequestListener disconnectRequestListener) {
        this.disconnectRequestListener = disconnectRequestListener;
    }
}
