/*
 * Contract for handling one menu action per call.
 */
package com.ixnevio.azubutv.menu.controller;

import com.ixnevio.azubutv.menu.model.MenuAction;

public interface MenuController {

    void onAction(MenuAction menuAction);
}
