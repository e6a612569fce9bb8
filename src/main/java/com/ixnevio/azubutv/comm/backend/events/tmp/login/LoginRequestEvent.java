package com.ixnevio.azubutv.comm.backend.events.tmp.login;

/**
 * Login has been requested.
 */
public class LoginRequestEvent {
}
