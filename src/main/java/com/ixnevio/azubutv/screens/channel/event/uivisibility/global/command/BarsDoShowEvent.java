/*
 * Forwards animate to BarsDoVisibilityChangeEvent and adds nothing else.
 */
package com.ixnevio.azubutv.screens.channel.event.uivisibility.global.command;

public class BarsDoShowEvent extends BarsDoVisibilityChangeEvent {

    public BarsDoShowEvent(boolean animate) {
        super(animate);
    }

}
