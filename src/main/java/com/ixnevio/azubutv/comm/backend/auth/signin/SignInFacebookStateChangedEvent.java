/*
 * Empty marker posted on SignInManagerFacebook's bus; readers use its getters.
 */
package com.ixnevio.azubutv.comm.backend.auth.signin;

public class SignInFacebookStateChangedEvent {

    public SignInFacebookStateChangedEvent() {
    }
}
