/*
 * Immutable holder of one CastPlayerPresenter.StateName, set once in the constructor and exposed
 * as a public final field.
 */
package com.ixnevio.azubutv.screens.channel.event.playback.cast;

import com.ixnevio.azubutv.screens.channel.manager.playback.cast.CastPlayerPresenter;

public class CastStateChangedEvent {

    public final CastPlayerPresenter.StateName name;

    public CastStateChangedEvent(CastPlayerPresenter.StateName name) {
        this.name = name;
    }

}
