/*
 * A request carries the listener that receives its response.
 */
package com.ixnevio.azubutv.comm.backend.requester;

public interface Request {

    Listener getListener();

    void setListener(Listener listener);

}
