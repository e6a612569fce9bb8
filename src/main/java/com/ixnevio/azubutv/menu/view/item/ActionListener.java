/*
 * Callback that receives the MenuAction of a tapped menu entry.
 */
package com.ixnevio.azubutv.menu.view.item;

import com.ixnevio.azubutv.menu.model.MenuAction;

public interface ActionListener {

    void onAction(MenuAction action);
}
