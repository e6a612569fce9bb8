package com.ixnevio.azubutv.screens.channel.manager.playback.local.bcevent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the listeners of one kind of player event. A listener is kept once, in registration order;
 * the list may change while it is being notified.
 */
public class BrightcoveListenerManager<T extends BrightcoveEventListener> {

    protected final List<T> listeners = new CopyOnWriteArrayList<>();

    public void register(T listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(T listener) {
        listeners.remove(listener);
    }
}
