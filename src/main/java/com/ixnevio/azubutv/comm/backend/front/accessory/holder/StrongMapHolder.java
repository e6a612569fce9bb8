/*
 * Caches one lazily created value per key in a HashMap held by strong reference. Keys that
 * implement Identifiable are stored under their identifier and all other keys under themselves;
 * get, getDontCreate and getAllDontCreate share that rule through getMapKey.
 */
package com.ixnevio.azubutv.comm.backend.front.accessory.holder;

import android.support.annotation.NonNull;

import com.ixnevio.azubutv.dto.Identifiable;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public abstract class StrongMapHolder<K, V> implements MapHolder<K, V> {
    private Map<Object, V> map;

    @Override
    @NonNull
    public V get(K key) {
        Object mapKey = getMapKey(key);
        if (map == null) {
            map = new HashMap<Object, V>();
        }
        V value = map.get(mapKey);
        if (value == null) {
            value = create(key);
            map.put(mapKey, value);
        }
        return value;
    }

    /**
     * Two different Identifiable objects that report the same identifier share one cached value,
     * and create only ever sees the first of them.
     */
    private Object getMapKey(K key) {
        return key instanceof Identifiable ? ((Identifiable)key).getIdentifier() : key;
    }

    @Override
    public V getDontCreate(K key) {
        return map != null ? map.get(getMapKey(key)) : null;
    }

    @Override
    @NonNull
    public Collection<V> getAllDontCreate() {
        // Returns the map's live values view; the empty list is used before any get has run.
        return map != null ? map.values() : new LinkedList<V>();
    }

    protected abstract V create(K key);
}
