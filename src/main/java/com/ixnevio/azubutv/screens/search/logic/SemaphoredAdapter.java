/*
 * Paged adapter that gates loading the next page on an optional LoadSemaphore. When getView checks
 * a position, the base class's isNeedToLoad must agree, and the semaphore, if one is set, must
 * report that loading is safe.
 */
package com.ixnevio.azubutv.screens.search.logic;

import android.os.Handler;

import com.ixnevio.azubutv.base.LoadingProgressFragment;
import com.ixnevio.azubutv.comm.SortOrder;

public abstract class SemaphoredAdapter<T, D> extends ObservablePagedBaseAdapter<T, D> {

    private LoadSemaphore semaphore;

    public SemaphoredAdapter(Handler handler, int pageLoad, LoadingProgressFragment.LoadingProgressShower progressShowcer, SortOrder order) {
        super(handler, pageLoad, progressShowcer, order);
    }

    @Override
    protected void checkForNeedLoadPage(int position) {
        if (isNeedToLoad(position) && isAbleToLoad()) {
            loadItems();
        }
    }

    private boolean isAbleToLoad() {
        // With no semaphore set, isNeedToLoad alone decides.
        return semaphore == null ? true : semaphore.isSafeToLoad();
    }

    public LoadSemaphore getSemaphore() {
        return semaphore;
    }

    public void setSemaphore(LoadSemaphore semaphore) {
        this.semaphore = semaphore;
    }
}
