package com.ixnevio.azubutv.comm.backend.events.login;

/**
 * Login has failed.
 */
public class LoginUnsuccessfulEvent {
}
