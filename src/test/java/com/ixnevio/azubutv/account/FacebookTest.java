package com.ixnevio.azubutv.account;

import static com.ixnevio.azubutv.account.UserSteps.dialog;
import static com.ixnevio.azubutv.account.UserSteps.menuView;
import static com.ixnevio.azubutv.account.UserSteps.shown;
import static com.ixnevio.azubutv.account.UserSteps.tap;
import static com.ixnevio.azubutv.account.UserSteps.text;
import static com.ixnevio.azubutv.account.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.ixnevio.azubutv.AppRunner;
import com.ixnevio.azubutv.MainActivity;
import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.auth.AuthActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Sign-in and sign-up with Facebook. The app's flow runs through the Facebook SDK up
 * to its login screen, which these tests answer as Facebook does after a login. The stand-in
 * knows fb-token-dana (linked to dana) and fb-token-erin (linked to nobody). Erin signs up last,
 * so the methods run in name order.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FacebookTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        AppRunner.backend();
    }

    @Before
    public void keepFacebookOutOfReach() {
        // Facebook's own servers are not part of this build: its Graph calls fail as offline.
        FacebookSdk.setFacebookDomain("invalid");
    }

    @After
    public void leave() throws Exception {
        UserSteps.end();
        UserSteps.signOut();
    }

    @Test
    public void a_signInRefusesAFacebookAccountThatIsNotRegistered() throws Exception {
        AuthActivity auth = AuthTest.openSignIn();
        tap(auth.findViewById(R.id.login_fb_sign_in_btn));
        facebookLogsIn(auth, "fb-token-erin", "100002");
        AppRunner.idleUntil(() -> dialog().contains("Sign in failed"), 10_000);

        assertEquals(Arrays.asList("Sign in failed", "This Facebook account is not registered. Please sign up first.", "OK"),
                dialog());
        assertTrue(Container.getInstance().getBackend().getAuthManager().isAnonymous());
    }

    @Test
    public void b_signInWithFacebook() throws Exception {
        AuthActivity auth = AuthTest.openSignIn();
        tap(auth.findViewById(R.id.login_fb_sign_in_btn));
        facebookLogsIn(auth, "fb-token-dana", "100001");

        assertTrue(AppRunner.idleUntil(auth::isFinishing, 10_000));
        UserSteps.closed();
        assertEquals("You are signed in.", UserSteps.toast());
        assertNotNull(text(menuView(UserSteps.screen(MainActivity.class)), "dana"));
    }

    @Test
    public void c_signUpWithFacebook() throws Exception {
        AuthActivity auth = AuthTest.openSignIn();
        tap(auth.findViewById(R.id.login_join_tv));
        AppRunner.idle(500);
        tap(auth.findViewById(R.id.sign_up_fb_join_btn));
        facebookLogsIn(auth, "fb-token-erin", "100002");
        // Next the app asks Facebook's Graph for the account's e-mail, which is out of reach here.
        AppRunner.idleUntil(() -> dialog().contains("Whoops!"), 20_000);
        assertEquals(Arrays.asList("Whoops!", "Something went wrong. Please try again.", "OK"), dialog());
        ShadowDialog.getLatestDialog().cancel();

        // What the Facebook step hands on when the Graph answers with the e-mail.
        Container.getInstance().getBackend().getSignUpManager().getSignUpManagerFacebookForm()
                .proceed("fb-token-erin", "erin@example.org");
        AppRunner.idle(500);
        submitForm(auth, "alice");
        assertEquals("This username is already in use.", shown(auth, R.id.sign_up_name_error_tv));
        submitForm(auth, "admin");
        assertEquals("The username can't be \"admin\".", shown(auth, R.id.sign_up_name_error_tv));
        submitForm(auth, "erin");
        assertEquals("Welcome!", shown(auth, R.id.dialog_title_tv));

        // OK goes back to sign-in, which signs in with the Facebook account at once.
        tap(auth.findViewById(R.id.dialog_ok_btn));
        assertTrue(AppRunner.idleUntil(auth::isFinishing, 10_000));
        assertEquals("erin", Container.getInstance().getBackend().getProfileManager().getUsername());
    }

    /**
     * Answers the Facebook login screen the app started, as it answers after the user logged in
     * to this account: an access token and a signed request that names the user.
     */
    private static void facebookLogsIn(AuthActivity auth, String token, String facebookUserId) throws Exception {
        ShadowActivity.IntentForResult login = shadowOf(auth).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        Bundle values = new Bundle();
        values.putString("access_token", token);
        values.putString("expires_in", "3600");
        String payload = "{\"user_id\":\"" + facebookUserId + "\"}";
        values.putString("signed_request", "." + Base64.encodeToString(payload.getBytes("UTF-8"), Base64.NO_WRAP));
        Intent result = new Intent(login.intent);
        LoginManager.setSuccessResult(result, values);
        shadowOf(auth).receiveResult(login.intent, Activity.RESULT_OK, result);
    }

    private static void submitForm(AuthActivity auth, String name) throws Exception {
        type(auth, R.id.sign_up_name_tv, name);
        type(auth, R.id.sign_up_with_fb_pass_tv, "erin-pass");
        type(auth, R.id.sign_up_confirm_pass_tv, "erin-pass");
        tap(auth.findViewById(R.id.sign_up_submit_fb_btn));
        AppRunner.idleUntil(() -> shown(auth, R.id.sign_up_name_error_tv) != null
                || auth.findViewById(R.id.dialog_title_tv) != null, 10_000);
    }
}
