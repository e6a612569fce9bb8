/*
 * Caches one lazily created value per key through WeakReferences in a HashMap, so unused values
 * can be collected and are recreated on demand. Keys that implement Identifiable are stored under
 * their identifier and all other keys under themselves, and every lookup goes through getMapKey so
 * the lookups agree.
 */
package com.ixnevio.azubutv.comm.backend.front.accessory.holder;

import android.support.annotation.NonNull;

import com.ixnevio.azubutv.dto.Identifiable;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class WeakMapHolder<K, V> implements MapHolder<K, V> {
    /**
     * Entries whose value was collected are never removed, so the map can keep keys with empty
     * wrappers.
     */
    private Map<Object, WeakReference<V>> map;

    @Override
    @NonNull
    public V get(K key) {
        Object mapKey = getMapKey(key);
        if (map == null) {
            map = new HashMap<Object, WeakReference<V>>();
        }
        WeakReference<V> valueWeak = map.get(mapKey);
        // A collected value is treated like an absent one; create then runs with the caller's key
        // and the new value replaces the old wrapper.
        V value = valueWeak == null ? null : valueWeak.get();
        if (value == null) {
            value = create(key);
            map.put(mapKey, new WeakReference<V>(value));
        }
        return value;
    }

    /**
     * Objects with the same identifier share one entry, so a value created for one of them is
     * returned for the others.
     */
    private Object getMapKey(K key) {
        return key instanceof Identifiable ? ((Identifiable)key).getIdentifier() : key;
    }

    @Override
    public V getDontCreate(K key) {
        V value = null;
        if (map != null) {
            WeakReference<V> valueWeak = map.get(getMapKey(key));
            if (valueWeak != null) {
                value = valueWeak.get();
            }
        }
        return value;
    }

    @Override
    @NonNull
    public Collection<V> getAllDontCreate() {
        List<V> aliveValues = new LinkedList<V>();
        if (map != null) {
            // Empty wrappers are skipped, so the result holds only the values alive at the moment
            // of the call.
            for (WeakReference<V> valueWeak : map.values()) {
                V value = valueWeak.get();
                if (value != null) {
                    aliveValues.add(value);
                }
            }
        }
        return aliveValues;
    }

    protected abstract V create(K key);
}
