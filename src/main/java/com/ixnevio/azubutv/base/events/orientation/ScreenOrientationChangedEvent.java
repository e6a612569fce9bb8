/*
 * Fieldless base class extended by the landscape and portrait orientation events.
 */
package com.ixnevio.azubutv.base.events.orientation;

public class ScreenOrientationChangedEvent {

}
