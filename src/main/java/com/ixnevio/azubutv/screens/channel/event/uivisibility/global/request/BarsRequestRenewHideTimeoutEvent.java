/*
 * Fieldless marker subclass of BarsRequestEvent; only its type carries meaning.
 */
package com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request;

public class BarsRequestRenewHideTimeoutEvent extends BarsRequestEvent {
}
