/*
 * Retries failed element requests. The first failure is re-sent immediately; later failures are
 * re-sent after an exponentially growing delay on the main looper. Before each attempt, the
 * default update policy is asked again whether the element still needs loading, so elements that
 * are no longer observed or are fresh again are dropped. delayedRequests holds at most one pending
 * retry per element index until its timer fires. The actual sending goes back through the
 * retriever's execNetworkRequest().
 */
package com.ixnevio.azubutv.comm.backend.cache.sequenced;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.ixnevio.azubutv.comm.backend.cache.observed.ObservedElement;
import com.ixnevio.azubutv.comm.backend.cache.sequenced.requester.ElementRequest;
import com.ixnevio.azubutv.comm.backend.cache.sequenced.updatepolicy.DefaultSequencedDataUpdatePolicy;
import com.ixnevio.azubutv.comm.backend.cache.sequenced.updatepolicy.SequencedDataUpdatePolicy;
import com.ixnevio.azubutv.utils.Log;

import java.util.Collection;
import java.util.Set;

public class SequencedDataRequestRetrier {

    public static final long MAX_DELAY = 20000;
    public static final long BASE_DELAY = 1000;
    public static final double DELAY_EXP_BASE = 1.5;
    private static final String TAG = "Retrier";

    private final Handler handler;
    private final SequencedDataRetriever retriever;
    private final SequencedStorage storage;
    private final ObservedDataRegistry observedDataRegistry;
    private final SparseArray<ElementRequest> delayedRequests;
    private final int refreshInterval;

    public SequencedDataRequestRetrier(SequencedDataRetriever retriever, SequencedStorage storage, ObservedDataRegistry observedDataRegistry, int refreshInterval) {
        this.delayedRequests = new SparseArray<>();
        this.handler = new Handler(Looper.getMainLooper());
        this.retriever = retriever;
        this.storage = storage;
        this.observedDataRegistry = observedDataRegistry;
        this.refreshInterval = refreshInterval;
    }

    public void onRequestFailed(ElementRequest request) {
        // A failure arriving while a retry for the same index is pending is ignored. failCount
        // lives on the request object, so it grows only when the same request instance keeps
        // failing.
        if (delayedRequests.get(request.index) == null && isNeedToRetry(request)) {
            request.failCount++;

            if (request.failCount == 1) {
                Log.d(TAG, "Retrying " + request);
                retriever.execNetworkRequest(request);
            } else {
                scheduleRetry(request);
            }
        }
    }

    // Exponential backoff, capped at MAX_DELAY
    private void scheduleRetry(ElementRequest request) {
        // For example, failCount 2 gives 1.5^2*1000 = 2250 ms and 3 gives 3375 ms. From 8 on
        // (about 25628 ms) the delay is capped at 20000 ms, and any non-positive result also falls
        // back to the cap.
        long delay = (long) (Math.pow(DELAY_EXP_BASE, request.failCount) * BASE_DELAY);

        if (delay > MAX_DELAY || delay <= 0) {
            delay = MAX_DELAY;
        }

        final int requestIndex = request.index;
        // Registering the index here is what makes onRequestFailed() ignore further failures for
        // it until tryRetry() runs.
        delayedRequests.put(requestIndex, request);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tryRetry(requestIndex);
            }
        }, delay);
    }

    private void tryRetry(int requestIndex) {
        ElementRequest request = delayedRequests.get(requestIndex);
        if (request == null) {
            // Logged with a cooldown of 604800000 ms, seven days, so a repeated miss does not
            // flood the log.
            Log.wtfWithCooldown(TAG, 604800000L, new Exception("tryRetry(" + requestIndex + ") Can't find request in collection."));
        } else {
            // The entry is removed before deciding, so a later failure of this retry can schedule
            // a new one.
            delayedRequests.remove(requestIndex);
            if (isNeedToRetry(request)) {
                Log.d(TAG, "Retrying " + request);
                retriever.execNetworkRequest(request);
            } else {
                Log.d(TAG, "Will not retry " + request);
            }
        }
    }

    private boolean isNeedToRetry(ElementRequest request) {
        int elementIndex = request.index;
        Collection<ObservedElement> observedElements = observedDataRegistry.getObservedElements();

        // Same policy and refresh interval as the updater, so a retry happens only for elements
        // the updater itself would request now.
        SequencedDataUpdatePolicy updatePolicy = new DefaultSequencedDataUpdatePolicy(refreshInterval);
        Set<Integer> elementsToUpdate = updatePolicy.chooseElementsToUpdate(storage, observedElements);

        return elementsToUpdate.contains(elementIndex);
    }
}
