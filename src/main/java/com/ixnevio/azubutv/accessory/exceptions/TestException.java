/*
 * Runtime exception carrying a fixed message that marks it as only a test.
 */
package com.ixnevio.azubutv.accessory.exceptions;

public class TestException extends RuntimeException {

    public TestException() {
        super("Don't worry. Just a test.");
    }
}
