package com.ixnevio.azubutv.account;

import static com.ixnevio.azubutv.account.UserSteps.dialog;
import static com.ixnevio.azubutv.account.UserSteps.menuShown;
import static com.ixnevio.azubutv.account.UserSteps.menu;
import static com.ixnevio.azubutv.account.UserSteps.menuView;
import static com.ixnevio.azubutv.account.UserSteps.next;
import static com.ixnevio.azubutv.account.UserSteps.tap;
import static com.ixnevio.azubutv.account.UserSteps.text;
import static com.ixnevio.azubutv.account.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnevio.azubutv.AppRunner;
import com.ixnevio.azubutv.MainActivity;
import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.backend.auth.FieldValidator;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.auth.AuthActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Sign-in (J27), password recovery (J31) and sign-out (J32), and the field rules under them. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        AppRunner.backend();
    }

    @After
    public void signOut() throws Exception {
        UserSteps.end();
        if (!Container.getInstance().getBackend().getAuthManager().isAnonymous()) {
            Container.getInstance().logout();
            AppRunner.idle(1_000);
        }
    }

    @Test
    public void signInWithUserNameAndPasswordShowsTheUserInTheMenu() throws Exception {
        MainActivity main = UserSteps.start();
        UserSteps.signIn(main, "alice", "alice-pass");

        assertEquals("You are signed in.", UserSteps.toast());
        // The menu stays open behind the sign-in screen.
        assertTrue(menuShown(main));
        assertNotNull(text(menuView(main), "alice"));
        assertNull(text(menuView(main), "Sign in"));
    }

    @Test
    public void signOutClearsTheTokenAndTheMenuOffersSignInAgain() throws Exception {
        MainActivity main = UserSteps.start();
        UserSteps.signIn(main, "bob", "bob-pass");
        menu(main, "bob");
        menu(main, "Sign out");
        AppRunner.idle(1_000);
        // A minute later Home refreshes its rows, the signed-in user's among them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        AppRunner.idle(500);

        assertEquals("You are signed out.", UserSteps.toast());
        assertTrue(Container.getInstance().getBackend().getAuthManager().isAnonymous());
        assertNotNull(text(menuView(main), "Sign in"));
        assertNull(text(menuView(main), "bob"));
    }

    @Test
    public void passwordRecoverySendsTheMailOrSaysTheAddressIsUnknown() throws Exception {
        AuthActivity auth = openSignIn();
        tap(auth.findViewById(R.id.login_forgot_pass_tv));
        AppRunner.idle(500);
        type(auth, R.id.reset_email_tv, "nobody@example.org");
        tap(auth.findViewById(R.id.reset_btn));
        AppRunner.idle(1_000);
        assertEquals("No account uses this e-mail.", shownText(auth, R.id.login_name_error_tv));

        type(auth, R.id.reset_email_tv, "carol@example.org");
        tap(auth.findViewById(R.id.reset_btn));
        AppRunner.idle(1_000);
        assertEquals("A link to reset your password has been sent to your e-mail.", shownText(auth, R.id.reset_message_tv));
        List<JsonObject> received = AppRunner.backend().getReceived();
        JsonObject mail = received.get(received.size() - 1);
        assertEquals("recover-password", mail.get("kind").getAsString());
        assertEquals("carol@example.org", mail.get("email").getAsString());
    }

    /**
     * Fields are checked before any request; the server's refusal is one message for a wrong
     * name, e-mail or password. An e-mail that signed in is offered again on the next sign-in.
     */
    @Test
    public void badFieldsAndAWrongPasswordAreRefusedAndAnEmailThatSignedInIsKept() throws Exception {
        AuthActivity auth = openSignIn();
        type(auth, R.id.login_name_tv, "b");
        type(auth, R.id.login_pass_tv, "12345");
        tap(auth.findViewById(R.id.login_sign_in_btn));
        assertEquals("The username must be 3 to 25 characters long.", shownText(auth, R.id.login_name_error_tv));
        assertEquals("The password must be at least 6 characters long.", shownText(auth, R.id.pass_error_tv));

        type(auth, R.id.login_name_tv, "dana@example.org");
        type(auth, R.id.login_pass_tv, "wrong-pass");
        tap(auth.findViewById(R.id.login_sign_in_btn));
        AppRunner.idle(1_000);
        assertEquals(Arrays.asList("Sign in failed", "Invalid username, e-mail or password.", "OK"), dialog());
        assertFalse(auth.isFinishing());

        type(auth, R.id.login_pass_tv, "dana-pass");
        tap(auth.findViewById(R.id.login_sign_in_btn));
        assertTrue(AppRunner.idleUntil(auth::isFinishing, 10_000));
        signOut();
        assertEquals("dana@example.org", ((TextView) openSignIn().findViewById(R.id.login_name_tv)).getText().toString());
    }

    @Test
    public void fieldValidatorCodes() {
        assertEquals(FieldValidator.USERNAME_NULL, FieldValidator.validateUsername(""));
        assertEquals(FieldValidator.USERNAME_TOO_SHORT, FieldValidator.validateUsername("b"));
        assertEquals(FieldValidator.USERNAME_OK, FieldValidator.validateUsername("bob"));
        assertEquals(FieldValidator.USERNAME_AS_EMAIL_INCORRECT, FieldValidator.validateUsername("bob@example"));
        assertEquals(FieldValidator.USERNAME_OK, FieldValidator.validateUsername("bob@example.org"));

        assertEquals(FieldValidator.PASSWORD_TOO_SHORT, FieldValidator.validatePassword("12345", "12345"));
        assertEquals(FieldValidator.PASSWORD_MISMATCH, FieldValidator.validatePassword("123456", "123457"));
        assertEquals(FieldValidator.PASSWORD_OK, FieldValidator.validatePassword("123456", "123456"));

        assertEquals(FieldValidator.USERNAME_OK, FieldValidator.validateName("erin-2"));
        assertEquals(FieldValidator.USERNAME_VALIDATION_ERROR, FieldValidator.validateName("_erin"));
        assertEquals(FieldValidator.USERNAME_VALIDATION_ERROR, FieldValidator.validateName("erin.b"));
        assertEquals(FieldValidator.USERNAME_TOO_SHORT, FieldValidator.validateName("e"));
    }

    private static AuthActivity openSignIn() throws Exception {
        MainActivity main = UserSteps.start();
        menu(main, "Sign in");
        return next(AuthActivity.class).get();
    }

    private static String shownText(AuthActivity auth, int id) {
        View view = auth.findViewById(id);
        return view.isShown() ? ((TextView) view).getText().toString() : null;
    }
}
