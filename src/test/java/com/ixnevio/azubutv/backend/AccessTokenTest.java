package com.ixnevio.azubutv.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ixnevio.azubutv.AppRunner;
import com.ixnevio.azubutv.comm.backend.auth.AuthManager;
import com.ixnevio.azubutv.comm.backend.auth.signin.SignInManagerNormal;
import com.ixnevio.azubutv.comm.backend.front.Backend;
import com.ixnevio.azubutv.comm.backend.rest.model.GcmApiRegistrationRequestDTO;
import com.ixnevio.azubutv.dto.AccessTokenDTO;
import com.ixnevio.azubutv.global.Container;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app keeps an access token from the backend stand-in: anonymous from the start, a user
 * token after a password sign-in, refreshed when due, and a fresh one after the server answers 401.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessTokenTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        AppRunner.backend();
    }

    @Test
    public void startKeepsAnAnonymousTokenTheServerAccepts() throws Exception {
        AuthManager auth = Container.getInstance().getBackend().getAuthManager();
        auth.clearAccessToken(); // no stored token, as on a first start
        AppRunner.launch();
        AccessTokenDTO token = AppRunner.idleUntil(auth::getAccessToken, 10_000);

        assertTrue(token.isAnonymous());
        assertEquals(token.getAccessToken(), Container.getInstance().getPrefManager().getAccessToken().getAccessToken());
        AppRunner.idle(500);
        assertEquals(token.getAccessToken(), auth.getAccessToken().getAccessToken());
        assertEquals(200, accepts(token));
    }

    @Test
    public void signInRefreshAndRecoveryAfter401() throws Exception {
        AuthManager auth = Container.getInstance().getBackend().getAuthManager();
        assertEquals(SignInManagerNormal.Result.INVALID_CREDENTIALS, signIn("viewer", "wrong-pass"));
        assertEquals(SignInManagerNormal.Result.SUCCESS, signIn("viewer@example.org", "viewer-pass"));
        AccessTokenDTO signedIn = auth.getAccessToken();
        assertFalse(signedIn.isAnonymous());
        assertEquals(200, Container.getInstance().getBackend().getRestApiService().getUser(signedIn.getAccessToken()).execute().code());

        // The same token as if obtained ten minutes ago: a user token is due for refresh then.
        JSONObject json = signedIn.createJSONObject();
        json.put("expires_time", System.currentTimeMillis() + (3600 - 600) * 1000L);
        auth.setLoggedUserAccessToken(new AccessTokenDTO(json));
        AccessTokenDTO refreshed = AppRunner.idleUntil(() ->
                signedIn.getAccessToken().equals(auth.getAccessToken().getAccessToken()) ? null : auth.getAccessToken(), 10_000);
        assertFalse(refreshed.isAnonymous());
        assertEquals(200, accepts(refreshed));

        AppRunner.backend().expireTokens();
        assertEquals(401, accepts(refreshed));
        AccessTokenDTO recovered = AppRunner.idleUntil(() -> {
            AccessTokenDTO t = auth.getAccessToken();
            return t != null && t.isAnonymous() ? t : null;
        }, 10_000);
        assertNotEquals(refreshed.getAccessToken(), recovered.getAccessToken());
        assertEquals(200, accepts(recovered));
    }

    /**
     * The anonymous token the app fetches once any token is dropped. The app's objects outlive a
     * test while Robolectric drops the main-looper messages at its end, so a token load started by
     * an earlier test may never finish: tests that need a token start here.
     */
    static AccessTokenDTO anonymousToken() throws Exception {
        AuthManager auth = Container.getInstance().getBackend().getAuthManager();
        auth.clearAccessToken();
        return AppRunner.idleUntil(auth::getAccessToken, 10_000);
    }

    /** Signs in through the app's sign-in manager and returns its result. */
    static SignInManagerNormal.Result signIn(String login, String password) throws Exception {
        SignInManagerNormal signIn = Container.getInstance().getBackend().getSignInManagerNormal();
        signIn.startLogin(login, password);
        AppRunner.idleUntil(() -> signIn.getState() == SignInManagerNormal.State.FINISHED, 10_000);
        return signIn.getResult();
    }

    /** The status the server gives a token-checked call the app makes (push-token registration). */
    private static int accepts(AccessTokenDTO token) throws Exception {
        Backend backend = Container.getInstance().getBackend();
        return backend.getRestApiService().postGcmRegIdAdd(token.getAccessToken(), new GcmApiRegistrationRequestDTO("test-push")).execute().code();
    }
}
