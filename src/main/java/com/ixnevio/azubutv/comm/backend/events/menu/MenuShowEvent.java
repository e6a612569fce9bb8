package com.ixnevio.azubutv.comm.backend.events.menu;

/**
 * Show menu.
 */
public class MenuShowEvent {
}
