/*
 * An abstract Listener that also carries another Listener in a public field.
 */
package com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy.listeners;

public abstract class Interceptor implements Listener {

    public Listener listener;

}
