/*
 * Request for one element at index. equals and hashCode use only index, so requests for the same
 * index match in hash sets and maps whatever their failCount, which toString still prints.
 */
package com.ixnevio.azubutv.comm.backend.cache.sequenced.requester;

import com.ixnevio.azubutv.comm.backend.requester.AbstractRequest;

public class ElementRequest extends AbstractRequest {
    public int index;
    public int failCount;

    public ElementRequest() {
    }

    public ElementRequest(int index) {
        this.index = index;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof ElementRequest) && this.index == (((ElementRequest) o).index);
    }

    @Override
    public int hashCode() {
        return index;
    }

    @Override
    public String toString() {
        return "ElementRequest{" +
                "index=" + index +
                ", failCount=" + failCount +
                '}';
    }
}
