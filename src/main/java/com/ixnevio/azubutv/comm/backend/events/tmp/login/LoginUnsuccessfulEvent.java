package com.ixnevio.azubutv.comm.backend.events.tmp.login;

/**
 * Login has failed.
 */
public class LoginUnsuccessfulEvent {
}
