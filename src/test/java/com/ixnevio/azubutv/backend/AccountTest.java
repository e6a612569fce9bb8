/*
 * Drives sign-up and password recovery through the app's shared managers and REST service, each
 * reached from the Container singleton. The e-mail test first needs a fresh anonymous token. It
 * then submits the same address twice, followed by a Facebook-form sign-up with a user name the
 * backend already holds. After each submission it polls until the manager reports FINISHED, and
 * only then reads the result. Password recovery calls the REST service synchronously through
 * execute() and only checks whether each response counts as a success.
 */
package com.ixnevio.azubutv.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixnevio.azubutv.AppRunner;
import com.ixnevio.azubutv.comm.backend.auth.signup.SignUpManager;
import com.ixnevio.azubutv.comm.backend.auth.signup.SignUpManagerFacebookForm;
import com.ixnevio.azubutv.comm.backend.auth.signup.SignUpManagerNormal;
import com.ixnevio.azubutv.comm.backend.rest.RestApiService;
import com.ixnevio.azubutv.comm.backend.rest.model.auth.EmailDTO;
import com.ixnevio.azubutv.dto.UserDTO;
import com.ixnevio.azubutv.global.Container;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Account calls against the backend stand-in through the app's sign-up managers and REST service:
 * e-mail sign-up, taken e-mail and user name refused, password recovery.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs once before any test in this class, so both tests share one backend.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        AppRunner.backend();
    }

    @Test
    public void emailSignUpThenTakenEmailAndUserNameRefused() throws Exception {
        // Clears any token and waits for a new anonymous one, since a load begun by an earlier
        // test may never finish and the sign-up calls below need a token.
        AccessTokenTest.anonymousToken();
        SignUpManager signUp = Container.getInstance().getBackend().getSignUpManager();
        SignUpManagerNormal byEmail = signUp.getSignUpManagerNormal();
        assertEquals(SignUpManagerNormal.Result.SUCCESS, signUpByEmail(byEmail, "newcomer@example.org"));
        // The same manager with the same address, run only after the first submission has
        // finished; the address is now taken, so it is refused.
        assertEquals(SignUpManagerNormal.Result.EMAIL_ALREADY_EXISTS, signUpByEmail(byEmail, "newcomer@example.org"));

        SignUpManagerFacebookForm form = signUp.getSignUpManagerFacebookForm();
        form.proceed("fb-token-erin", "erin@example.org");
        UserDTO user = new UserDTO();
        user.setUsername("alice");
        user.setPassword("erin-pass");
        form.submitFbSignUpToApi(user);
        AppRunner.idleUntil(() -> form.getState() == SignUpManagerFacebookForm.State.FINISHED, 10_000);
        // The form is refused on the user name, because alice is already a known user who signs in
        // elsewhere with alice-pass.
        assertEquals(SignUpManagerFacebookForm.Result.USERNAME_ALREADY_EXISTS, form.getResult());
    }

    @Test
    public void passwordRecoveryForKnownAndUnknownAddress() throws Exception {
        RestApiService rest = Container.getInstance().getBackend().getRestApiService();
        assertTrue(rest.postPasswordRecovery(email("carol@example.org")).execute().isSuccess());
        assertFalse(rest.postPasswordRecovery(email("nobody@example.org")).execute().isSuccess());
    }

    private static SignUpManagerNormal.Result signUpByEmail(SignUpManagerNormal manager, String email) throws Exception {
        manager.submitEmailSignUpToApi(email);
        // The outcome of the wait is not checked, so if it runs out, whatever result the manager
        // holds is returned and the caller's assertion reports it.
        AppRunner.idleUntil(() -> manager.getState() == SignUpManagerNormal.State.FINISHED, 10_000);
        return manager.getResult();
    }

    private static EmailDTO email(String address) {
        EmailDTO dto = new EmailDTO();
        dto.setEmail(address);
        return dto;
    }
}
