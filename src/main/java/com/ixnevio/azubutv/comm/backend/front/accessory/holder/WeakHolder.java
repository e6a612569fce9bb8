/*
 * Holds one lazily created value through a WeakReference; the value lives only while something
 * else references it, and get rebuilds it after it is collected.
 */
package com.ixnevio.azubutv.comm.backend.front.accessory.holder;

import java.lang.ref.WeakReference;

public abstract class WeakHolder<T> implements Holder<T> {
    private WeakReference<T> payloadWeak;

    @Override
    public T get() {
        // Covers both the first call and a value that has been collected; both lead to a fresh
        // create.
        T value = payloadWeak == null ? null : payloadWeak.get();
        if (value == null) {
            value = create();
            payloadWeak = new WeakReference<T>(value);
        }
        return value;
    }

    @Override
    public T getDontCreate() {
        return payloadWeak == null ? null : payloadWeak.get();
    }

    protected abstract T create();
}
