/*
 * Builds an HTML anchor string from a link and a text, each set directly or as a string resource
 * id resolved through the shared container's context.
 */
package com.ixnevio.azubutv.utils;

import com.ixnevio.azubutv.global.Container;

public class HyperlinkBuilder {

    private String text;
    private String link;

    public HyperlinkBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public HyperlinkBuilder setLink(String link) {
        this.link = link;
        return this;
    }

    public HyperlinkBuilder setText(int resId) {
        this.text = Container.getInstance().getContext().getResources().getString(resId);
        return this;
    }

    public HyperlinkBuilder setLink(int resId) {
        this.link = Container.getInstance().getContext().getResources().getString(resId);
        return this;
    }

    /**
     * Both values are inserted as they are, and an unset one appears as the word null; for
     * example, only setText("Home") gives <a href="null">Home</a>.
     */
    public String build() {
        return "<a href=\"" + link + "\">" + text + "</a>";
    }

}
