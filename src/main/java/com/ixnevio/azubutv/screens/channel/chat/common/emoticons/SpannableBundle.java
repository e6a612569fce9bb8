/*
 * Result holder returned by EmProcessor.prepareEmoticSpan: the styled text plus two flags, whether
 * the text holds only emoticons and whether it holds any. EmoticonsChatItem reads all three when
 * its text is set.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.emoticons;

import android.text.Spannable;

public class SpannableBundle {
    private boolean emoticonsOnly;
    private boolean containsEmoticons;
    private Spannable spannable;

    public SpannableBundle(Spannable spannable, boolean emoticonsOnly, boolean containsEmoticons) {
        this.spannable = spannable;
        this.emoticonsOnly = emoticonsOnly;
        this.containsEmoticons = containsEmoticons;
    }

    public Spannable getSpannable() {
        return spannable;
    }

    public void setSpannable(Spannable tmp) {
        this.spannable = tmp;
    }

    public boolean isEmoticonsOnly() {
        return emoticonsOnly;
    }

    /**
     * Can only raise the flag, never clear it.
     */
    public void setEmoticonsOnly() {
        this.emoticonsOnly = true;
    }

    public boolean isContainsEmoticons() {
        return containsEmoticons;
    }
}
