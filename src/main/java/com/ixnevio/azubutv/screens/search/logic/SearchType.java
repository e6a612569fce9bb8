/*
 * The four result kinds; Searcher uses them as keys for started requests and in completion
 * notices.
 */
package com.ixnevio.azubutv.screens.search.logic;

public enum SearchType {
    VOD, CHANNEL, PROFILE, CATEGORY
}
