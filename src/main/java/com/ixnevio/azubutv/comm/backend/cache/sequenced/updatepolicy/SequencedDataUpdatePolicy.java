package com.ixnevio.azubutv.comm.backend.cache.sequenced.updatepolicy;

import com.ixnevio.azubutv.comm.backend.cache.observed.ObservedElement;
import com.ixnevio.azubutv.comm.backend.cache.sequenced.SequencedStorage;

import java.util.Collection;
import java.util.Set;

/**
 * Strategy of choosing indices of elements of a SequencedStorage that must be updated.
 * It allows to develop different strategies of choosing indices for different types of SequencedStorage's
 */
public interface SequencedDataUpdatePolicy {

    /**
     * Returns the indexes to request again. An empty set means nothing needs an update.
     */
    public Set<Integer> chooseElementsToUpdate(
            SequencedStorage sequencedStorage,
            Collection<ObservedElement> observedElements);
}
