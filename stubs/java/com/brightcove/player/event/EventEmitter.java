// Stand-in for the Brightcove Player SDK's EventEmitter: the in-process event bus between a video
// view, its components and the app.
package com.brightcove.player.event;

import java.util.Map;

public interface EventEmitter {

    /** Adds a listener and returns its token for off(type, token). */
    int on(String type, EventListener listener);

    /** Like on(), but the listener is removed after its first call. */
    int once(String type, EventListener listener);

    void off(String type, int token);

    /** Removes every listener and pending request. */
    void off();

    void emit(String type);

    void emit(String type, Map<String, Object> properties);

    /** Emits the type; responseListener gets the event a listener passes to respond(). */
    void request(String type, Map<String, Object> properties, EventListener responseListener);

    void respond(Event event);
}
