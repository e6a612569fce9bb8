/*
 * One page of items together with the time it was updated; toString shows only the item count, not
 * the items.
 */
package com.ixnevio.azubutv.comm.backend.cache.paged;

import android.support.annotation.NonNull;

import java.util.List;

public class DataPage<T> {

    public final List<T> data;

    public final long updated;

    public DataPage(@NonNull List<T> data, long updated) {
        this.data = data;
        this.updated = updated;
    }

    @Override
    public String toString() {
        return "DataPage{" + "data.size()=" + data.size() + ", updated=" + updated + '}';
    }
}
