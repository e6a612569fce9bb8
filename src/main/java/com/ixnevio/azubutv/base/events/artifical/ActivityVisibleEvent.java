/*
 * Fieldless event whose whole content is its type, a subclass of ActivityVisibleStateChangedEvent.
 */
package com.ixnevio.azubutv.base.events.artifical;

public class ActivityVisibleEvent extends ActivityVisibleStateChangedEvent {

}
