/*
 * Keeps one lazily created value per enum constant in an EnumMap and holds each by strong
 * reference, so once created a value stays until the holder itself is dropped. Subclasses supply
 * create; get fills the map on a miss, while getDontCreate and getAllDontCreate only read it.
 */
package com.ixnevio.azubutv.comm.backend.front.accessory.holder;

import android.support.annotation.NonNull;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedList;

public abstract class StrongEnumHolder<K extends Enum<K>, V> implements EnumHolder<K, V> {
    private EnumMap<K, V> map;

    @Override
    @NonNull
    public V get(K key) {
        // The map is built on the first get because EnumMap needs the enum class, taken here from
        // the key; a null key fails on getDeclaringClass.
        if (map == null) {
            map = new EnumMap<K, V>(key.getDeclaringClass());
        }
        V value = map.get(key);
        // A null from create is stored as null, so the next get for that key calls create again.
        if (value == null) {
            value = create(key);
            map.put(key, value);
        }
        return value;
    }

    @Override
    public V getDontCreate(K key) {
        return map != null ? map.get(key) : null;
    }

    @Override
    @NonNull
    public Collection<V> getAllDontCreate() {
        // Returns the map's live values view, which changes as later get calls add entries.
        return map != null ? map.values() : new LinkedList<V>();
    }

    protected abstract V create(K key);
}
