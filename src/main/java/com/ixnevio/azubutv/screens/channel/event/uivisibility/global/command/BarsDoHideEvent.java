/*
 * Forwards animate to BarsDoVisibilityChangeEvent and adds nothing else.
 */
package com.ixnevio.azubutv.screens.channel.event.uivisibility.global.command;

public class BarsDoHideEvent extends BarsDoVisibilityChangeEvent {

    public BarsDoHideEvent(boolean animate) {
        super(animate);
    }

}
