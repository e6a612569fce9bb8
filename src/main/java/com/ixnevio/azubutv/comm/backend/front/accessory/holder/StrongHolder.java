/*
 * Holds one lazily created value by strong reference; get creates it once, and getDontCreate
 * returns null until then.
 */
package com.ixnevio.azubutv.comm.backend.front.accessory.holder;

public abstract class StrongHolder<T> implements Holder<T> {
    private T payload;

    @Override
    public T get() {
        // A null from create leaves the payload unset, so the next get calls create again.
        if (payload == null) {
            payload = create();
        }
        return payload;
    }

    @Override
    public T getDontCreate() {
        return payload;
    }

    protected abstract T create();
}
