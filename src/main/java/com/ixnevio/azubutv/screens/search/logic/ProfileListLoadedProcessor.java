/*
 * Package-private callback that assigns a loaded list straight to Searcher's package-visible
 * profiles field, replacing any earlier list. It does not notify receivers.
 */
package com.ixnevio.azubutv.screens.search.logic;

import com.ixnevio.azubutv.comm.ListLoadedProcessor;
import com.ixnevio.azubutv.dto.UserProfileDTO;

import java.util.ArrayList;

/**
 * Stores a loaded profile list in the given searcher.
 */
class ProfileListLoadedProcessor implements ListLoadedProcessor<UserProfileDTO> {
    final Searcher searcher;

    ProfileListLoadedProcessor(Searcher searcher) {
        this.searcher = searcher;
    }

    @Override
    public void listLoaded(ArrayList<UserProfileDTO> list) {
        // A null list is stored as it is, and that makes Searcher.isSafeToLoad return false.
        searcher.profiles = list;
    }
}
