package com.ixnevio.azubutv.comm.backend.auth.signup;

/**
 * Posted when something happened to a signup state.
 * Subscribers read the state from the signup managers.
 */
public class SignUpStateChangedEvent {
}
