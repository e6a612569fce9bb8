/*
 * Implements DiskCache with empty bodies: offered elements are dropped, clear does nothing, and
 * get never calls onHit or onMiss.
 */
package com.ixnevio.azubutv.comm.backend.cache.disk;

import com.ixnevio.azubutv.comm.backend.cache.sequenced.DataElement;

public class DiskCacheStub<T> implements DiskCache<T> {

    public void offer(DataElement<T> dataElement) {

    }

    public void get(int elementIndex, long earliestUpdateTime, Listener<T> listener) {

    }

    public void clear() {

    }
}
