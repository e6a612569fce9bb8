/*
 * Runs a request and can stop it; cancel reports whether it had anything to stop.
 */
package com.ixnevio.azubutv.comm.backend.requester.exec;

import com.ixnevio.azubutv.comm.backend.requester.Request;

/**
 * Request Executor
 */
public interface RequestExecutor<T> {

    void exec(Request request);

    boolean cancel();

}
