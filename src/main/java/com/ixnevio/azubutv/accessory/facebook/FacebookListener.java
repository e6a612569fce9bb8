/*
 * Receives a user's first and last names, or an integer error code.
 */
package com.ixnevio.azubutv.accessory.facebook;

public interface FacebookListener {

    void onData(String firstname, String lastname);

    void onError(int error);
}
