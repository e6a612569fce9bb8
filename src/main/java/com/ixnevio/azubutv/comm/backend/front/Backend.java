/*
 * Backend is the central point through which outside code reaches auth, profile, push, REST and
 * sign-in components. Each getter builds its component the first time it is called, stores it in a
 * field and returns that same instance afterwards. Some components pull others in when built: the
 * profile and push managers call getAuthManager, and the push manager and emoticons provider call
 * getRestApiService, which creates the RestClient. The cache, requesters and services are reached
 * through Holder objects whose create() builds each one when get() needs it.
 */
package com.ixnevio.azubutv.comm.backend.front;

import android.content.Context;

import com.ixnevio.azubutv.comm.backend.auth.AuthManager;
import com.ixnevio.azubutv.comm.backend.auth.signin.SignInManagerFacebook;
import com.ixnevio.azubutv.comm.backend.auth.signin.SignInManagerNormal;
import com.ixnevio.azubutv.comm.backend.auth.signup.SignUpManager;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.Holder;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.StrongHolder;
import com.ixnevio.azubutv.comm.backend.front.accessory.holder.WeakHolder;
import com.ixnevio.azubutv.comm.backend.front.cache.ApiDataCache;
import com.ixnevio.azubutv.comm.backend.front.requesters.Requesters;
import com.ixnevio.azubutv.comm.backend.front.services.Services;
import com.ixnevio.azubutv.comm.backend.profile.UserProfileManager;
import com.ixnevio.azubutv.comm.backend.rest.EmoticonsProvider;
import com.ixnevio.azubutv.comm.backend.rest.RestApiService;
import com.ixnevio.azubutv.comm.backend.rest.RestClient;
import com.ixnevio.azubutv.comm.backend.rest.uiintegration.RetrofitRequestBus;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.PrefManager;
import com.ixnevio.azubutv.global.gcm.GcmApiRegistrationManager;

import okhttp3.OkHttpClient;

/**
 * This class is the main class of whole backend. It holds the managers
 * and the two major layers of backend: requesters and services.
 * Access to backend from outside is gained through a Backend instance.
 */
public class Backend {

    // This backend should know how to reach to basic components
    private final Container container;
    /**
     * The anonymous holders pass this field to the objects they create. It is assigned in the
     * constructor body, after the field initializers run, so create() sees a non-null value only
     * when get() is called after construction.
     */
    private final Backend backend;

    // Lazily created managers.
    private AuthManager authManager;
    private UserProfileManager profileManager;
    private GcmApiRegistrationManager pushNotificationManager;
    private EmoticonsProvider emoticonsProvider;

    private RestClient restClient;
    /**
     * Only getOkHttpClient uses this field. getHttpClient returns the RestClient's client instead.
     */
    private OkHttpClient httpClient;
    private RetrofitRequestBus retrofitRequestBus;

    private SignInManagerNormal signInManagerNormal;
    private SignInManagerFacebook signInManagerFacebook;
    private SignUpManager signUpManager;

    // The cache is held strongly; requesters and services are held weakly.
    private Holder<ApiDataCache> cache = new StrongHolder<ApiDataCache>() {
        @Override
        protected ApiDataCache create() {
            return new ApiDataCache(backend);
        }
    };
    private Holder<Requesters> requesters = new WeakHolder<Requesters>() {
        @Override
        protected Requesters create() {
            return new Requesters(backend);
        }
    };
    private Holder<Services> services = new WeakHolder<Services>() {
        @Override
        protected Services create() {
            // Here `this` is the WeakHolder, not the Backend, so Services receives both its own
            // holder and the backend.
            return new Services(this, backend);
        }
    };

    public Backend(Container container) {
        this.container = container;
        // Self reference used by the holders above.
        this.backend = this;
    }

    public ApiDataCache getCache() {
        return cache.get();
    }

    public Requesters getRequesters() {
        return requesters.get();
    }

    public Services getServices() {
        return services.get();
    }

    public AuthManager getAuthManager() {
        // Auth manager is registered as the listener of HTTP auth errors.
        if (authManager==null) {
            authManager = new AuthManager(backend);
            // Registration happens once, when the manager is first created. Later calls return the
            // cached manager and do not register it again.
            container.setHttpAuthErrorListener(authManager);
        }

        return authManager;
    }

    public UserProfileManager getProfileManager() {
        if (profileManager==null) {
            // Calling this first also creates the auth manager and registers it with the container
            // as the HTTP auth error listener.
            profileManager = new UserProfileManager(getAuthManager());
        }

        return profileManager;
    }

    public Context getContext() {
        return container.getContext();
    }

    public PrefManager getPrefManager() {
        return container.getPrefManager();
    }

    public GcmApiRegistrationManager getPushNotificationManager() {
        if (pushNotificationManager==null) {
            // Creating the push manager can also create the auth manager and the RestClient, in
            // argument order, if neither exists yet.
            pushNotificationManager = new GcmApiRegistrationManager(
                    getContext(), getPrefManager(), getAuthManager(), getRestApiService());
        }

        return pushNotificationManager;
    }

    public RestClient getRestClient() {
        if (restClient==null) {
            restClient = new RestClient();
        }

        return restClient;
    }

    /**
     * This client is separate from the one returned by getHttpClient. The two getters return
     * different OkHttpClient instances.
     */
    public OkHttpClient getOkHttpClient() {
        if (httpClient==null) {
            httpClient = new OkHttpClient();
        }

        return httpClient;
    }

    public RestApiService getRestApiService() {
        // The first call creates the RestClient if it does not exist yet. Every later call reads
        // the service from that same client.
        return getRestClient().getRestApiService();
    }

    public OkHttpClient getHttpClient() {
        return getRestClient().getHttpClient();
    }

    public EmoticonsProvider getEmoticonsProvider() {
        if (emoticonsProvider == null) {
            // The first argument is passed as null. Only the REST service comes from this backend.
            emoticonsProvider = new EmoticonsProvider(null, getRestApiService());
        }
        return emoticonsProvider;
    }

    public RetrofitRequestBus getRetrofitRequestBus() {
        if (retrofitRequestBus==null) {
            retrofitRequestBus = new RetrofitRequestBus();
        }

        return retrofitRequestBus;
    }

    public SignInManagerNormal getSignInManagerNormal() {
        if (signInManagerNormal==null) {
            // The sign-in and sign-up managers get the container instead of the backend. They
            // share none of the instances cached here unless the container provides them.
            signInManagerNormal = new SignInManagerNormal(container);
        }

        return signInManagerNormal;
    }

    public SignInManagerFacebook getSignInManagerFacebook() {
        if (signInManagerFacebook==null) {
            signInManagerFacebook = new SignInManagerFacebook(container);
        }

        return signInManagerFacebook;
    }

    public SignUpManager getSignUpManager() {
        if (signUpManager==null) {
            signUpManager = new SignUpManager(container);
        }

        return signUpManager;
    }
}
