/*
 * Empty event class whose type alone serves as the message.
 */
package com.ixnevio.azubutv.screens.settings.events;

public class OptionsFollowAfterLoginEvent {
}
