/*
 * Contract for turning chat text, or a single emoticon code, into styled Spannable text.
 */
package com.ixnevio.azubutv.screens.channel.chat.common.emoticons;

import android.text.Spannable;

public interface EmProcessor {

    public Spannable convertStringEmoticonToSpannable(String code);

    public SpannableBundle prepareEmoticSpan(String text);
}
