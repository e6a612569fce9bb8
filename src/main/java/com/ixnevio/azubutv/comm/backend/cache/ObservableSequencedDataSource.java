/*
 * Declares how a data user registers the collection of ObservedElement values it watches in a
 * sequence, and later drops that registration.
 */
package com.ixnevio.azubutv.comm.backend.cache;

import com.ixnevio.azubutv.comm.backend.cache.observed.ObservedElement;

import java.util.Collection;

public interface ObservableSequencedDataSource {
    void setObserved(Object dataUser, Collection<ObservedElement> observedElements);

    void clearObserved(Object dataUser);
}
