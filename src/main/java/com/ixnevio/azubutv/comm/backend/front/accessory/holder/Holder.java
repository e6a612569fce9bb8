/*
 * Contract for one lazily created value that can be fetched with or without creating it.
 */
package com.ixnevio.azubutv.comm.backend.front.accessory.holder;

public interface Holder<T> {
    public T get();

    public T getDontCreate();
}
