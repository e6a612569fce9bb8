package com.ixnevio.azubutv.comm.backend.events.menu;

/**
 * Hide menu.
 */
public class MenuHideEvent {
}
