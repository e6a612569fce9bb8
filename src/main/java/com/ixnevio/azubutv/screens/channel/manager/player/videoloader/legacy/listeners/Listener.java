/*
 * Defines the three outcomes a video load reports: a loaded video, an offline channel, or an
 * error, where loaded and error also carry a latest flag.
 */
package com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy.listeners;

import com.ixnevio.azubutv.dto.VideoDTO;

public interface Listener {

    void onVideoLoaded(VideoDTO loadedVideo, boolean latest);

    void onChannelOffline();

    void onError(VideoDTO video, boolean latest);

    /**
     * Wraps another listener and runs onResultMethodInvoked before forwarding each of the three
     * outcomes unchanged to it.
     */
    abstract class Proxy implements Listener {
        private Listener listener;

        protected Proxy(Listener listener) {
            this.listener = listener;
        }

        @Override
        public void onVideoLoaded(VideoDTO loadedVideo, boolean latest) {
            onResultMethodInvoked();
            listener.onVideoLoaded(loadedVideo, latest);
        }

        @Override
        public void onChannelOffline() {
            onResultMethodInvoked();
            listener.onChannelOffline();
        }

        @Override
        public void onError(VideoDTO requestedVideo, boolean latest) {
            onResultMethodInvoked();
            listener.onError(requestedVideo, latest);
        }

        /**
         * Hook run first on every outcome, before the wrapped listener sees it.
         */
        protected abstract void onResultMethodInvoked();
    }
}
