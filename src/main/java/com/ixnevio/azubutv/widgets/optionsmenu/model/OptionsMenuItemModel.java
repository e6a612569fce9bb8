/*
 * Holds one menu entry: display text, an optional icon and switcher view, and an event object that
 * the menu posts when the entry is chosen. Setters return this so they can be chained. Equality
 * and hashing use only text, icon and event, which is how OptionsMenuModel matches its active and
 * disabled items.
 */
package com.ixnevio.azubutv.widgets.optionsmenu.model;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Options menu item model.
 */
public class OptionsMenuItemModel {

    private String text;
    private Object event;
    private Drawable icon;
    private View switcher;

    public OptionsMenuItemModel setText(String text) {
        this.text = text;
        return this;
    }

    public OptionsMenuItemModel setEvent(Object event) {
        this.event = event;
        return this;
    }

    public OptionsMenuItemModel setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public OptionsMenuItemModel setSwitcher(View switcher) {
        this.switcher = switcher;
        return this;
    }

    public String getText() {
        return text;
    }

    public Object getEvent() {
        return event;
    }

    public Drawable getIcon() {
        return icon;
    }

    public View getSwitcher() {
        return switcher;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OptionsMenuItemModel that = (OptionsMenuItemModel) o;

        // The switcher is left out, so two items that differ only in their switcher are equal.
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        if (icon != null ? !icon.equals(that.icon) : that.icon != null) return false;
        // RenditionSelectedByUserEvent does not override equals, so items built in separate
        // conversions for the same rendition are not equal.
        if (event != null ? !event.equals(that.event) : that.event != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal items hash alike.
        int result = text != null ? text.hashCode() : 0;
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + (event != null ? event.hashCode() : 0);
        return result;
    }
}
