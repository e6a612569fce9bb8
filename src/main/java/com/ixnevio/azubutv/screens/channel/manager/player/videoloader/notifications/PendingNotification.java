/*
 * Base for a loading outcome that is stored and delivered later: each subclass keeps its result
 * together with the LoadingTarget it was requested for, and replays it to a listener through
 * notify.
 */
package com.ixnevio.azubutv.screens.channel.manager.player.videoloader.notifications;

import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.LoadingTarget;
import com.ixnevio.azubutv.screens.channel.manager.player.videoloader.listeners.Listener;
import com.ixnevio.azubutv.utils.ClassNameUtils;

import java.io.Serializable;

public abstract class PendingNotification implements Serializable {
    public static final String TAG = ClassNameUtils.getCurrentClassName();
    /**
     * Subclasses pass this to VideoLoadManager.isLatestRequestedGlobal when notifying.
     */
    protected LoadingTarget loadingTarget;

    public PendingNotification(LoadingTarget loadingTarget){
        this.loadingTarget = loadingTarget;
    }

    public abstract void notify(Listener listener);
}
