/*
 * Loads one indexed element per call on a new background thread and reports the result on the main
 * thread. load gets an invoker from createApi and records it in activeInvokers under the index.
 * The thread then calls loadData and getTotal, stamps the result's update time, removes the
 * invoker and posts onLoaded with the total, or onFailed when loadData returned null. Cancellation
 * is checked before loading, before posting and again on the main thread, so a canceled invoker
 * never reaches its listener.
 */
package com.ixnevio.azubutv.comm.backend.cache.sequenced.loadersobsolete;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;

import com.ixnevio.azubutv.comm.HTTPMethodInvoker;
import com.ixnevio.azubutv.comm.backend.cache.sequenced.DataElement;

public abstract class AbstractLegacySequenceLoader<T> implements SequenceLoader<T> {

    /**
     * Bound to the main looper, so listener callbacks run on the main thread rather than the
     * worker thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Maps element index to the invoker now loading it; worker threads and callers both touch it,
     * so every access synchronizes on this map.
     */
    private final SparseArray<HTTPMethodInvoker> activeInvokers = new SparseArray<>();

    public AbstractLegacySequenceLoader() {
    }

    @Override
    public void load(int dataElementIndex, final Listener<T> listener) {
        HTTPMethodInvoker api = createApi();
        invokeApi(api, dataElementIndex, listener);
    }

    private void invokeApi(final HTTPMethodInvoker api, final int dataUnitIndex, final Listener<T> listener) {
        synchronized (activeInvokers) {
            // A second load for the same index replaces the earlier invoker in this map.
            activeInvokers.put(dataUnitIndex, api);
        }
        final Thread thread = new Thread() {
            @Override
            public void run() {
                if (!api.isCanceled()) {
                    final DataElement<T> result = loadData(dataUnitIndex);
                    if (result != null) {
                        // Uses SystemClock.elapsedRealtime, which counts time since boot rather
                        // than wall-clock time.
                        result.updated = SystemClock.elapsedRealtime();
                    }
                    int itemsTotal = getTotal(api);
                    // Removed before notifying, so isLoadingUnit already reports false when the
                    // listener runs.
                    removeInvoker(dataUnitIndex, api);
                    notifyListener(api, listener, result, itemsTotal);
                } else {
                    removeInvoker(dataUnitIndex, api);
                }
            }
        };
        thread.start();
    }

    private void notifyListener(final HTTPMethodInvoker api, final Listener<T> listener,
                                final DataElement<T> result, final int unitsTotal) {
        if (!api.isCanceled()) {
            if (result != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!api.isCanceled()) {
                            listener.onLoaded(result, unitsTotal);
                        }
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!api.isCanceled()) {
                            listener.onFailed();
                        }
                    }
                });
            }
        }
    }

    private void removeInvoker(int unitIndex, HTTPMethodInvoker api) {
        synchronized (activeInvokers) {
            // Removes the entry only if it is still this invoker, so an older load finishing late
            // does not erase a newer load of the same index.
            if (activeInvokers.get(unitIndex) == api) {
                activeInvokers.remove(unitIndex);
            }
        }
    }

    public boolean isLoadingUnit(int unitIndex) {
        synchronized (activeInvokers) {
            return activeInvokers.get(unitIndex) != null;
        }
    }

    public Object getLoadingUnitIndexes() {
        return null;
    }

    protected abstract HTTPMethodInvoker createApi();

    protected abstract DataElement<T> loadData(int dataUnitIndex);

    protected abstract int getTotal(HTTPMethodInvoker api);
}
