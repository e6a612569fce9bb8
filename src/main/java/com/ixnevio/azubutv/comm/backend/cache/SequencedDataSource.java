/*
 * Declares indexed reads and size queries over a sequence; every query except getCountSequential
 * may return null.
 */
package com.ixnevio.azubutv.comm.backend.cache;

import android.support.annotation.Nullable;

public interface SequencedDataSource<T> {

    @Nullable
    Integer getMaxIndex();

    int getCountSequential();

    @Nullable
    Integer getMaxIndexSequential();

    @Nullable
    Integer getTotal();

    @Nullable
    T get(int index);
}
