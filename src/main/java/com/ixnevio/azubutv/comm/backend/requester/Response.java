/*
 * A response exposes its raw text through a getter and setter.
 */
package com.ixnevio.azubutv.comm.backend.requester;

public interface Response {

    String getRaw();

    void setRaw(String raw);
}
