package com.ixnevio.azubutv.global;

/**
 * Listener for reporting API authorization failures. Implementers have to handle these failures as an
 * exceptional state and force user re-login.
 */
public interface ApiHttpAuthErrorListener {
    /**
     * Notifies implementer, that auth failure occurred.
     *
     * @param errorText debug message.
     */
    void onAuthError(String errorText);
}
