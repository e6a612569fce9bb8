// Stand-in for the Brightcove Player SDK's EventListener: the callback an EventEmitter calls.
package com.brightcove.player.event;

public interface EventListener {

    void processEvent(Event event);
}
