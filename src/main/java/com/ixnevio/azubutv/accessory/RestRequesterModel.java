/*
 * Holds one value of type T fetched over REST. retrierTask builds a call from the subclass's
 * createRequest(), wraps it in CallWrapper and enqueues it. A successful response stores the body
 * and completes the task. A non-success HTTP code or a failure goes to the
 * GenericNetworkRequestRetrier through retry(). When the stored value changes, a new eventClass
 * instance is posted on the event bus.
 */
package com.ixnevio.azubutv.accessory;

import android.support.annotation.Nullable;

import com.ixnevio.azubutv.comm.backend.rest.CallWrapper;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Models single REST object. Contains data and all logic around them to request the object,
 * reload it, fix it if invalid. Sends events on changes.
 */
public abstract class RestRequesterModel<T> {

    protected String TAG = getClass().getSimpleName();

    protected final RetrierTask retrierTask = new RetrierTask() {
        private CallWrapper<T> call;

        private final Callback<T> responseListener = new Callback<T>() {
            @Override
            public void onResponse(Response<T> response) {
                if (response.isSuccess()) {
                    Log.d(TAG, "onResponse: success");
                    set(response.body());
                    // complete() cancels the task. That clears the retrier, resetting its fail
                    // count and subscriptions before any later start.
                    complete();
                } else {
                    Log.d(TAG, "onResponse: failed, will retry (HTTP " + response.raw().code() + ")");
                    retry();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d(TAG, "onResponse: failed, will retry (" + t + ")");
                retry();
            }
        };


        @Override
        protected void doWork() {
            call = new CallWrapper<>(createRequest());
            Log.d(TAG, "enqueue request...");

            call.enqueueWeak(responseListener);
        }

        @Override
        protected void onCancel() {
            call.cancel();
            call = null;
        }
    };

    private T data;
    private final EventBus eventBus;
    private final Class eventClass;

    protected RestRequesterModel(EventBus eventBus, Class eventClass) {
        this.eventBus = eventBus;
        this.eventClass = eventClass;
    }

    /**
     * Cancels any running request and retry schedule, then starts a fresh request. The stored data
     * stays until a different value arrives.
     */
    public void reset() {
        Log.d(TAG, "reset()");
        onReset();
    }

    public void onReset() {
        retrierTask.reset();
    }

    private void set(T data) {
        // When Tools.equalsNullEnabled reports the old and new values equal, nothing is stored and
        // no event is posted.
        if (Tools.equalsNullEnabled(this.data, data)) {
            Log.d(TAG, "set(): data was not changed, won't proceed");
            return;
        }

        Log.d(TAG, "set(): setting new data");
        this.data = data;
        notifyListeners();
    }

    @Nullable
    public T get() {
        return data;
    }

    private void notifyListeners() {
        Log.d(TAG, "notifying listeners");
        try {
            // Each change posts a fresh instance made by reflection, so eventClass needs an
            // accessible no-argument constructor. Otherwise the RuntimeException propagates out of
            // the response callback.
            eventBus.post(eventClass.newInstance());
        } catch (Exception e) {
            throw new RuntimeException("Can't happen", e);
        }
    }

    protected abstract Call<T> createRequest();
}
