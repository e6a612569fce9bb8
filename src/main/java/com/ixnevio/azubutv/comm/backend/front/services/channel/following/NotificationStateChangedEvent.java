/*
 * Event carrying, in its public receive flag, whether follower notifications should be received.
 */
package com.ixnevio.azubutv.comm.backend.front.services.channel.following;

public class NotificationStateChangedEvent {

    public boolean receive;

    public NotificationStateChangedEvent(boolean receive) {
        this.receive = receive;
    }
}
