/*
 * Menu entry that carries a MenuAction and reports taps to a listener.
 */
package com.ixnevio.azubutv.menu.view.item;

import com.ixnevio.azubutv.menu.model.MenuAction;

public interface ActionableItem {

    Object setActionListener(ActionListener listener);

    MenuAction getAction();
}
