package com.ixnevio.azubutv.screens.channel.manager.playback.cast.ccl.widgets;

/**
 * A small controller for the remote playback, shown on screens other than the channel player.
 */
public interface IMiniController {

    /**
     * Receives the user's actions on the controller; null detaches the listener.
     */
    void setOnMiniControllerChangedListener(MiniController.OnMiniControllerChangedListener listener);

    /**
     * Shows the image at the given uri; an empty uri shows the placeholder.
     */
    void setIcon(String uri);

    void setTitle(String title);

    void setSubTitle(String subTitle);

    /**
     * @param state      one of the MediaStatus.PLAYER_STATE_* values
     * @param idleReason one of the MediaStatus.IDLE_REASON_* values, meaningful when idle
     */
    void setPlaybackStatus(int state, int idleReason);

    void setVisibility(boolean isVisible);

    boolean isVisible();

    /**
     * One of the MediaInfo.STREAM_TYPE_* values.
     */
    void setStreamType(int streamType);
}
