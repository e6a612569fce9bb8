package com.ixnevio.azubutv.account;

import static com.ixnevio.azubutv.account.UserSteps.menu;
import static com.ixnevio.azubutv.account.UserSteps.next;
import static com.ixnevio.azubutv.account.UserSteps.tap;
import static com.ixnevio.azubutv.account.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixnevio.azubutv.AppRunner;
import com.ixnevio.azubutv.MainActivity;
import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.auth.AuthActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Creating an account with an e-mail address (J29). */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        AppRunner.backend();
    }

    @After
    public void leave() {
        UserSteps.end();
    }

    @Test
    public void signUpWithAnEmailChecksTheAddressAndConfirmsTheAccount() throws Exception {
        MainActivity main = UserSteps.start();
        menu(main, "Sign in");
        AuthActivity auth = next(AuthActivity.class).get();
        tap(auth.findViewById(R.id.login_join_tv));
        AppRunner.idle(500);

        join(auth, "frank@example");
        assertEquals("Invalid e-mail address.", error(auth));
        join(auth, "alice@example.org");
        assertEquals("An account with this e-mail already exists.", error(auth));
        join(auth, "frank@example.org");
        assertEquals("A confirmation e-mail has been sent to frank@example.org.",
                ((TextView) auth.findViewById(R.id.success_message_content_tv)).getText().toString());

        tap(auth.findViewById(R.id.sign_up_join_btn));
        assertTrue(auth.isFinishing());
    }

    private static void join(AuthActivity auth, String email) throws Exception {
        type(auth, R.id.sign_up_email_tv, email);
        tap(auth.findViewById(R.id.sign_up_join_btn));
        AppRunner.idle(1_000);
    }

    private static String error(AuthActivity auth) {
        TextView error = (TextView) auth.findViewById(R.id.login_name_error_tv);
        return error.isShown() ? error.getText().toString() : null;
    }
}
