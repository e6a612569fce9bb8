package com.ixnevio.azubutv.comm.backend.cache.sequenced.updatepolicy;

import com.ixnevio.azubutv.comm.backend.cache.observed.ObservedElement;
import com.ixnevio.azubutv.comm.backend.cache.sequenced.DataElement;
import com.ixnevio.azubutv.comm.backend.cache.sequenced.SequencedStorage;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

public class DefaultSequencedDataUpdatePolicy implements SequencedDataUpdatePolicy {

    private final int refreshInterval;

    /**
     * @param refreshInterval - interval used in determining whether DataElement is expired
     */
    public DefaultSequencedDataUpdatePolicy(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }


    /**
     * Returns indexes of DataElement's that must be updated: observed elements that are missing in the storage or
     * whose stored DataElement is expired for <b>refreshInterval</b> (passed in constructor).
     * Indexes beyond the known total are skipped, except index 0.
     *
     * @param dataSource           - dataSource where to search DataElement's
     * @param observedDataElements - observed data elements for which DataElement's indices will be searched
     * @return indices of DataElement's in <b>dataSource</b> that must be refreshed
     */
    @Override
    public Set<Integer> chooseElementsToUpdate(
            SequencedStorage dataSource,
            Collection<ObservedElement> observedDataElements) {
        // TreeSet keeps the indexes unique and in ascending order.
        Set<Integer> elementsToUpdate = new TreeSet<Integer>();
        for (ObservedElement observedElement : observedDataElements) {
            // With an unknown total, every observed index is checked. With a total of 10, only
            // indexes 0..9 are checked. Index 0 is always checked, even when the total is 0.
            if (dataSource.getTotal() == null || observedElement.index <= dataSource.getTotal() - 1 || observedElement.index == 0) {
                DataElement storedElement = dataSource.getDataElement(observedElement.index);
                // An element missing from storage is always requested.
                if (storedElement == null) {
                    elementsToUpdate.add(observedElement.index);
                } else if (storedElement.isExpired(observedElement, refreshInterval)) {
                    elementsToUpdate.add(observedElement.index);
                }
            }
        }

        return elementsToUpdate;

    }

}
