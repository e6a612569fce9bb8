package com.ixnevio.azubutv.comm.backend.requester.auth;

import android.support.annotation.NonNull;

import com.ixnevio.azubutv.comm.backend.auth.AuthManager;
import com.ixnevio.azubutv.comm.backend.events.auth.AccessTokenChangedEvent;
import com.ixnevio.azubutv.comm.backend.requester.Request;
import com.ixnevio.azubutv.comm.backend.requester.Requester;
import com.ixnevio.azubutv.dto.AccessTokenDTO;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Authentication Restricted Requester
 */
public class AuthRestrictedRequester implements Requester {

    private final AuthManager authManager;
    private final AuthenticatedRequesterFactory requesterFactory;
    private final Object parent;
    private Requester requester;
    /**
     * Requests waiting for a usable token; replayed after the next token change.
     */
    private final Set<Request> pendingRequests = new HashSet<>();

    private boolean loggedOnly;

    public AuthRestrictedRequester(Object parent, AuthManager authManager, boolean loggedOnly, AuthenticatedRequesterFactory requesterFactory) {
        this.parent = parent;
        this.authManager = authManager;
        this.loggedOnly = loggedOnly;
        this.requesterFactory = requesterFactory;
    }

    public AuthRestrictedRequester(Object parent, AuthManager authManager, AuthenticatedRequesterFactory requesterFactory) {
        this(parent, authManager, false, requesterFactory);
    }

    @Override
    public void exec(Request request) {
        // The first exec with no inner requester also subscribes to token change events.
        tryToInitIfNeeded();
        if (requester != null) {
            requester.exec(request);
        } else {
            pendingRequests.add(request);
        }
    }

    @Override
    public boolean cancel(Request request) {
        // Without an inner requester, cancel only drops the request from the pending set.
        return requester != null ? requester.cancel(request) : pendingRequests.remove(request);
    }

    @Override
    public boolean isLoading(Request request) {
        return requester != null ? requester.isLoading(request) : pendingRequests.contains(request);
    }

    @Override
    public Collection<? extends Request> getActiveRequests() {
        // Returns the live pending set itself when no inner requester exists.
        return requester != null ? requester.getActiveRequests() : pendingRequests;
    }

    @Override
    public void cancelAll() {
        if (requester != null) {
            requester.cancelAll();
        } else {
            pendingRequests.clear();
        }
    }

    /**
     * On each token change the old requester is dropped, its active requests are queued, and the
     * queue is replayed on the new one.
     */
    public void onEvent(AccessTokenChangedEvent event){
        resetLoader();
        tryToLoadPending();
    }

    private void tryToLoadPending() {
        if (requester != null) {
            for (Request request : pendingRequests) {
                requester.exec(request);
            }
            // Cleared after the loop so the set is not changed while it is being iterated.
            pendingRequests.clear();
        }
    }

    private void tryToInitIfNeeded() {
        if (requester == null) {
            resetLoader();
            // A logged-only requester stays null for an anonymous token, so this runs again on
            // later execs; it is registered once.
            if (!authManager.getEventBus().isRegistered(this)) {
                authManager.getEventBus().register(this, 100);
            }
        }
    }

    public void resetLoader() {
        if (requester != null) {
            // Active requests are copied before cancelAll, which would otherwise clear them and
            // lose them for the replay.
            pendingRequests.addAll(requester.getActiveRequests());
            requester.cancelAll();
            requester = null;
        }
        AccessTokenDTO accessToken = authManager.getAccessToken();
        // With no token, or an anonymous one in logged-only mode, no requester exists and requests
        // stay pending.
        if (accessToken != null && isAppropriate(accessToken)) {
            requester = requesterFactory.createRequester(accessToken);
        }
    }

    private boolean isAppropriate(@NonNull AccessTokenDTO accessToken) {
        return !loggedOnly || !accessToken.isAnonymous();
    }
}
