/*
 * Base for API clients that run blocking GET and POST calls through one shared OkHttp client and
 * wrap each reply in an HTTPResult. Each call is registered in getRequest or postRequest under
 * cancelLock, so cancel() can either stop a call before it starts or abort it while it runs.
 * Network failures are stored in the result rather than thrown, and other throwables are sorted by
 * processWeirdError. In debug builds every request also shows its URL path in a brief toast.
 */
package com.ixnevio.azubutv.comm;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.utils.Log;
import com.thirdparty.urlplus.URL;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Performs get and post requests, and parses response.
 * Allows to cancel request or set up hook that will be evaluated when request is canceled (so you can cancel some
 * related job).
 */
public abstract class HTTPMethodInvoker {
    private static final String APPLICATION_JSON = "application/json";
    /**
     * JSON key that wraps the payload array in list responses; SearchAPI reads its items from it.
     */
    final static String DATA_WRAPPER_KEY = "data";
    private static final String TAG = "HTTPMethodInvoker";
    /**
     * Shared by every invoker instance, so all requests use one client.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();
    /**
     * Guards canceled, getRequest and postRequest. This lets a request start and a cancel() call
     * see a consistent state.
     */
    private final Object cancelLock = new Object();
    private Call getRequest;
    private Call postRequest;
    private OnCancelledListener onCancelledListener;
    private boolean canceled;

    /**
     * Returns false in this class, so the log calls it guards run only in a subclass that
     * overrides it.
     */
    protected boolean isLog() {
        if (Log.logD) {
        }
        return false;
    }

    protected HTTPMethodInvoker() {
    }

    /**
     * Blocks until the reply is read, so call it off the UI thread. If the invoker was canceled
     * first, the returned result keeps status 0: hasError() is true and isNetworkError() is false.
     */
    protected HTTPResult doGet(String url) throws IOException {
        if (isLog()) {
            Log.d(TAG, "doGet -" + url);
        }
        HTTPResult result = new HTTPResult(url);
        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = null;
        try {
            final Call call;
            // Checking the flag and storing the call under one lock closes a gap: a cancel() that
            // runs just after this block still finds getRequest and aborts it.
            synchronized (cancelLock) {
                if (canceled) {
                    return result;
                }
                call = getRequest = httpClient.newCall(request);
            }
            notifyQaAboutApiRequest(url);
            // When abortRequests cancels this call, OkHttp makes execute throw an IOException, so
            // the result ends up with the network-error status.
            response = call.execute();
            result.consumeResponse(response);
        } catch (IOException eio) {
            if (isLog()) {
                Log.io(TAG, "IOException in http connection ", eio);
            }
            result.setIoException(eio);
        } catch (Throwable t) {
            // Non-IO failures leave the result without a status or content; the status stays 0.
            processWeirdError(t, url);
        }
        if (isLog()) {
            Log.httpResult(TAG, result);
        }
        synchronized (cancelLock) {
            // Cleared so a later abortRequests does not cancel a call that has already finished.
            getRequest = null;
        }
        // close connection
        if (response != null) {
            response.body().close();
        }
        return result;
    }

    /**
     * Works like doGet but sends postString as a JSON body. It tracks the call in postRequest, so
     * only one POST per instance can be aborted at a time.
     */
    protected HTTPResult doPost(String url, String postString) throws IOException {
        if (isLog()) {
            Log.d(TAG, "doPost to -" + url + "\n" + postString);
        }
        // A non-null postRequest here means another POST on this instance is still in flight; this
        // is only reported when logging is on.
        checkPostConcurrentAccess();
        HTTPResult result = new HTTPResult(url);
        MediaType JSON = MediaType.parse(APPLICATION_JSON);
        RequestBody body = RequestBody.create(JSON, postString);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        try {
            final Call call;
            synchronized (cancelLock) {
                if (canceled) {
                    return result;
                }
                call = postRequest = httpClient.newCall(request);
            }
            notifyQaAboutApiRequest(url);
            Response response = call.execute();
            result.consumeResponse(response);
        } catch (IOException eio) {
            if (isLog()) {
                Log.io(TAG, "IOException in http connection ", eio);
            }
            result.setIoException(eio);
        } catch (Throwable t) {
            processWeirdError(t, url);
        }
        if (isLog()) {
            Log.httpResult(TAG, result);
        }
        synchronized (cancelLock) {
            postRequest = null;
        }
        return result;
    }

