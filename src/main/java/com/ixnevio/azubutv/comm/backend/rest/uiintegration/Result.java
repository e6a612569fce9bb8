/*
 * Holds the outcome of one Retrofit call so it can be replayed later to a callback. The outcome is
 * either a value with its response, or an error. Each setter clears the fields of the other
 * outcome, so a reused Result never mixes a stale value with a new error. Both setters return this
 * for chaining.
 */
package com.ixnevio.azubutv.comm.backend.rest.uiintegration;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Result<T> {
    boolean success;
    T t;
    Response response;
    RetrofitError error;

    public Result() {
    }

    public Result(T t, Response response) {
        setResponse(t, response);
    }

    public Result(RetrofitError error) {
        setError(error);
    }

    public Result<T> setResponse(T t, Response response) {
        this.success = true;
        this.t = t;
        this.response = response;
        this.error = null;
        return this;
    }

    public Result<T> setError(RetrofitError error) {
        this.success = false;
        this.t = null;
        this.response = null;
        this.error = error;
        return this;
    }

    /**
     * A Result made with the no-argument constructor has success false and a null error, so it
     * reports failure(null).
     */
    public void notifyListener(Callback<T> callback) {
        if (success) {
            callback.success(t, response);
        } else {
            callback.failure(error);
        }
    }
}
