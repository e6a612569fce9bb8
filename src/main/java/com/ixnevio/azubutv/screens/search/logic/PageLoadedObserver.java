/*
 * Callback pair: startLoad when a page request begins, and pageLoaded with that page's items.
 */
package com.ixnevio.azubutv.screens.search.logic;

import java.util.List;

public interface PageLoadedObserver<T> {
    void startLoad();
    void pageLoaded(List<T> page);
}
