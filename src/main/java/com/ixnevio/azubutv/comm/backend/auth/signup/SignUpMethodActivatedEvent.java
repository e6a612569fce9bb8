package com.ixnevio.azubutv.comm.backend.auth.signup;

/**
 * Indicates which signup method
 * was started.
 */
public class SignUpMethodActivatedEvent {
    /**
     * SignUpManager stores this as its active method.
     */
    public final SignUpMethod method;

    public SignUpMethodActivatedEvent(SignUpMethod method) {
        this.method = method;
    }
}
