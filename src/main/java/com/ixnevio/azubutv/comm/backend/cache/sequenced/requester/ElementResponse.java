/*
 * Holds the outcome of loading one element; getRequest casts the base request to ElementRequest
 * and throws ClassCastException if another request type was set.
 */
package com.ixnevio.azubutv.comm.backend.cache.sequenced.requester;

import com.ixnevio.azubutv.comm.backend.cache.sequenced.DataElement;
import com.ixnevio.azubutv.comm.backend.requester.AbstractResponse;

public class ElementResponse<T> extends AbstractResponse {
    public boolean success;
    public DataElement<T> data;
    public Integer itemsTotal;
    public long updateTime;

    @Override
    public ElementRequest getRequest() {
        return ((ElementRequest) super.getRequest());
    }
}
