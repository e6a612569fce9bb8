/*
 * Interface that only re-declares toString, which every object already has.
 */
package com.ixnevio.azubutv.base.events;

public interface Printable {

    public String toString();
}
