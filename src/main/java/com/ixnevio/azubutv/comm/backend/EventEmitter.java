package com.ixnevio.azubutv.comm.backend;

import de.greenrobot.event.EventBus;

/**
 *
 * Objects implementing this interface will define where are their events and also expose them publicly.
 *
 */
public interface EventEmitter {
    /**
     * Listeners register on the returned bus to receive this object's events.
     */
    EventBus getEventBus();
}
