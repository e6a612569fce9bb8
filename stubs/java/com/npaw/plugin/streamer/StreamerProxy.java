// Stand-in for NPAW Youbora's StreamerProxy: what the plugin asks of the player.
package com.npaw.plugin.streamer;

public interface StreamerProxy {

    /** Playhead in seconds. */
    int getPlayhead();
}
