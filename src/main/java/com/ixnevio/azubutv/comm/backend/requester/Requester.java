package com.ixnevio.azubutv.comm.backend.requester;

import java.util.Collection;

/**
 * Requester executes requests and responds to it's listeners
 */
public interface Requester {

    /**
     * Starts the request; the response arrives through the request's listener.
     */
    void exec(Request request);

    boolean cancel(Request request);

    boolean isLoading(Request request);

    Collection<? extends Request> getActiveRequests();

    void cancelAll();

}
