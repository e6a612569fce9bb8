/*
 * Declares a disk store for DataElement values: offer stores an element, clear wipes the store,
 * and get reports through a Listener rather than a return value, either as a hit carrying the
 * element and a sequential max index or as a miss.
 */
package com.ixnevio.azubutv.comm.backend.cache.disk;

import com.ixnevio.azubutv.comm.backend.cache.sequenced.DataElement;

public interface DiskCache<T> {
    void offer(DataElement<T> dataElement);

    void get(int elementIndex, long earliestUpdateTime, Listener<T> listener);

    void clear();

    interface Listener<T> {
        void onHit(DataElement<T> elementCallback, Integer maxIndexSequential);

        void onMiss();
    }
}
