/*
 * Fetches one element by index. It starts a disk-cache lookup and, without waiting for it, a
 * network request; each result that arrives is written to storage with its own update time.
 * Successful network data is also offered to the disk cache. Failures go to the retrier, which
 * later calls back into execNetworkRequest(), so the retriever and retrier reference each other.
 */
package com.ixnevio.azubutv.comm.backend.cache.sequenced;

import com.ixnevio.azubutv.comm.backend.cache.disk.DiskCache;
import com.ixnevio.azubutv.comm.backend.cache.sequenced.requester.ElementRequest;
import com.ixnevio.azubutv.comm.backend.cache.sequenced.requester.ElementResponse;
import com.ixnevio.azubutv.comm.backend.requester.Listener;
import com.ixnevio.azubutv.comm.backend.requester.Requester;
import com.ixnevio.azubutv.comm.backend.requester.Response;

public class SequencedDataRetriever<T> {

    private final SequencedStorage<T> storage;
    private final Requester networkLoader;
    private final DiskCache<T> diskCache;
    private final SequencedDataRequestRetrier retrier;

    public SequencedDataRetriever(SequencedStorage<T> storage, ObservedDataRegistry observedDataRegistry, int refreshInterval, Requester networkLoader, DiskCache<T> diskCache) {
        this.storage = storage;
        this.networkLoader = networkLoader;
        this.diskCache = diskCache;
        // The retrier gets `this` so its delayed retries can be sent through execNetworkRequest().
        this.retrier = new SequencedDataRequestRetrier(this, storage, observedDataRegistry, refreshInterval);
    }

    public void requestElement(final int elementIndex, final long minDate) {
        tryDiskCache(elementIndex, minDate);
        // The network request does not depend on a disk miss: both run, and storage receives
        // whichever results arrive.
        tryNetwork(elementIndex, minDate);
    }

    private void tryDiskCache(final int elementIndex, final long minDate) {
        diskCache.get(elementIndex, minDate, new DiskCache.Listener<T>() {
            @Override
            public void onHit(DataElement<T> element, Integer elementsTotal) {
                // Disk hits are stored with the element's own recorded update time.
                storage.add(element, elementIndex, element.updated, elementsTotal);
            }

            @Override
            public void onMiss() {

            }
        });
    }

    private void tryNetwork(final int elementIndex, final long minDate) {
        ElementRequest request = new ElementRequest();
        request.index = elementIndex;
        request.minDate = minDate;
        request.setListener(new Listener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onExecuted(Response response) {
                ElementResponse<T> typedResponse = (ElementResponse<T>) response;

                if (typedResponse.success) {
                    // The data is offered to the disk cache before being added to storage.
                    diskCache.offer(typedResponse.data);
                    storage.add(typedResponse.data, elementIndex, typedResponse.updateTime, typedResponse.itemsTotal);
                } else {
                    // Only failed responses reach the retrier; successes never reset its state.
                    retrier.onRequestFailed(typedResponse.getRequest());
                }
            }
        });

        execNetworkRequest(request);
    }

    public void execNetworkRequest(ElementRequest request) {
        // A request that the requester already reports as loading is not sent a second time, which
        // also covers retries that overlap a new load.
        if (!networkLoader.isLoading(request)) {
            networkLoader.exec(request);
        }
    }

    public void clear() {
        // Only network loads are cancelled; the disk cache and the retrier's pending retries are
        // left as they are.
        networkLoader.cancelAll();
    }
}
