/*
 * A NullPointerException subtype with no extra state or message.
 */
package com.ixnevio.azubutv.accessory.exceptions;

public class NullTokenProcessor extends NullPointerException {

    private static final long serialVersionUID = 1L;
}
