package com.ixnevio.azubutv.comm.backend.cache.sequenced;

import android.util.SparseArray;

import com.ixnevio.azubutv.comm.backend.EventEmitter;
import com.ixnevio.azubutv.comm.backend.cache.Cache;
import com.ixnevio.azubutv.comm.backend.cache.SequencedDataSource;
import com.ixnevio.azubutv.comm.backend.events.SequencedDataChangedEvent;
import com.ixnevio.azubutv.comm.backend.events.SequencedDataShrinkedEvent;
import com.ixnevio.azubutv.comm.backend.events.SequencedDataUpdatedEvent;
import com.ixnevio.azubutv.global.EventBusCreator;
import com.ixnevio.azubutv.utils.Tools;

import de.greenrobot.event.EventBus;

/**
 * Simple storage of DataElement's.
 * Data can be added or removed through methods add(...), shrinkToSize(), clear(). Methods add(...) and
 * shrinkToSize() post change events to the storage's event bus. Data can be only received by methods get(...),
 * getDataElement(...).
 * Storage can be in sequential state, it means that all indexes of elements in storage will be sequential from 0.
 * For example, if you add two elements with indexes 0 and 2, but not 1, the storage is not sequential - the invariant
 * of that state is getMaxIndex() > getMaxIndexSequential()
 * @param <T> - payload in that element of data collection
 */
public class SequencedStorage<T> implements EventEmitter, Cache, SequencedDataSource<T> {

    private final EventBus eventBus = EventBusCreator.createDefault();

    /**
     * SparseArray keeps its keys in ascending order, which getMaxIndex() relies on. Only non-null
     * elements are ever put here.
     */
    final SparseArray<DataElement<T>> data = new SparseArray<>();

    private long lastUpdateTime;

    private Integer itemsTotal;

    /**
     * Returns data stored in element with specified index. Method returns null if there is no element with that index
     * @param index - index of element that is needed
     * @return DataElement with specified <b>index</b>
     */
    public DataElement<T> getDataElement(int index) {
        return data.get(index);
    }

    /**
     * Hint - <b>NEVER</b> store null's. It's not possible to distinguish situations with T value or absence of element
     * @param index - index of element that is needed
     * @return <b>data</b> stored in element with specified <b>index</b>. Method returns null if there is no element
     * that matches specified <b>index</b>.
     */
    @Override
    public T get(int index) {
        DataElement<T> element = data.get(index);
        return element != null ? element.data : null;
    }

    @Override
    public Integer getMaxIndex() {
        final int size = data.size();
        // The last key is the largest index because keys are sorted. An empty storage yields null,
        // not 0.
        return size == 0 ? null : data.keyAt(size - 1);
    }

    @Override
    public Integer getMaxIndexSequential() {
        final int size = data.size();
        // Null when empty. The iterative search runs only when Tools.isWithoutGaps(data) is false.
        return size == 0 ? null : Tools.isWithoutGaps(data) ? getMaxIndex() :
                Tools.findLastSequentialIndexThroughIteration(data);
    }

    @Override
    public int getCountSequential() {
        Integer maxIndexSequential = getMaxIndexSequential();
        // For example, a max sequential index of 3 gives a count of 4. An empty storage gives 0.
        return maxIndexSequential == null ? 0 : maxIndexSequential + 1;
    }

    @Override
    public Integer getTotal() {
        return itemsTotal;
    }

    /**
     * Stores the element at elementIndex unless the element already stored there is newer. A null
     * dataElement stores nothing, but it still updates the time and total and posts the event.
     */
    public void add(DataElement<T> dataElement, int elementIndex, long updateTime, Integer elementsTotal) {
        DataElement<T> old = data.get(elementIndex);
        // Any call that passes this check posts SequencedDataUpdatedEvent, even if nothing was
        // stored.
        if (old == null || dataElement == null || !old.isNewerThan(dataElement)) {
            updateLastUpdateTime(updateTime);
            if (dataElement != null) {
                data.put(elementIndex, dataElement);
            }
            if (elementsTotal != null) {
                itemsTotal = elementsTotal;
                // The shrink runs after the put, so an element added at an index >= elementsTotal
                // is removed again at once.
                shrinkToSizeInternal(itemsTotal);
            }
            notifyListeners(new SequencedDataUpdatedEvent());
        }
    }

    private void updateLastUpdateTime(long time) {
        // lastUpdateTime only moves forward; a call with an older time leaves it unchanged.
        if (time > lastUpdateTime) {
            lastUpdateTime = time;
        }
    }

    /**
     * @param finalSize - final size of data source. That method also triggers dataChanged event.
     */
    public void shrinkToSize(int finalSize) {
        shrinkToSizeInternal(finalSize);
        notifyListeners(new SequencedDataShrinkedEvent());
    }

    private void shrinkToSizeInternal(int finalSize) {
        if (data.size() != 0) {
            // getMaxIndex() is non-null here because the storage is not empty.
            int maxIndex = getMaxIndex();
            // This walks every index from finalSize to maxIndex, not just stored ones. If
            // finalSize is greater than maxIndex, nothing is removed.
            for (int elementToRemove = finalSize; elementToRemove <= maxIndex; elementToRemove++) {
                data.remove(elementToRemove);
            }
        }
    }

    @Override
    public void invalidate(float forActuality) {
        int size = data.size();
        for (int i = 0; i < size; i++) {
            DataElement<T> element = data.valueAt(i);
            // Never null, because add() only puts non-null elements.
            element.invalidate(forActuality);
        }
    }

    public void invalidate(int[] indexes, float invalidationDegree) {
        for (int index : indexes) {
            DataElement<T> element = data.get(index);
            // Indexes with no stored element are skipped.
            if (element != null) {
                element.invalidate(invalidationDegree);
            }
        }
    }

    /**
     * Removes all the data from DataSource
     */
    @Override
    public void clear() {
        // Unlike add() and shrinkToSize(), this posts no event.
        data.clear();
        lastUpdateTime = 0;
        itemsTotal = null;
    }

    public long getElementUpdateTime(int index) {
        long result;
        // empty specific case
        if (this.itemsTotal != null && this.itemsTotal == 0) {
            result = this.lastUpdateTime;
        } else {
            DataElement<T> existingElement = data.get(index);
            result = existingElement != null ? existingElement.updated : 0;
        }
        return result;
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }

    private void notifyListeners(SequencedDataChangedEvent event) {
        eventBus.post(event);
    }


}
