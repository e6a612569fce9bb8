package com.ixnevio.azubutv.global.locale;

/**
 * Event when user switch the language of application
 */
public class LocaleChangedEvent {
}
