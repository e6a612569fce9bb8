/*
 * Fieldless marker event; unlike most siblings, it does not extend BarsRequestEvent.
 */
package com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request;

public class BarsRequestDontHideEvent {
}
