/*
 * Empty marker posted by SignInManagerNormal whenever its state or result changes.
 */
package com.ixnevio.azubutv.comm.backend.auth.signin;

public class SignInNormalStateChangedEvent {

    public SignInNormalStateChangedEvent() {
    }
}
