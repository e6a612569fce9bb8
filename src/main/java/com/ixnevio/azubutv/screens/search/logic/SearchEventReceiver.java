/*
 * Search progress callback: searchBegin when a caller starts a search, and searchComplete with the
 * kind that finished.
 */
package com.ixnevio.azubutv.screens.search.logic;

public interface SearchEventReceiver {
    void searchBegin();
    void searchComplete(SearchType type);
}
