/*
 * Abstract Listener that holds another Listener in a public field.
 */
package com.ixnevio.azubutv.screens.channel.manager.player.videoloader.listeners;

public abstract class Interceptor implements Listener {

    public Listener listener;
}
