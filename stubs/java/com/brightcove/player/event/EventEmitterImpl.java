// Stand-in for the Brightcove Player SDK's EventEmitterImpl: delivers events synchronously on the
// emitting (main) thread in registration order; @Default listeners run last and only if no
// listener called preventDefault(); stopPropagation() skips the listeners not yet called.
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventEmitterImpl implements EventEmitter {

    /** Property that ties a request event to the listener waiting for its response. */
    public static final String REQUEST_TOKEN = "requestToken";

    private final Map<String, List<Registration>> listeners = new HashMap<>();
    private final Map<Integer, EventListener> pendingRequests = new HashMap<>();
    private int nextToken = 1;

    private static final class Registration {
        final int token;
        final EventListener listener;
        final boolean once;
        final boolean isDefault;

        Registration(int token, EventListener listener, boolean once) {
            this.token = token;
            this.listener = listener;
            this.once = once;
            boolean annotated;
            try {
                annotated = listener.getClass().getMethod("processEvent", Event.class).isAnnotationPresent(Default.class);
            } catch (NoSuchMethodException e) {
                annotated = false;
            }
            this.isDefault = annotated;
        }
    }

    @Override
    public int on(String type, EventListener listener) {
        return add(type, listener, false);
    }

    @Override
    public int once(String type, EventListener listener) {
        return add(type, listener, true);
    }

    private int add(String type, EventListener listener, boolean once) {
        if (!listeners.containsKey(type)) {
            listeners.put(type, new ArrayList<Registration>());
        }
        int token = nextToken++;
        listeners.get(type).add(new Registration(token, listener, once));
        return token;
    }

    @Override
    public void off(String type, int token) {
        List<Registration> list = listeners.get(type);
        for (int i = list == null ? -1 : list.size() - 1; i >= 0; i--) {
            if (list.get(i).token == token) {
                list.remove(i);
            }
        }
    }

    @Override
    public void off() {
        listeners.clear();
        pendingRequests.clear();
    }

    @Override
    public void emit(String type) {
        emit(type, null);
    }

    @Override
    public void emit(String type, Map<String, Object> properties) {
        Event event = new Event(type);
        if (properties != null) {
            event.properties.putAll(properties);
        }
        List<Registration> list = listeners.get(type);
        if (list == null) {
            return;
        }
        List<Registration> defaults = new ArrayList<>();
        for (Registration registration : new ArrayList<>(list)) {
            if (registration.isDefault) {
                defaults.add(registration);
            } else if (!event.isStopped()) {
                call(list, registration, event);
            }
        }
        for (int i = 0; i < defaults.size() && !event.isPrevented(); i++) {
            call(list, defaults.get(i), event);
        }
    }

    private static void call(List<Registration> list, Registration registration, Event event) {
        if (!registration.once || list.remove(registration)) {
            registration.listener.processEvent(event);
        }
    }

    @Override
    public void request(String type, Map<String, Object> properties, EventListener responseListener) {
        Map<String, Object> requestProperties = new HashMap<>();
        if (properties != null) {
            requestProperties.putAll(properties);
        }
        int token = nextToken++;
        pendingRequests.put(token, responseListener);
        requestProperties.put(REQUEST_TOKEN, token);
        emit(type, requestProperties);
    }

    @Override
    public void respond(Event event) {
        EventListener responseListener = pendingRequests.remove(event.properties.get(REQUEST_TOKEN));
        if (responseListener != null) {
            responseListener.processEvent(event);
        }
    }
}
