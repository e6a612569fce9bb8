/*
 * Declares an indexed read that returns the item wrapped in a DataElement.
 */
package com.ixnevio.azubutv.comm.backend.cache.paged;

import com.ixnevio.azubutv.comm.backend.cache.sequenced.DataElement;

public interface SequencedDataCache<T> {
    DataElement<T> getElement(int index);
}
