/*
 * Builds an event bus that stays silent about events with no subscriber and rethrows subscriber
 * exceptions only when Log.logD is true.
 */
package com.ixnevio.azubutv.global;

import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

public class EventBusCreator {
    public static EventBus createDefault() {
        EventBus bus = EventBus.builder()
                .sendNoSubscriberEvent(false)
                .logNoSubscriberMessages(false)
                .throwSubscriberException(Log.logD)
                .build();
        return bus;
    }
}
