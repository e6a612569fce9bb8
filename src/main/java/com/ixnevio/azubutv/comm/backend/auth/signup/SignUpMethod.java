package com.ixnevio.azubutv.comm.backend.auth.signup;

/**
 * Indicates which signup method
 * was started. Can have only one value at the same time.
 */
public enum SignUpMethod {
    /**
     * Set by SignUpManager.reset(), and held until a flow posts an activation event.
     */
    INITIAL,
    NORMAL,
    // facebook was clicked and facebook login is underway
    FACEBOOK_START,
    // facebook signup continues with the form
    FACEBOOK_FORM
}
