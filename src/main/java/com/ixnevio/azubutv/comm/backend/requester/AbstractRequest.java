package com.ixnevio.azubutv.comm.backend.requester;

/**
 * Base of requests: keeps the listener that receives the response and the earliest update time
 * acceptable for the requested data.
 */
public abstract class AbstractRequest implements Request {

    /**
     * Data updated before this time (SystemClock.elapsedRealtime based) counts as stale.
     */
    public long minDate;

    private Listener listener;

    @Override
    public Listener getListener() {
        return listener;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{minDate=" + minDate + '}';
    }
}
