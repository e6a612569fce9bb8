/*
 * Presents items addressed by a flat index on top of a cache of whole pages. Each index maps to a
 * page number and an offset, and page loading, observation, invalidation, clearing and events are
 * delegated to an inner ObservableSequencedDataCache of DataPage values. That inner cache issues
 * element requests through pageRequester, which turns them into page requests for the wrapped
 * Requester and turns the responses back into element responses. On each response, the adapter
 * records pages that came back short and the reported item total; the sequential-count methods and
 * getTotal then read these.
 */
package com.ixnevio.azubutv.comm.backend.cache.paged;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.comm.backend.cache.Cache;
import com.ixnevio.azubutv.comm.backend.cache.CacheClearPreventer;
import com.ixnevio.azubutv.comm.backend.cache.ObservablePagedDataSource;
import com.ixnevio.azubutv.comm.backend.cache.SequencedDataSource;
import com.ixnevio.azubutv.comm.backend.cache.disk.DiskCache;
import com.ixnevio.azubutv.comm.backend.cache.observed.ObservedRanges;
import com.ixnevio.azubutv.comm.backend.cache.sequenced.DataElement;
import com.ixnevio.azubutv.comm.backend.cache.sequenced.ObservableSequencedDataCache;
import com.ixnevio.azubutv.comm.backend.cache.sequenced.requester.ElementRequest;
import com.ixnevio.azubutv.comm.backend.cache.sequenced.requester.ElementResponse;
import com.ixnevio.azubutv.comm.backend.events.SequencedDataShrinkedEvent;
import com.ixnevio.azubutv.comm.backend.requester.Listener;
import com.ixnevio.azubutv.comm.backend.requester.PageRequest;
import com.ixnevio.azubutv.comm.backend.requester.PageResponse;
import com.ixnevio.azubutv.comm.backend.requester.Request;
import com.ixnevio.azubutv.comm.backend.requester.Requester;
import com.ixnevio.azubutv.comm.backend.requester.Response;
import com.ixnevio.azubutv.utils.Log;

import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.SortedSet;
import java.util.TreeSet;

