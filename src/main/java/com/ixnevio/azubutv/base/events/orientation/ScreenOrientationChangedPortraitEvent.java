/*
 * Fieldless event whose whole content is its type, a subclass of ScreenOrientationChangedEvent.
 */
package com.ixnevio.azubutv.base.events.orientation;

public class ScreenOrientationChangedPortraitEvent extends ScreenOrientationChangedEvent {

}
