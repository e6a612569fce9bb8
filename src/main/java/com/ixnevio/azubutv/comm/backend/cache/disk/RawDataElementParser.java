/*
 * Declares conversion of a serialized string into a DataElement.
 */
package com.ixnevio.azubutv.comm.backend.cache.disk;

import com.ixnevio.azubutv.comm.backend.cache.sequenced.DataElement;

public interface RawDataElementParser<T> {
    DataElement<T> parse(String serialized);
}
