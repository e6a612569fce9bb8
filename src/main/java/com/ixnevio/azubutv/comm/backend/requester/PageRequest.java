/*
 * A page-sized request built from an element request: the element's index becomes the page index
 * and its minDate is carried over, while the original is kept so the answer can be mapped back.
 */
package com.ixnevio.azubutv.comm.backend.requester;

import com.ixnevio.azubutv.comm.backend.cache.sequenced.requester.ElementRequest;

public class PageRequest extends AbstractRequest implements Request {

    public static PageRequest fromElementRequest(ElementRequest elementRequest, int pageSize) {
        return new PageRequest(elementRequest, pageSize);
    }

    public final int pageIndex;
    public final int pageSize;
    private ElementRequest elementRequest;

    private PageRequest(ElementRequest elementRequest, int pageSize) {
        this.elementRequest = elementRequest;
        this.pageIndex = elementRequest.index;
        this.minDate = elementRequest.minDate;
        this.pageSize = pageSize;
    }

    public ElementRequest getElementRequest() {
        return elementRequest;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PageRequest that = (PageRequest) o;
        // Equality and hash use only pageIndex, so requests for the same page with different sizes
        // or element requests compare equal.
        return pageIndex == that.pageIndex;
    }

    @Override
    public int hashCode() {
        return pageIndex;
    }

}
