/*
 * Contract for values created lazily per key, with lookups that either create a missing value or
 * only report what already exists.
 */
package com.ixnevio.azubutv.comm.backend.front.accessory.holder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collection;

public interface MapHolder<K, V> {
    @NonNull
    public V get(K key);

    /**
     * Returns null when nothing is held for the key, without creating anything.
     */
    @Nullable
    public V getDontCreate(K key);

    @NonNull
    public Collection<V> getAllDontCreate();
}
