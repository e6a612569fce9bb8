/*
 * Chat item that holds a styled copy of its text, with emoticon codes rendered by an EmProcessor,
 * next to the raw text. It copies another ChatItem's fields and runs the text through the
 * processor; addEmoticon then appends both a code and its span. For emoticon-only text the
 * list-view getter adds a trailing space, and caches that copy until the styled text changes.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.emoticons;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.ixnevio.azubutv.screens.channel.chat.common.data.ChatItem;
import com.ixnevio.azubutv.utils.Tools;

public class EmoticonsChatItem extends ChatItem {

    private boolean containsEmoticons;
    private CharSequence smiledTextEndsWithSpace;
    private Spannable smiledText;
    private EmProcessor emoticonsProcessor;
    private boolean emoticonsOnly;

    /**
     * The processor must be stored first, since setTexts below calls it.
     */
    public EmoticonsChatItem(ChatItem chatItem, EmProcessor emoticonsProcessor) {
        this.emoticonsProcessor = emoticonsProcessor;

        //copy fields from old chat item
        color = chatItem.getColor();
        setTexts(chatItem.getText());
        user = chatItem.getUser();
        type = chatItem.getType();
        channel = chatItem.getChannel();
        incomingPrivate = chatItem.isIncomingPrivate();
        myNick = chatItem.getMyNick();

    }

    /**
     * Replaces the raw text and recomputes the styled text and both flags from the processor's
     * bundle.
     */
    @Override
    public void setTexts(String text) {
        this.text = text;
        // Cleared so the next list-view read rebuilds the spaced copy from the new text.
        this.smiledTextEndsWithSpace = null;
        SpannableBundle tmp = emoticonsProcessor.prepareEmoticSpan(text);
        this.smiledText = tmp.getSpannable();
        this.emoticonsOnly = tmp.isEmoticonsOnly();
        this.containsEmoticons = tmp.isContainsEmoticons();
    }

    public void addEmoticon(String s) {
        if (!Tools.isNullOrEmpty(s)) {
            Spannable spItem = emoticonsProcessor.convertStringEmoticonToSpannable(s);
            if (spItem != null){
                addSpanItem(spItem);
            }
            // The raw code is appended even when no span was produced.
            text = text.concat(s);
        }
    }

    private void addSpanItem(Spannable spItem) {
        this.smiledText = new SpannableString(TextUtils.concat(this.smiledText, spItem));
        this.smiledTextEndsWithSpace = null;
    }


    public CharSequence getSmiledTextForListView(){
        CharSequence output;

        if (emoticonsOnly) {
            if (smiledTextEndsWithSpace == null) {
                smiledTextEndsWithSpace = TextUtils.concat(this.smiledText, " ");
            }
            output = smiledTextEndsWithSpace;
        } else {
            output = this.smiledText;
        }
        return output;
    }

    public void setSmiledTextEndsWithSpace(CharSequence smiledTextEndsWithSpace) {
        this.smiledTextEndsWithSpace = smiledTextEndsWithSpace;
    }

    public boolean isContainsEmoticons() {
        return containsEmoticons;
    }
}
