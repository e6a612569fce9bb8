/*
 * Declares two cache operations: full clearing, and invalidation for a given actuality level.
 */
package com.ixnevio.azubutv.comm.backend.cache;

public interface Cache {
    void clear();

    void invalidate(float forActuality);
}
