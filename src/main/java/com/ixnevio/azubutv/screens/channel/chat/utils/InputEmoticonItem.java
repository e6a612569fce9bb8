/*
 * Holds one emoticon found in input text: the matched text, its EmoticonDTO, its start and end
 * offsets, an optional ImageSpan and a disabled flag, all of which can be set freely. equals
 * treats two items as the same when the matched text and both offsets agree. It ignores the
 * emoticon, the span and the disabled flag.
 */
package com.ixnevio.azubutv.screens.channel.chat.utils;

import android.text.style.ImageSpan;

import com.ixnevio.azubutv.comm.backend.rest.model.EmoticonDTO;

public class InputEmoticonItem {
    private int start;
    private int end;

    private String currentCheckPart;
    private EmoticonDTO currentEmoticon;

    private ImageSpan span;
    private boolean disabled;

    public InputEmoticonItem(String currentCheckPart, EmoticonDTO currentEmoticon, int start, int end) {
        this.currentCheckPart = currentCheckPart;
        this.currentEmoticon = currentEmoticon;

        this.start = start;
        this.end = end;
    }

    public String getCurrentCheckPart() {
        return currentCheckPart;
    }

    public void setCurrentCheckPart(String currentCheckPart) {
        this.currentCheckPart = currentCheckPart;
    }

    public EmoticonDTO getCurrentEmoticon() {
        return currentEmoticon;
    }

    public void setCurrentEmoticon(EmoticonDTO currentEmoticon) {
        this.currentEmoticon = currentEmoticon;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    /**
     * Returns the span stored through setSpan, or null if none was set.
     */
    public ImageSpan getSpannable() {
        return span;
    }

    public void setSpan(ImageSpan span) {
        this.span = span;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof InputEmoticonItem) {
            InputEmoticonItem item = InputEmoticonItem.class.cast(o);
            if (currentCheckPart.equals(item.currentCheckPart) &&
                    end == item.end &&
                    start == item.start) {
                result = true;
            }
        }
        return result;
    }
}
