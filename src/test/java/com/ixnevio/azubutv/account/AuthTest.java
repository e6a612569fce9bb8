/*
 * Drives the sign-in screen opened from the side menu through the UserSteps helpers. Each test
 * types into fields, taps buttons and idles the main looper until an error text, a success text, a
 * dialog or the activity finishing shows the outcome. The backend is started once per class and
 * records what it receives, which the recovery test reads back. After each test the screens are
 * ended and the user signed out, so no later test inherits a signed-in user. FieldValidator's
 * codes are also checked directly, without any screen.
 */
package com.ixnevio.azubutv.account;

import static com.ixnevio.azubutv.account.UserSteps.dialog;
import static com.ixnevio.azubutv.account.UserSteps.menu;
import static com.ixnevio.azubutv.account.UserSteps.menuShown;
import static com.ixnevio.azubutv.account.UserSteps.menuView;
import static com.ixnevio.azubutv.account.UserSteps.shown;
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

/** Sign-in, e-mail sign-up, password recovery, sign-out and their rules. */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        AppRunner.backend();
    }

    @After
    public void leave() throws Exception {
        UserSteps.end();
        UserSteps.signOut();
    }

    @Test
    public void signInWithUserNameAndPasswordShowsTheUserInTheMenu() throws Exception {
        MainActivity main = UserSteps.start();
        UserSteps.signIn(main, "alice", "alice-pass");

        assertEquals("You are signed in.", UserSteps.toast());
        assertTrue(menuShown(main));
        assertNotNull(text(menuView(main), "alice"));
        // Once signed in, the menu shows the user's name where the Sign in row was.
        assertNull(text(menuView(main), "Sign in"));
    }

    @Test
    public void signUpWithAnEmailChecksTheAddressAndConfirmsTheAccount() throws Exception {
        AuthActivity auth = openSignIn();
        // Join switches the screen to the e-mail sign-up form; the idle lets that form appear
        // before typing.
        tap(auth.findViewById(R.id.login_join_tv));
        AppRunner.idle(500);
        // The three addresses walk the checks in turn: frank@example, without .org, is refused as
        // invalid; an address already registered is refused by the server; a new one gets the
        // confirmation text.
        join(auth, "frank@example");
        assertEquals("Invalid e-mail address.", shown(auth, R.id.login_name_error_tv));
        join(auth, "alice@example.org");
        assertEquals("An account with this e-mail already exists.", shown(auth, R.id.login_name_error_tv));
        join(auth, "frank@example.org");
        assertEquals("A confirmation e-mail has been sent to frank@example.org.", shown(auth, R.id.success_message_content_tv));

        // On the success view the same join button closes the sign-in screen.
        tap(auth.findViewById(R.id.sign_up_join_btn));
        assertTrue(auth.isFinishing());
    }

    @Test
    public void passwordRecoverySendsTheMailOrSaysTheAddressIsUnknown() throws Exception {
        AuthActivity auth = openSignIn();
        tap(auth.findViewById(R.id.login_forgot_pass_tv));
        AppRunner.idle(500);
        recover(auth, "nobody@example.org");
        assertEquals("No account uses this e-mail.", shown(auth, R.id.login_name_error_tv));
        recover(auth, "carol@example.org");
        assertEquals("A link to reset your password has been sent to your e-mail.", shown(auth, R.id.reset_message_tv));
        List<JsonObject> received = AppRunner.backend().getReceived();
        // The last request the backend received must be exactly carol's recovery request, so its
        // field names and their order are fixed by this string.
        assertEquals("{\"email\":\"carol@example.org\",\"kind\":\"recover-password\"}", received.get(received.size() - 1).toString());
    }

    @Test
    public void signOutClearsTheTokenAndTheMenuOffersSignInAgain() throws Exception {
        MainActivity main = UserSteps.start();
        UserSteps.signIn(main, "bob", "bob-pass");
        menu(main, "bob");
        menu(main, "Sign out");
        AppRunner.idle(1_000);
        assertEquals("You are signed out.", UserSteps.toast());
        // Sign-out is checked in the auth manager itself, not only in what the menu shows.
        assertTrue(Container.getInstance().getBackend().getAuthManager().isAnonymous());
        assertNotNull(text(menuView(main), "Sign in"));
        assertNull(text(menuView(main), "bob"));

        // A minute later Home refreshes its rows, the signed-in user's among them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The short idle lets the work set off by the minute's jump finish inside this test.
        AppRunner.idle(500);
    }

    /**
     * Fields are checked before any request; the server's refusal is one message for a wrong
     * name, e-mail or password. An e-mail signs in as a name does.
     */
    @Test
    public void badFieldsAndAWrongPasswordAreRefusedAndAnEmailSignsIn() throws Exception {
        AuthActivity auth = openSignIn();
        // Both fields fail at once: "b" is under the 3-character minimum and "12345" is one short
        // of 6, so both error texts show.
        signIn(auth, "b", "12345");
        AppRunner.idle(500);
        assertEquals("The username must be 3 to 25 characters long.", shown(auth, R.id.login_name_error_tv));
        assertEquals("The password must be at least 6 characters long.", shown(auth, R.id.pass_error_tv));
        // A well-formed e-mail with a wrong password passes the field checks and reaches the
        // server, whose refusal comes back as a dialog.
        signIn(auth, "dana@example.org", "wrong-pass");
        AppRunner.idleUntil(() -> dialog().contains("Sign in failed"), 10_000);
        assertEquals(Arrays.asList("Sign in failed", "Invalid username, e-mail or password.", "OK"), dialog());
        // A refusal leaves the screen open; the right password then finishes it.
        assertFalse(auth.isFinishing());

        signIn(auth, "dana@example.org", "dana-pass");
        assertTrue(AppRunner.idleUntil(auth::isFinishing, 10_000));
    }

    @Test
    public void fieldValidatorCodes() {
        // An empty name has its own code, apart from too short.
        assertEquals(FieldValidator.USERNAME_NULL, FieldValidator.validateUsername(""));
        assertEquals(FieldValidator.USERNAME_TOO_SHORT, FieldValidator.validateUsername("b"));
        assertEquals(FieldValidator.USERNAME_OK, FieldValidator.validateUsername("bob"));
        // validateUsername accepts a name or a full e-mail, but "bob@example", lacking its ".org",
        // gets its own code.
        assertEquals(FieldValidator.USERNAME_AS_EMAIL_INCORRECT, FieldValidator.validateUsername("bob@example"));
        assertEquals(FieldValidator.USERNAME_OK, FieldValidator.validateUsername("bob@example.org"));
        // Length is checked before the match: "12345" twice is too short, not a mismatch.
        assertEquals(FieldValidator.PASSWORD_TOO_SHORT, FieldValidator.validatePassword("12345", "12345"));
        assertEquals(FieldValidator.PASSWORD_MISMATCH, FieldValidator.validatePassword("123456", "123457"));
        assertEquals(FieldValidator.PASSWORD_OK, FieldValidator.validatePassword("123456", "123456"));
        // validateName allows a hyphen and a digit, but not a leading underscore or a dot, and "e"
        // is too short.
        assertEquals(FieldValidator.USERNAME_OK, FieldValidator.validateName("erin-2"));
        assertEquals(FieldValidator.USERNAME_VALIDATION_ERROR, FieldValidator.validateName("_erin"));
        assertEquals(FieldValidator.USERNAME_VALIDATION_ERROR, FieldValidator.validateName("erin.b"));
        assertEquals(FieldValidator.USERNAME_TOO_SHORT, FieldValidator.validateName("e"));
    }

    /**
     * Package-private because FacebookTest opens sign-in through it too.
     */
    static AuthActivity openSignIn() throws Exception {
        menu(UserSteps.start(), "Sign in");
        return UserSteps.next(AuthActivity.class).get();
    }

    private static void signIn(AuthActivity auth, String name, String password) throws Exception {
        type(auth, R.id.login_name_tv, name);
        type(auth, R.id.login_pass_tv, password);
        tap(auth.findViewById(R.id.login_sign_in_btn));
    }

    private static void join(AuthActivity auth, String email) throws Exception {
        // The wait needs the error text to change, not just to exist. After frank@example,
        // "Invalid e-mail address." is still on screen, so the next join would otherwise end its
        // wait before the server answers.
        String before = shown(auth, R.id.login_name_error_tv);
        type(auth, R.id.sign_up_email_tv, email);
        tap(auth.findViewById(R.id.sign_up_join_btn));
        AppRunner.idleUntil(() -> shown(auth, R.id.login_name_error_tv) != null && !shown(auth, R.id.login_name_error_tv).equals(before)
                || shown(auth, R.id.success_message_content_tv) != null, 10_000);
    }

    private static void recover(AuthActivity auth, String email) throws Exception {
        type(auth, R.id.reset_email_tv, email);
        tap(auth.findViewById(R.id.reset_btn));
        // Recovery is done when an error shows or the e-mail field is hidden, which happens when
        // the success view replaces the form.
        AppRunner.idleUntil(() -> shown(auth, R.id.login_name_error_tv) != null
                || !auth.findViewById(R.id.reset_email_tv).isShown(), 10_000);
    }
}