    /**
     * Rethrows t so the catch clauses can sort it by type. SecurityException,
     * IllegalArgumentException, AssertionError and other Exceptions are logged and swallowed. Any
     * other Error is rethrown, and a Throwable that is neither is wrapped in an Error.
     */
    private static void processWeirdError(Throwable t, String url) {
        try {
            throw t;
        } catch (SecurityException e) {
            // A SecurityException from the socket layer is taken as a sign that the internet
            // permission is missing, so the user is told.
            notifyUserAboutMissingPermission();
            Log.ce(TAG + e);
        } catch (java.lang.IllegalArgumentException e) {
            Log.e(TAG, "Weird exception in http connection", e);
        } catch (AssertionError e) {
            Log.e(TAG, "Weird error during networking " + url, e);
        } catch (Exception e) {
            // this is WTF because nothing should happen here
            Log.wtf(TAG, new Exception("Exception during networking " + url, e));
        } catch (Throwable other) {
            if (other instanceof Error) {
                // Why were you catched? We don't want to catch that!
                throw (Error) t;
            } else {
                // WTF
                throw new Error(t);
            }
        }
    }

    private static void notifyUserAboutMissingPermission() {
        // Posted to the main looper because this runs on a worker thread and the toast has to be
        // shown from the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Container.getInstance().getContext(), R.string.err_missing_internet_permission, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void checkPostConcurrentAccess() {
        if (postRequest != null && isLog()) {
            Log.wtfWithCooldown("PostConcurrentAccess", 1000L * 60 * 60 * 24 * 28, new Throwable("doPost concurrent access"));
        }
    }

    /**
     * Only when Log.logD is set. The path is extracted on the calling thread, and the toast is
     * built and shown on the main looper.
     */
    public static void notifyQaAboutApiRequest(final String url) {
        if (Log.logD) {
            final String path = new URL(url).getPath();
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final Toast toast = Toast.makeText(Container.getInstance().getContext(), path, Toast.LENGTH_SHORT);

                    toast.setGravity(Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                    toast.show();
                    // hack to decrease display time of the toast
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toast.cancel();
                        }
                    }, 500);
                }
            });
        }
    }

    /**
     * Can be called more than once: only the first call sets the flag, runs the listener and
     * schedules the abort. The listener runs on the caller's thread.
     */
    public void cancel() {
        synchronized (cancelLock) {
            if (canceled) {
                return;
            }
            canceled = true;
        }
        if (onCancelledListener != null) {
            onCancelledListener.onCancelled();
        }
        ExecutorService executor = Container.getInstance().getExecutors().getBackground();
        // The abort runs on a background executor, so the caller does not wait on the lock or on
        // the call's cancel. It holds cancelLock so it cannot overlap with a request registering
        // its call.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                synchronized (cancelLock) {
                    abortRequests();
                }
            }
        });
    }

    /**
     * Caller must hold cancelLock. Any exception from cancel is logged, and the field is cleared
     * either way.
     */
    private void abortRequests() {
        if (getRequest != null) {
            try {
                if (isLog()) {
                    Log.d(TAG, "abort Get");
                }
                getRequest.cancel();
            } catch (Exception e) {
                if (isLog()) {
                    Log.e(TAG, "error during abort Get " + e);
                }
            }
            getRequest = null;
        }
        if (postRequest != null) {
            try {
                if (isLog()) {
                    Log.d(TAG, "abort Post");
                }
                postRequest.cancel();
            } catch (Exception e) {
                if (isLog()) {
                    Log.e(TAG, "error during abort Post " + e);
                }
            }
            postRequest = null;
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Will be invoked only if request canceled. Can be used to cancel some related/additional jobs.
     */
    public void setOnCancelledListener(OnCancelledListener onCancelledListener) {
        this.onCancelledListener = onCancelledListener;
    }

    /**
     * Hook set through setOnCancelledListener and called once from the first cancel().
     */
    public static interface OnCancelledListener {
        void onCancelled();
    }
}
