/*
 * Single-method abstract callback that maps an argument of type A to a result of type R.
 */
package com.ixnevio.azubutv.accessory;

public abstract class Function<A, R> {
    public abstract R run(A argument);
}
