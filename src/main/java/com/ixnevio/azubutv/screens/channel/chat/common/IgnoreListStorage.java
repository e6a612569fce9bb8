/*
 * Persistence hook that IgnoreList reads when built and rewrites after each add or remove.
 */
package com.ixnevio.azubutv.screens.channel.chat.common;

import java.util.Set;

public interface IgnoreListStorage {

    void putIgnoreList(Set<String> newList);
    Set<String> getIgnoreList();
}
