/*
 * Contract for loading elements by index in the background, querying and canceling loads in
 * progress; results arrive through Listener as onLoaded with the total, or onFailed.
 */
package com.ixnevio.azubutv.comm.backend.cache.sequenced.loadersobsolete;

import com.ixnevio.azubutv.comm.backend.cache.sequenced.DataElement;

import java.util.Collection;

public interface SequenceLoader<T> {

    void load(int dataElementIndex, Listener<T> listener);

    boolean isLoading(int dataElementIndex);

    Collection<Integer> getLoadingElementsIndexes();

    boolean cancel(int dataElementIndex);

    void cancelAll();

    public static interface Listener<T> {
        void onLoaded(DataElement<T> dataElement, int total);

        void onFailed();
    }


}
