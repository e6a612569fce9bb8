package com.ixnevio.azubutv.comm.backend.events.login;

/**
 * Login has been requested.
 */
public class LoginRequestEvent {
}
