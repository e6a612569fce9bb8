/*
 * Combines event emission, cache control, clear blocking, range observation and indexed reads into
 * one generic type.
 */
package com.ixnevio.azubutv.comm.backend.cache;

import com.ixnevio.azubutv.comm.backend.EventEmitter;

public interface PagedDataSourceConnector<T>
    extends EventEmitter, Cache, CacheClearPreventer, ObservablePagedDataSource, SequencedDataSource<T> {
}
