/*
 * Bar show request carrying an optional timeout and a forceHideOnTimeout flag, with a toString for
 * printing.
 */
package com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request;

import android.support.annotation.Nullable;

import com.ixnevio.azubutv.base.events.Printable;

public class BarsRequestShowEvent extends BarsRequestEvent implements Printable {

    /**
     * Null means no timeout was supplied; its unit is not fixed here.
     */
    @Nullable
    public Integer timeout;

    public boolean forceHideOnTimeout;

    /**
     * Chains through both constructors, giving a null timeout and forceHideOnTimeout false.
     */
    public BarsRequestShowEvent() {
        this(null);
    }

    public BarsRequestShowEvent(@Nullable final Integer timeout) {
        this(timeout, false);
    }

    public BarsRequestShowEvent(@Nullable final Integer timeout, final boolean forceHideOnTimeout) {
        this.timeout = timeout;
        this.forceHideOnTimeout = forceHideOnTimeout;
    }

    @Override
    public String toString() {
        return "BarsRequestShowEvent{" +
                "timeout=" + timeout +
                ", forceHideOnTimeout=" + forceHideOnTimeout +
                '}';
    }
}
