package com.ixnevio.azubutv.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;
import com.ixnevio.azubutv.AppRunner;
import com.ixnevio.azubutv.comm.backend.auth.AuthManager;
import com.ixnevio.azubutv.comm.backend.front.Backend;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.global.PrefManager;
import com.ixnevio.azubutv.global.gcm.GcmApiRegistrationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Push registration on a device with Play services (its own class: a shadow for one method would need a second sandbox). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGooglePlayServicesUtil.class)
public class PushRegistrationTest {

    /** The delayed init sends the InstanceID token with the anonymous access token, a sign-in sends it with the user's. */
    @Test
    public void delayedInitAndSignInSendThePushToken() throws Exception {
        // Started before launch, as startStandIns does in the other push tests, so the app's first
        // requests have a backend to reach.
        AppRunner.backend();
        AppRunner.launch();
        Backend backend = Container.getInstance().getBackend();
        AuthManager auth = backend.getAuthManager();
        PrefManager prefs = Container.getInstance().getPrefManager();
        // Polls until a first push-token message arrives or the 10_000 limit passes; the assertion
        // below expects null when nothing came.
        JsonObject first = AppRunner.idleUntil(() -> pushToken(0), 10_000);
        assertNotNull("the delayed init sent no token", first);
        // Read before the sign-in, while the AuthManager still holds the anonymous access token
        // that the comparison below expects.
        GcmApiRegistrationInfo info = prefs.getGcmApiRegistrationInfo();
        assertEquals(first.get("token").getAsString(), info.gcmToken);
        assertEquals(auth.getAccessToken().getAccessToken(), info.access_token);

        // The sign-in must trigger a second send; it is found as the push-token message at index
        // 1.
        backend.getSignInManagerNormal().startLogin("viewer", "viewer-pass");
        JsonObject second = AppRunner.idleUntil(() -> pushToken(1), 10_000);
        assertNotNull("the sign-in sent no token", second);
        assertEquals("viewer", second.get("user").getAsString());
        // The InstanceID token itself must not change between the two sends; only the access token
        // paired with it does.
        assertEquals(first.get("token"), second.get("token"));
        // The stored info is rebuilt from the same push token and the signed-in access token, and
        // compared through GcmApiRegistrationInfo's equals.
        assertEquals(new GcmApiRegistrationInfo(info.gcmToken, auth.getAccessToken().getAccessToken()),
                prefs.getGcmApiRegistrationInfo());
    }

    /**
     * Keeps only messages whose kind is push-token, in arrival order, and returns the one at
     * index. It returns null while fewer have arrived, which keeps idleUntil waiting.
     */
    private static JsonObject pushToken(int index) throws Exception {
        List<JsonObject> sent = new ArrayList<>();
        for (JsonObject received : AppRunner.backend().getReceived()) {
            if (received.get("kind").getAsString().equals("push-token")) {
                sent.add(received);
            }
        }
        return sent.size() > index ? sent.get(index) : null;
    }
}
