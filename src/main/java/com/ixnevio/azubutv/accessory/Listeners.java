package com.ixnevio.azubutv.accessory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Listeners<T> implements Iterable<T> {

    /**
     * A set ignores duplicates and keeps no order, so notification order is unspecified.
     */
    private Set<T> listeners = new HashSet<>();

    /**
     * Add a listener, do nothing if {@code listener} is null.
     * @return true when the listener was added
     * @see java.util.Set#add(Object)
     */
    public boolean add(T listener) {
        return (listener != null) ? listeners.add(listener) : false;
    }

    /**
     * Remove a listener, do nothing if {@code listener} is null.
     * @return true when the listener was removed
     * @see java.util.Set#remove(Object)
     */
    public boolean remove(T listener) {
        return (listener != null) ? listeners.remove(listener) : false;
    }

    @Override
    public Iterator<T> iterator() {
        // Iterating over a copy lets listeners add or remove themselves during notification
        // without a ConcurrentModificationException.
        return new LinkedList<>(listeners).iterator();
    }

    /**
     * Get all listeners copied into new {@link java.util.List} in order to decouple listeners management
     * from listeners logic
     */
    public List<T> getAll() {
        return new LinkedList<>(listeners);
    }
}
