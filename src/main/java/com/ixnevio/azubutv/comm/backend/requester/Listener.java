/*
 * Callback that receives the response once a request has run.
 */
package com.ixnevio.azubutv.comm.backend.requester;

public interface Listener {

    void onExecuted(Response response);

}
