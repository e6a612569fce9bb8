/*
 * Builds the Retrofit service used to call the backend. The constructor builds the base URL from a
 * scheme and an authority, sets up Gson with a custom type adapter factory and a fixed date
 * pattern, and creates an OkHttpClient that has one interceptor. Every call passes through that
 * interceptor. On a transport failure or a 401/403 response it posts work to the UI thread through
 * the global Container, then returns the response or rethrows the exception. Callers get the
 * service or the same client through the getters.
 */
package com.ixnevio.azubutv.comm.backend.rest;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.ixnevio.azubutv.comm.HTTPMethodInvoker;
import com.ixnevio.azubutv.comm.URIBuildHelper;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.utils.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import retrofit2.GsonConverterFactory;
import retrofit2.Retrofit;
import retrofit2.RxJavaCallAdapterFactory;

public class RestClient {
    private static final String TAG = RestClient.class.getSimpleName();

    /**
     * Both values are read once, when the class is initialized, so every RestClient built
     * afterwards uses the same scheme and authority.
     */
    private static final String BASE_URL = URIBuildHelper.getServerAddress();
    private static final String PROTOCOL = URIBuildHelper.getHttpSecured();

    private final Retrofit retrofit;

    private final OkHttpClient httpClient;

    private final RestApiService restApiService;


    public RestClient() {
        // Only a scheme and an authority are set, so the base URL has no path segment of its own.
        Uri.Builder uriBuilder = new Uri.Builder().scheme(RestClient.PROTOCOL).authority(RestClient.BASE_URL);
        // JSON date strings must match this pattern exactly to be parsed into Date fields.
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ItemTypeAdapterFactory()).setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        // The client is kept in a field so getHttpClient returns the instance that carries the
        // interceptor.
        httpClient = new OkHttpClient.Builder().addInterceptor(initInterceptor()).build();

        retrofit = new Retrofit.Builder().baseUrl(uriBuilder.toString()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson)).build();

        restApiService = retrofit.create(RestApiService.class);
    }

    // Shows a network error on I/O failures and reports 401/403 responses to the container.
    private Interceptor initInterceptor() {
        return new Interceptor() {

            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response;

                // A failure here means no HTTP response arrived at all, as opposed to an error
                // status.
                try {
                    response = chain.proceed(chain.request());
                }
                catch (IOException wrapped) {
                    Runnable showErrorMessage = new Runnable() {

                        @Override
                        public void run() {
                            Container.getInstance().getLostConnectivityErrorShower().onNetworkError();
                        }
                    };

                    // The error display is posted to the UI thread because the interceptor runs on
                    // the network thread.
                    Container.getInstance().runOnUiThread(showErrorMessage);

                    // Rethrowing keeps the failure visible to Retrofit and its callers after the
                    // message is scheduled.
                    throw wrapped;
                }

                // 401 and 403 fall through to the same handling; any other status passes on
                // unchanged.
                switch (response.code()) {
                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                    case HttpURLConnection.HTTP_FORBIDDEN:
                        String httpAuthRequestUrl = response.request().url().toString();

                        if (null != httpAuthRequestUrl) {
                            Runnable logoffAction = new Runnable() {

                                @Override
                                public void run() {
                                    Container.getInstance().httpAuthErrorOccurred(httpAuthRequestUrl);
                                }
                            };

                            // The auth-error handler runs later on the UI thread, so the response
                            // below is returned before it executes.
                            Container.getInstance().runOnUiThread(logoffAction);
                        }
                        else {
                            Log.e(TAG, "Response without request URL! " + response);
                        }

                        break;
                    default:
                        break;
                }

                // QA notification and debug logging happen only when debug logging is enabled,
                // after status handling.
                if (Log.logD) {
                    HTTPMethodInvoker.notifyQaAboutApiRequest(chain.request().url().toString());
                    Log.d(TAG, "HTTP " + response.code() + " URL=" + response.request().url().toString());
                }

                return response;
            }
        };
    }

    @Nullable
    protected String extractBodyText(Request request) throws IOException {
        String bodyText = null;
        RequestBody reqBody = request.body();

        if (null != reqBody) {
            Buffer sink = new Buffer();

            reqBody.writeTo(sink);
            bodyText = sink.readUtf8();
        }

        return bodyText;
    }


    public RestApiService getRestApiService() {
        return restApiService;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }
}
