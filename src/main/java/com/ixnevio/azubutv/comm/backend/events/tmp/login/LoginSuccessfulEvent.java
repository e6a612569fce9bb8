package com.ixnevio.azubutv.comm.backend.events.tmp.login;

/**
 * Login has succeeded.
 */
public class LoginSuccessfulEvent {
}
