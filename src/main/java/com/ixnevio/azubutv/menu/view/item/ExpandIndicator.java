/*
 * Header view that shows whether its ExpandableMenuItem is open.
 */
package com.ixnevio.azubutv.menu.view.item;

public interface ExpandIndicator {

    void setExpanded(boolean expanded);
}
