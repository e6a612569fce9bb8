/*
 * Keeps one lazily created value per enum constant, but holds each through a WeakReference, so a
 * value nobody else references can be collected and is rebuilt on the next get. The map holds the
 * reference wrappers, and wrappers whose value has been collected stay in it; getAllDontCreate
 * filters those out.
 */
package com.ixnevio.azubutv.comm.backend.front.accessory.holder;

import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;

public abstract class WeakEnumHolder<K extends Enum<K>, V> implements EnumHolder<K, V> {
    /**
     * Maps each constant to a weak wrapper; a wrapper can outlive its value.
     */
    private EnumMap<K, WeakReference<V>> map;

    @Override
    @NonNull
    public V get(K key) {
        if (map == null) {
            map = new EnumMap<K, WeakReference<V>>(key.getDeclaringClass());
        }
        WeakReference<V> valueWeak = map.get(key);
        // A missing entry and a collected value both count as a miss and lead to create.
        V value = valueWeak == null ? null : valueWeak.get();
        if (value == null) {
            value = create(key);
            // The caller gets a strong reference, which keeps the new value alive for as long as
            // the caller holds it.
            map.put(key, new WeakReference<V>(value));
        }
        return value;
    }

    @Override
    public V getDontCreate(K key) {
        V value = null;
        if (map != null) {
            WeakReference<V> valueWeak = map.get(key);
            if (valueWeak != null) {
                value = valueWeak.get();
            }
        }
        return value;
    }

    @Override
    @NonNull
    public Collection<V> getAllDontCreate() {
        // Builds a fresh snapshot of the values still alive, so later collection or get calls do
        // not change the returned list.
        List<V> aliveValues = new LinkedList<V>();
        if (map != null) {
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
