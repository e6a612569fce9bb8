/*
 * Static checks for sign-up and login fields. Username and name checks return codes 10 to 14, the
 * password check returns 0 to 2, and the email check returns a boolean. In the username and name
 * checks, later tests overwrite earlier results, so emptiness wins over length and length wins
 * over format.
 */
package com.ixnevio.azubutv.comm.backend.auth;

import android.util.Patterns;

import com.ixnevio.azubutv.global.Constants;
import com.ixnevio.azubutv.utils.Tools;

public class FieldValidator {
    public static final int USERNAME_OK = 10;
    public static final int USERNAME_TOO_SHORT = 11;
    public static final int USERNAME_NULL = 12;
    public static final int USERNAME_AS_EMAIL_INCORRECT = 13;
    public static final int USERNAME_VALIDATION_ERROR = 14;
    public static final int PASSWORD_OK = 0;
    public static final int PASSWORD_MISMATCH = 1;
    public static final int PASSWORD_TOO_SHORT = 2;

    /**
     * Validates 2 passwords: password and confirmation
     *
     * @param password        password
     * @param passwordConfirm confirmation
     * @return error code
     */

    public static int validatePassword(final String password, final String passwordConfirm) {
        int errCode = PASSWORD_OK;

        // Length is tested first, so a short password that also differs from its confirmation
        // reports PASSWORD_TOO_SHORT; password must be non-null.
        if (password.length() < Constants.MINIMAL_PASSWORD_LENGTH) {
            errCode = PASSWORD_TOO_SHORT;
        } else {
            if (!password.equals(passwordConfirm)) {
                errCode = PASSWORD_MISMATCH;
            }
        }
        return errCode;
    }

    public static boolean validateEmail(final String text) {

        // Text must be non-empty and match Android's email pattern before the domain-count check
        // is consulted.
        if (!Tools.isNullOrEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
            return Tools.checkEmailForDomainCount(text);
        }

        return false;
    }

    public static int validateUsername(final String text) {
        int errCode = USERNAME_OK;

        // Text without "@" is accepted as a username with no pattern check; text with "@" must
        // pass validateEmail.
        if (!isUserName(text)) {
            if (!validateEmail(text)) {
                errCode = USERNAME_AS_EMAIL_INCORRECT;
            }
        }

        // Text must be non-null, since isUserName and length() run before the emptiness check.
        if (text.length() > 0 & text.length() < Constants.MINIMAL_USERNAME_LENGTH) {
            errCode = USERNAME_TOO_SHORT;
        }

        if (Tools.isNullOrEmpty(text)) {
            errCode = USERNAME_NULL;
        }
        return errCode;
    }

    /**
     * Validates field, that it starts with a letter or digit and otherwise only contains letters, digits,
     * underscores or dashes.
     *
     * @param text String that contains field value.
     * @return error code
     */
    public static int validateName(final String text) {
        int errCode = USERNAME_OK;

        if (!Tools.isNullOrEmpty(text)) {
            // The first character must be a letter or digit; "a-b_c" passes, "_abc" gives
            // USERNAME_VALIDATION_ERROR.
            if (!text.matches("^[a-zA-Z0-9]+[a-zA-Z0-9_-]*$")) {
                errCode = USERNAME_VALIDATION_ERROR;
            }
        }

        if (text.length() > 0 & text.length() < Constants.MINIMAL_USERNAME_LENGTH) {
            errCode = USERNAME_TOO_SHORT;
        }

        // Empty text always ends as USERNAME_NULL, whatever the earlier steps set.
        if (Tools.isNullOrEmpty(text)) {
            errCode = USERNAME_NULL;
        }
        return errCode;
    }

    public static boolean isUserName(String value) {
        // Treats any value without "@" as a username rather than an email.
        return !value.contains("@");
    }
}
