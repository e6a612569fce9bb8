/*
 * Fieldless marker event that, like BarsRequestDontHideEvent, stands outside BarsRequestEvent.
 */
package com.ixnevio.azubutv.screens.channel.event.uivisibility.global.request;

public class BarsRequestScheduleHideEvent {
}
