/*
 * Holds an ordered list of items, a title, one active item, one disabled item, a user-choice flag
 * and a menu type. Active and disabled items are matched with equals rather than identity, so any
 * equal item also counts. Type stays null until setType is called, and OptionsMenuView treats null
 * like a list menu that hides on selection.
 */
package com.ixnevio.azubutv.widgets.optionsmenu.model;

import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.widgets.optionsmenu.OptionsMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * Options menu model.
 */
public class OptionsMenuModel {

    String TAG = OptionsMenuModel.class.getSimpleName();
    private String title;
    /**
     * getItems returns this same list, so changes made through it alter the model.
     */
    private List<OptionsMenuItemModel> items = new ArrayList<>();
    private OptionsMenuItemModel active;
    private boolean userChoiceMode;
    private OptionsMenuView.OptionsMenuType type;
    private OptionsMenuItemModel disabled;

    public void add(OptionsMenuItemModel item) {
        this.items.add(item);
    }

    public List<OptionsMenuItemModel> getItems() {
        return items;
    }

    public OptionsMenuModel setTitle(String title) {
        this.title = title;
        return this;
    }

    public OptionsMenuModel setTitle(int resId) {
        // Resolves the string through the global context at call time, so that context must
        // already be set.
        this.title = Container.getInstance().getContext().getString(resId);
        return this;
    }

    public String getTitle() {
        return title;
    }

    public OptionsMenuModel setActive(OptionsMenuItemModel active) {
        this.active = active;
        return this;
    }

    public boolean isActive(OptionsMenuItemModel item) {
        // For example, two items with the same text, no icon and the same event object both report
        // active.
        return active != null && active.equals(item);
    }

    public boolean isDisabled(OptionsMenuItemModel item) {
        return disabled != null && disabled.equals(item);
    }

    public OptionsMenuModel setDisabled(OptionsMenuItemModel disabled) {
        this.disabled = disabled;
        return this;
    }

    /**
     * Marks this menu as a user-choice menu.
     */
    public OptionsMenuModel setUserChoiceMode() {
        this.userChoiceMode = true;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be chained and must be called
     * separately.
     */
    public void setType(OptionsMenuView.OptionsMenuType type) {
        this.type = type;
    }

    public OptionsMenuView.OptionsMenuType getType() {
        return type;
    }

    public boolean isUserChoiceMode() {
        return userChoiceMode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OptionsMenuModel that = (OptionsMenuModel) o;

        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        // Equality ignores the disabled item, userChoiceMode and type, so models that differ only
        // in these compare equal.
        if (items != null ? !items.equals(that.items) : that.items != null) return false;
        if (active != null ? !active.equals(that.active) : that.active != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (items != null ? items.hashCode() : 0);
        result = 31 * result + (active != null ? active.hashCode() : 0);
        return result;
    }
}
