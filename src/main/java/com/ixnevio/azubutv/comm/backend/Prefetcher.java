/*
 * Declares an empty class holding only a no-argument constructor.
 */
package com.ixnevio.azubutv.comm.backend;

public class Prefetcher {

    public Prefetcher() {
    }
}
