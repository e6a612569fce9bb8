/*
 * Event object that carries the cast player's new state name to subscribers; the name is fixed at
 * construction.
 */
package com.ixnevio.azubutv.screens.channel.event;

import com.ixnevio.azubutv.screens.channel.manager.playback.cast.CastPlayerPresenter;

public class CastStateChangedEvent {
    public final CastPlayerPresenter.StateName name;
    public CastStateChangedEvent(CastPlayerPresenter.StateName name) {
        this.name = name;
    }
}
