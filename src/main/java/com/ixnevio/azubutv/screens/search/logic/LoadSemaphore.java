/*
 * Gate asked whether a page load may start; Searcher implements it and SemaphoredAdapter consults
 * it.
 */
package com.ixnevio.azubutv.screens.search.logic;

public interface LoadSemaphore {
    boolean isSafeToLoad();
}