public class ObservablePagedDataCache<T>
    implements EventEmitter, Cache, CacheClearPreventer, ObservablePagedDataSource,
    SequencedDataSource, SequencedDataCache<T> {
    /**
     * Outer requester that performs the page requests; pageRequester wraps it.
     */
    private final Requester requester;
    private final ObservableSequencedDataCache<DataPage<T>> observableSequencedDataCache;
    /**
     * Items per page; every index-to-page conversion and every page-size check uses this value.
     */
    private final int pageSize;
    /**
     * Indices of pages whose last response held fewer than pageSize items. The set is sorted so
     * that first() gives the lowest one. getMaxIndexSequential stops counting at that page, and a
     * full-size response for the page removes it from the set.
     */
    private final SortedSet<Integer> incompletePages = new TreeSet<>();
    /**
     * Last item total reported by a response. It stays null until a response carries a total, and
     * a response without one leaves the previous value in place; clear and invalidate do not reset
     * it.
     */
    private Integer itemsTotal;
    /**
     * Adapter handed to the inner cache. It receives ElementRequest objects, converts each one to
     * a PageRequest using pageSize, and forwards it to requester, mapping the results back the
     * other way.
     */
    private final Requester pageRequester = new Requester() {
        @Override
        public void exec(Request request) {
            PageRequest pageRequest = convertToPageRequest(request);

            // Replaces the listener on the page request, so the response can be inspected before
            // the element request's own listener is called.
            pageRequest.setListener(new Listener() {
                @Override
                public void onExecuted(Response response) {
                    PageResponse<T> pageResponse = (PageResponse<T>) response;

                    //for use from outside to get proper answer about sequencing availability
                    checkForIncompletePage(pageResponse);

                    if (pageResponse.itemsTotal != null) {
                        itemsTotal = pageResponse.itemsTotal;
                    }
                    // Converts the response back to an ElementResponse and delivers it to the
                    // listener of the original element request. This happens after the
                    // incomplete-page set and the total were updated, so that listener already
                    // sees current sequential counts.
                    ElementResponse elementResponse = pageResponse.convertToElement();
                    elementResponse.getRequest().getListener().onExecuted(elementResponse);
                }

                // Compares the returned page's size with pageSize: a shorter page is marked
                // incomplete, an exactly full page has that mark cleared, and a larger page is
                // logged while the set stays unchanged. A null dataPage changes nothing. With
                // pageSize 10, a page of 7 items is marked and a page of 10 is unmarked.
                private void checkForIncompletePage(PageResponse<T> pageResponse) {
                    if (pageResponse.dataPage != null) {
                        int responsePageSize = pageResponse.dataPage.data.size();
                        final int responsePageIndex = pageResponse.getRequest().pageIndex;
                        // A zero pageSize marks every returned page as incomplete.
                        if (pageSize == 0) {
                            incompletePages.add(responsePageIndex);
                        } else if (responsePageSize < pageSize) {
                            incompletePages.add(responsePageIndex);
                        } else if (responsePageSize == pageSize) {
                            incompletePages.remove(responsePageIndex);
                        } else if (responsePageSize > pageSize) {
                            Exception e = new IllegalArgumentException(
                                "Too big page in response. Size: " + responsePageSize
                                    + ", should be: " + pageSize + ". PageIndex = "
                                    + responsePageIndex);
                            Log.wtfWithCooldown("TooBigPageInResponse", 2419200000L,
                                e);
                        }
                    }
                }
            });

            requester.exec(pageRequest);
        }

        @Override
        public boolean isLoading(Request request) {
            return requester.isLoading(convertToPageRequest(request));
        }

        @Override
        public Collection<? extends Request> getActiveRequests() {
            // Unchecked cast that assumes every active request of the wrapped requester is a
            // PageRequest. Each one is mapped back to the ElementRequest it was built from, so
            // callers only see element requests.
            Collection<PageRequest> pageRequests = (Collection<PageRequest>) requester.getActiveRequests();
            Collection<ElementRequest> elementRequests = new LinkedList<>();
            for (PageRequest pageRequest : pageRequests) {
                ElementRequest elementRequest = pageRequest.getElementRequest();
                elementRequests.add(elementRequest);
            }
            return elementRequests;
        }

        @Override
        public boolean cancel(Request request) {
            return requester.cancel(convertToPageRequest(request));
        }

        @Override
        public void cancelAll() {
            requester.cancelAll();
        }

        // Builds a fresh PageRequest from the element request; isLoading and cancel therefore pass
        // this rebuilt request, not the one created in exec.
        private PageRequest convertToPageRequest(Request request) {
            ElementRequest elementRequest = (ElementRequest) request;
            return PageRequest.fromElementRequest(elementRequest, pageSize);
        }
    };

    /**
     * Wires the inner page cache to pageRequester, the disk cache, the refresh interval and the
     * cold memory size. It then registers this object on the inner cache's EventBus so that
     * onEvent receives shrink events.
     */
    public ObservablePagedDataCache(Requester requester, DiskCache<DataPage<T>> diskCache,
        int pageSize, int coldMemoryCacheSize, int refreshInterval) {
        this.pageSize = pageSize;
        this.requester = requester;
        observableSequencedDataCache =
            new ObservableSequencedDataCache<>(pageRequester, diskCache, refreshInterval,
                coldMemoryCacheSize);
        observableSequencedDataCache.getEventBus().register(this);
    }

    @SuppressWarnings("SameParameterValue")
    @Override
    public T get(int index) {
        // Index 23 with pageSize 10 maps to page 2, position 3.
        int pageIndex = calcPageNumber(index);
        int positionInPage = calcPositionInPage(index);

        DataPage<T> dataPage = observableSequencedDataCache.get(pageIndex);
        T element;
        // Yields null when the page is not cached or is too short for the position, for example
        // position 7 in a page of 5 items.
        if (dataPage != null && positionInPage <= dataPage.data.size() - 1) {
            element = dataPage.data.get(positionInPage);
        } else {
            element = null;
        }

        return element;
    }

    /**
     * Never returns null. The wrapper carries the item, or null when the item is missing, together
     * with an update time. That time comes from the cached page, or from the inner cache's record
     * for the page index when the page itself is absent. A page that exists but is too short still
     * supplies its own update time.
     */
    @NonNull
    @Override
    public DataElement<T> getElement(int index) {
        DataElement<T> dataElement;

        int pageIndex = calcPageNumber(index);
        int positionInPage = calcPositionInPage(index);

        DataPage<T> dataPage = observableSequencedDataCache.get(pageIndex);
        if (dataPage != null) {
            if (positionInPage <= dataPage.data.size() - 1) {
                T element = dataPage.data.get(positionInPage);
                dataElement = new DataElement<>(element, dataPage.updated);
            } else {
                dataElement = new DataElement<>(null, dataPage.updated);
            }
        } else {
            dataElement =
                new DataElement<>(null, observableSequencedDataCache.getElementUpdateTime(pageIndex));
        }

        return dataElement;
    }

    /**
     * Integer division, so every index in the same block of pageSize items shares one page number.
     */
    private int calcPageNumber(int index) {
        return index / pageSize;
    }

    private int calcPositionInPage(int index) {
        return index % pageSize;
    }

    @Override
    @Nullable
    public Integer getMaxIndex() {
        Integer lastPageIndex = observableSequencedDataCache.getMaxIndex();

        return (lastPageIndex == null) ? null : getLastItemIndex(lastPageIndex);
    }

    @Override
    @Nullable
    public Integer getMaxIndexSequential() {
        Integer dataSizeSequential;

        Integer maxSequentialPageIndex = observableSequencedDataCache.getMaxIndexSequential();
        if (maxSequentialPageIndex == null) {
            dataSizeSequential = null;
        } else if (incompletePages.isEmpty()) {
            dataSizeSequential = getLastItemIndex(maxSequentialPageIndex);
        } else {
            int firstIncompletePageIndex = incompletePages.first();
            int lastSequentialPage = Math.min(maxSequentialPageIndex, firstIncompletePageIndex);
            dataSizeSequential = getLastItemIndex(lastSequentialPage);
        }

        return dataSizeSequential;
    }

    @Override
    public int getCountSequential() {
        Integer maxIndexSequential = getMaxIndexSequential();
        return (maxIndexSequential == null) ? 0 : maxIndexSequential + 1;
    }

    /**
     * Index of the last item on the given page: the number of earlier pages times pageSize, plus
     * this page's item count, minus one. It expects the inner cache to hold that page, since the
     * page's data is read without a null check. An empty page gives one less than the page's first
     * index.
     */
    private Integer getLastItemIndex(int lastPageIndex) {
        int pagesExceptLast = lastPageIndex;
        DataPage<T> lastPage = observableSequencedDataCache.get(pagesExceptLast);
        int lastPageSize = lastPage.data.size();
        return pagesExceptLast * pageSize + lastPageSize - 1;
    }

    @Override
    @Nullable
    public Integer getTotal() {
        return itemsTotal;
    }

    @Override
    public void setObserved(Object dataUser, ObservedRanges observedRanges) {
        observableSequencedDataCache.setObserved(dataUser, observedRanges.toElements(pageSize));
    }

    @Override
    public void clearObserved(Object dataUser) {
        observableSequencedDataCache.clearObserved(dataUser);
    }

    @Override
    public void removeClearBlocking(Object dataUser) {
        observableSequencedDataCache.removeClearBlocking(dataUser);
    }

    @Override
    public void setClearBlocking(Object dataUser) {
        observableSequencedDataCache.setClearBlocking(dataUser);
    }

    @Override
    public void invalidate(float forActuality) {
        observableSequencedDataCache.invalidate(forActuality);
    }

    @Override
    public void clear() {
        observableSequencedDataCache.clear();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(SequencedDataShrinkedEvent event) {
        Integer pageIndexMax = observableSequencedDataCache.getMaxIndex();
        //clear incomplete pages above max
        if (pageIndexMax == null) {
            incompletePages.clear();
        } else {
            Iterator<Integer> iter = incompletePages.iterator();
            while (iter.hasNext()) {
                Integer pageIndexIncomplete = iter.next();
                if (pageIndexIncomplete > pageIndexMax) {
                    iter.remove();
                }
            }
        }
    }

    @Override
    public EventBus getEventBus() {
        return observableSequencedDataCache.getEventBus();
    }
}
