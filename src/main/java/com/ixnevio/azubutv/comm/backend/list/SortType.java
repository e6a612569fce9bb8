/*
 * Names the backend sort orders, parsed from a constant name or converted from a sort
 * SelectableItem. It also checks whether an order is offered in a list of displayed sort labels.
 */
package com.ixnevio.azubutv.comm.backend.list;

import com.ixnevio.azubutv.global.Container;

import java.util.List;

public enum SortType {

    RECENT,
    VIEWS,
    FOLLOWERS,
    GAME,
    NAME,
    POPULAR;

    /**
     * Accepts the exact constant name only; null, unknown or differently cased input returns null.
     */
    public static SortType from(String string) {
        SortType sortType = null;

        if (null != string) {
            try {
                sortType = valueOf(string);
            } catch (Exception ignored) {
                // ignore this exception
            }
        }

        return sortType;
    }

    public static SortType from(SelectableItem selectableItem) {
        SortType sortType = null;

        if (null != selectableItem) {
            switch (selectableItem) {
                case GAME:
                    sortType = GAME;
                    break;
                case TITLE:
                    sortType = NAME;
                    break;
                case MOST_RECENT:
                    sortType = RECENT;
                    break;
                case MOST_VIEWS:
                    sortType = VIEWS;
                    break;
                case MOST_POPULAR:
                    sortType = POPULAR;
                    break;
                case MOST_FOLLOWERS:
                    sortType = FOLLOWERS;
                    break;
                // Content items such as VIDEOS or LIVE_NOW are not sort orders and yield null.
                default:
                    break;
            }
        }

        return sortType;
    }

    /**
     * Converts to the menu item and searches the list for any of its labels, resolved with the
     * application context from Container. Every SortType has a menu item, and NAME matches if
     * either TITLE label is present.
     */
    public boolean containsIn(List<String> sortItems) {
        return SelectableItem.from(this).getIndexInList(Container.getInstance().getContext(), sortItems) != null;
    }
}
