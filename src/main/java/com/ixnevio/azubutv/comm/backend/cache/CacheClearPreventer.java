/*
 * Declares per-user calls that set, and later remove, a block on cache clearing.
 */
package com.ixnevio.azubutv.comm.backend.cache;

public interface CacheClearPreventer {
    void setClearBlocking(Object dataUser);

    void removeClearBlocking(Object dataUser);
}
