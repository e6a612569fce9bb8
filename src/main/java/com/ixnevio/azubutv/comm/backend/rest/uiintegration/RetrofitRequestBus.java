/*
 * Owns one EventBus per instance that links request adapters to subscribers: addRequest hooks an
 * adapter to the bus, subscribers register sticky to receive results posted earlier, and
 * clearRequest cancels and forgets requests by result class.
 */
package com.ixnevio.azubutv.comm.backend.rest.uiintegration;

import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.global.EventBusCreator;

import de.greenrobot.event.EventBus;

public class RetrofitRequestBus implements EventEmitter {
    private EventBus eventBus = EventBusCreator.createDefault();

    // запросы, у которых с эти ResultType
    // есть sticky данные, которые надо отпилить
    public <T extends RetrofitResultHolder> void clearRequest(Class<T> tClass) {
        // Cancel is posted before the sticky result is removed, so pending adapters stop and the
        // last delivered result no longer reaches new subscribers.
        eventBus.post(new CancelRequestEvent(tClass));
        eventBus.removeStickyEvent(tClass);
    }

    public void addRequest(CallbackToEventAdapter<?,?> callbackToEventAdapter) {
        callbackToEventAdapter.setEventBus(eventBus);
    }

    public void registerSticky(Object o) {
        eventBus.registerSticky(o);
    }

    public void unregister(Object o) {
        eventBus.unregister(o);
    }

    @Override
    public EventBus getEventBus(){
        return eventBus;
    }
}
