/*
 * Fieldless base class extended by ActivityVisibleEvent and by ActivityInvisibleEvent.
 */
package com.ixnevio.azubutv.base.events.artifical;

public class ActivityVisibleStateChangedEvent {

}
