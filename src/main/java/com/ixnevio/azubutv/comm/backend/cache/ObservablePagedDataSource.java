/*
 * Declares how a data user registers the ObservedRanges it watches in a paged source, and later
 * drops them.
 */
package com.ixnevio.azubutv.comm.backend.cache;

import com.ixnevio.azubutv.comm.backend.cache.observed.ObservedRanges;

public interface ObservablePagedDataSource {
    void setObserved(Object dataUser, ObservedRanges observedRanges);

    void clearObserved(Object dataUser);
}
