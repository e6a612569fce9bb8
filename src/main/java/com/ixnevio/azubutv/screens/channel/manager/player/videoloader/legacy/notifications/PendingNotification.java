/*
 * Base for a load result held until a listener can take it; each subclass stores its result
 * together with the LoadingTarget and replays it through notify. Because it is Serializable,
 * subclass fields must be serializable too for serialization to succeed.
 */
package com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy.notifications;

import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy.LoadingTarget;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.legacy.listeners.Listener;

import java.io.Serializable;

public abstract class PendingNotification implements Serializable{
    public static final String TAG = PendingNotification.class.getSimpleName();

    protected LoadingTarget loadingTarget;

    public PendingNotification(LoadingTarget loadingTarget) {
        this.loadingTarget = loadingTarget;
    }

    public abstract void notify(Listener listener);

}
