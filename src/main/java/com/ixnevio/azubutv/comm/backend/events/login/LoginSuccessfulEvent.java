package com.ixnevio.azubutv.comm.backend.events.login;

/**
 * Login has succeeded.
 */
public class LoginSuccessfulEvent {
}
