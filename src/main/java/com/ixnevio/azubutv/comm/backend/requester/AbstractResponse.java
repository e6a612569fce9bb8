package com.ixnevio.azubutv.comm.backend.requester;

/**
 * Base of responses: remembers the request it answers and the raw response text.
 */
public abstract class AbstractResponse implements Response {

    private Request request;
    private String raw;

    /**
     * Subclasses narrow the type to the request kind they answer.
     */
    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    @Override
    public String getRaw() {
        return raw;
    }

    @Override
    public void setRaw(String raw) {
        this.raw = raw;
    }

    @Override
    public String toString() {
        return "AbstractResponse{request=" + request + '}';
    }
}
