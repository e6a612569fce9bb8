/*
 * Marks a map holder whose keys are constants of a single enum type.
 */
package com.ixnevio.azubutv.comm.backend.front.accessory.holder;

public interface EnumHolder<K extends Enum<K>, V> extends MapHolder<K, V> {
}
