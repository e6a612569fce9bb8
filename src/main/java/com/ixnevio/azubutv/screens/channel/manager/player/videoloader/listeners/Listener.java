/*
 * Callback contract for video-loading results. The nested Proxy wraps another Listener: for each
 * of the three results it runs a subclass hook, then forwards the same arguments unchanged to the
 * wrapped listener.
 */
package com.ixnevio.azubutv.screens.channel.manager.player.videoloader.listeners;

import com.ixnevio.azubutv.dto.VideoDTO;

public interface Listener {
    void onVideoLoaded(VideoDTO video, boolean latestRequestedGlobal);
    void onChannelOffline();
    void onError(VideoDTO requestedVideo, boolean latestRequestedGlobal);


    static abstract class Proxy implements Listener {

        /**
         * Receives every forwarded call; if it is null, each callback throws NullPointerException
         * after the hook has run.
         */
        private Listener listener;

        protected Proxy(Listener listener) {
            this.listener = listener;
        }

        /**
         * Runs before every forwarded callback, so a subclass can react once to any result,
         * whichever of the three arrives.
         */
        protected abstract void onResultMethodInvoked() ;

        @Override
        public void onVideoLoaded(VideoDTO video, boolean latestRequestedGlobal) {
            onResultMethodInvoked();
            listener.onVideoLoaded(video, latestRequestedGlobal);
        }

        @Override
        public void onChannelOffline() {
            onResultMethodInvoked();
            listener.onChannelOffline();
        }

        @Override
        public void onError(VideoDTO requestedVideo, boolean latestRequestedGlobal) {
            onResultMethodInvoked();
            listener.onError(requestedVideo, latestRequestedGlobal);
        }
    }
}
