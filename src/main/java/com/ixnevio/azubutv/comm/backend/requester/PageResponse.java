/*
 * Holds one loaded page with its item total and load time, and converts it into an element
 * response for the sequenced cache, where a whole page counts as one element and the item total
 * becomes a page count.
 */
package com.ixnevio.azubutv.comm.backend.requester;

import com.ixnevio.azubutv.comm.backend.cache.paged.DataPage;
import com.ixnevio.azubutv.comm.backend.cache.sequenced.DataElement;
import com.ixnevio.azubutv.comm.backend.cache.sequenced.requester.ElementResponse;
import com.ixnevio.azubutv.utils.Tools;

/**
 * Data Page Response
 */
public class PageResponse<T> extends AbstractResponse {

    public DataPage<T> dataPage;
    public Integer itemsTotal;

    public long updateTime;

    public PageResponse() { super(); }

    public PageResponse(PageRequest request, DataPage<T> dataPage, Integer itemsTotal, long updateTime) {
        setRequest(request);
        this.dataPage = dataPage;
        this.itemsTotal = itemsTotal;
        this.updateTime = updateTime;
    }

    /**
     * Needs a PageRequest as its request, since getRequest casts. A null page gives success false
     * with no data or total; a page without a total keeps its data but has no count.
     */
    public ElementResponse convertToElement() {
        DataElement<DataPage<T>> dataElement;
        Integer pagesTotal;
        if (dataPage != null && itemsTotal != null) {
            dataElement = new DataElement<>(dataPage, dataPage.updated);
            // ElementResponse.itemsTotal receives a number of pages, not items, derived from
            // itemsTotal and the request's page size.
            pagesTotal = Tools.divideAndRoundUp(itemsTotal, getRequest().pageSize);
        } else if (dataPage != null && itemsTotal == null) {
            dataElement = new DataElement<>(dataPage, dataPage.updated);
            pagesTotal = null;
        } else {
            dataElement = null;
            pagesTotal = null;
        }
        // An empty page still counts as success but carries no element.
        if (dataPage != null && dataPage.data.size() == 0) {
            dataElement = null;
        }
        ElementResponse elementResponse = new ElementResponse<>();
        elementResponse.data = dataElement;
        elementResponse.itemsTotal = pagesTotal;
        elementResponse.updateTime = updateTime;
        elementResponse.success = dataPage != null;
        elementResponse.setRequest(getRequest().getElementRequest());
        return elementResponse;
    }

    @Override
    public PageRequest getRequest() {
        return (PageRequest) super.getRequest();
    }

    @Override
    public String toString() {
        return "PageResponse{" +
                "dataPage=" + dataPage +
                ", itemsTotal=" + itemsTotal +
                "} " + super.toString();
    }
}
