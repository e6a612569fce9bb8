/*
 * Runs one API request on the shared background executor and delivers the outcome to a Handler,
 * which is the main looper unless setHandler supplies another. The worker calls doInBackground and
 * releases the latch that getResult waits on. It then runs the background hook and posts
 * onPostExecute followed by onResult or onFailed. Cancellation is checked before the work starts,
 * after it ends, and again when each posted callback runs, so a canceled task never reaches its
 * callbacks.
 */
package com.ixnevio.azubutv.comm;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.utils.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

public abstract class RequestTask<Api extends HTTPMethodInvoker, Result> {

    protected final Api api;
    protected Result result;
    /**
     * Set by the first execute(), which then ignores later calls.
     */
    private volatile Future<?> future;
    private final CountDownLatch requestCompletionLatch = new CountDownLatch(1);

    /**
     * Must be set before execute() for the callbacks to go there.
     */
    private volatile Handler handler;
    static private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private final Runnable worker = new Runnable() {
        @Override
        public void run() {

            if (!api.isCanceled()) {
                try {
                    // A RuntimeException is treated like a null result, which goes to onFailed.
                    result = doInBackground();
                } catch (RuntimeException e) {
                    result = null;
                }
                requestCompletionLatch.countDown();

                if (!api.isCanceled()) {
                    // Posted before onResult or onFailed on the same handler, so it runs first.
                    postOnPostExecute(result);
                    if (result != null) {
                        invokeOnResult(result);
                    } else {
                        invokeOnFailed();
                    }
                }
            }
        }
    };

    protected RequestTask() {
        // Called from the superclass constructor, before subclass field initializers run, so an
        // override must not rely on its own instance fields.
        api = createApi();
    }

    protected RequestTask(Api api) {
        this.api = api;
    }

    protected Api createApi() {
        throw new UnsupportedOperationException("You must override createApi() method");
    }

    protected void onPreExecute() {
    }

    /**
     * @return self for fluid setup
     */
    public RequestTask<Api, Result> setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public RequestTask<Api, Result> execute() {
        if (future == null) {
            // Runs on the caller's thread before the worker is queued.
            onPreExecute();
            future = Container.getInstance().getExecutors().getBackground().submit(worker);
        }
        return this;
    }

    protected abstract Result doInBackground();

    protected void onResult(Result result) {
    }

    protected void onFailed() {
    }

    /**
     * Called from background thread just after {@link #doInBackground}.
     * It is good for checking credentials or job authorization.
     *
     * @see #onResultBackground
     * @see #onFailedBackground
     */
    protected void onResultBackground(Result result) {
    }

    /**
     * @see #onResultBackground
     * @see #onFailedBackground
     */
    protected void onFailedBackground() {
    }

    protected void onPostExecute(@Nullable Result result) {
    }

    /**
     * future.cancel(false) does not interrupt a doInBackground that is already running; api.cancel
     * aborts its HTTP calls instead.
     */
    public void cancel() {
        if (future != null) {
            future.cancel(false);
        }
        api.cancel();
    }

    /**
     * Blocks until doInBackground has finished, so do not call it on the UI thread while the task
     * runs. If the wait is interrupted, it returns whatever result holds at that moment.
     */
    public Result getResult() {
        try {
            requestCompletionLatch.await();
        } catch (InterruptedException e) {
            Log.wtfWithCooldown("IrcThreadInterrupted", 2620800000L, e);
        }
        return result;
    }

    public boolean isCompleted() {
        return requestCompletionLatch.getCount() == 0;
    }

    /**
     * Checks completion first, so the getResult call here never blocks.
     */
    public boolean isFailed() {
        return isCompleted() && getResult() == null;
    }

    private void invokeOnResult(Result result) {
        onResultBackground(result);
        postResult(result);
    }

    private void invokeOnFailed() {
        onFailedBackground();
        postFailed();
    }

    private void postResult(final Result result) {
        post(new ResultCommand() {
            @Override
            protected void callback() {
                onResult(result);
            }
        });
    }

    private void postFailed() {
        post(new ResultCommand() {
            @Override
            protected void callback() {
                onFailed();
            }
        });
    }

    private void postOnPostExecute(@Nullable final Result result) {
        post(new ResultCommand() {
            @Override
            protected void callback() {
                onPostExecute(result);
            }
        });
    }

    /**
     * Checks the cancel flag again at delivery time, so a cancel that arrives after the post but
     * before the handler runs still suppresses the callback.
     */
    private abstract class ResultCommand implements Runnable {

        protected abstract void callback();

        @Override
        public void run() {
            if (!api.isCanceled()) {
                callback();
            }
        }

    }

    private void post(Runnable r) {
        if (handler != null) {
            handler.post(r);
        } else {
            uiHandler.post(r);
        }
    }

}
