/*
 * Turns chat text into a Spannable in which each emoticon code that stands alone, between
 * whitespace or the text's ends, is covered by an image span. Each span is sized from a dimension
 * resource, the bitmap's aspect ratio and a scale that depends on the chat font size.
 * prepareEmoticSpan walks the text one position at a time and tries the provider's emoticon list
 * at each. isEmoticon and the whitespace helpers decide matches, and the bitmap overload of
 * setEmoticonSpan draws them. convertStringEmoticonToSpannable handles a single code on its own.
 */
package com.ixnevio.azubutv.screens.channel.chat.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.backend.rest.EmoticonsProvider;
import com.ixnevio.azubutv.comm.backend.rest.model.EmoticonDTO;
import com.ixnevio.azubutv.global.Container;
import com.ixnevio.azubutv.screens.channel.chat.common.emoticons.CenteredImageSpan;
import com.ixnevio.azubutv.screens.channel.chat.common.emoticons.EmProcessor;
import com.ixnevio.azubutv.screens.channel.chat.common.emoticons.SpannableBundle;
import com.ixnevio.azubutv.screens.channel.chat.common.emoticons.provider.RoundedBackgroundSpan;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.ResourcesUtils;
import com.ixnevio.azubutv.utils.Tools;

import de.greenrobot.event.EventBus;

import java.util.List;

public class EmoticonsProcessor implements EmProcessor {

    private final static String TAG = EmoticonsProcessor.class.getSimpleName();

    private Context context;
    private EmoticonsProvider emoticonsProvider;

    public EmoticonsProcessor(Context context, EmoticonsProvider emoticonsProvider, EventBus eventBus) {
        this.context = context;
        this.emoticonsProvider = emoticonsProvider;
        // Sets the event bus on the provider object that was passed in, not on a copy.
        this.emoticonsProvider.setEventBus(eventBus);
    }

    /**
     * Returns null only for null text. onlySmiles stays true only when every visited position
     * starts a code, so a space between two codes makes it false. With a code ":)", the text ":)"
     * gives true and true, ":) :)" gives false and true, and the empty string gives true and
     * false.
     */
    @Override
    public SpannableBundle prepareEmoticSpan(String text) {
        SpannableBundle spannableBundle = null;
        if (text == null) {
            return spannableBundle;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        boolean onlySmiles = true;
        boolean hasSmile = false;

        for (int i = 0; i < sb.length(); i++) {
            boolean hasStartedSmileCode = false;
            String stringEmoticonCode;

            // The list is fetched again at every position, so it reflects the provider's state at
            // that moment.
            EmoticonsProvider.UserEmoticons userEmoticons = emoticonsProvider.getUsersEmoticons();
            List<EmoticonDTO> emoticonList = userEmoticons != null ? userEmoticons.getAllEmoticons() : null;

            emoticonsProvider.getUserSectionEmoticons("subscriber");
            emoticonsProvider.getUserSectionEmoticons("follower");

            if (emoticonList != null) {
                // Codes are tried in list order and the first that fits wins. The whitespace test
                // rejects a shorter code that is a prefix, so a code ":" cannot match inside ":)".
                for (int k = 0; k < emoticonList.size(); k++) {
                    EmoticonDTO emoticon = emoticonList.get(k);
                    stringEmoticonCode = emoticon.getCode();

                    int lenCode = stringEmoticonCode.length();

                    if ((i + lenCode) <= sb.length()) {
                        // An empty code is skipped because it would match at every position.
                        if (lenCode != 0 && isEmoticon(sb, i, lenCode, stringEmoticonCode)) {

                            setEmoticonSpan(sb, i, lenCode, emoticonsProvider.prepareEmoticonBitmap(emoticon));
                            // Moves i to the code's last character so that the loop increment
                            // lands right after it. For example, a code of length 2 at i = 0 sets
                            // i to 1, and the next pass starts at 2.
                            i += lenCode - 1;

                            hasStartedSmileCode = true;
                            // hasSmile is set even when the bitmap is null and no span is added.
                            hasSmile = true;
                            break;
                        }
                    }

                }
            } else {
                Log.d(TAG, "emoticonList is NULL!!!");
            }
            if (!hasStartedSmileCode) onlySmiles = false;
        }
        spannableBundle = new SpannableBundle(sb, onlySmiles, hasSmile);
        return spannableBundle;
    }

    /**
     * Returns false only when the collection has an entry with the same code and the argument
     * emoticon's availability is null or false. A null collection or no code match gives true.
     */
    public boolean checkEnable(List<EmoticonDTO> emoticonCollection, EmoticonDTO emoticon) {
        boolean result = true;

        if (emoticonCollection != null) {
            for (EmoticonDTO userEmoticon : emoticonCollection) {
                if (userEmoticon.getCode().equals(emoticon.getCode())) {
                    if (emoticon.getAvailable() != null && emoticon.getAvailable() == true) {
                        break;
                    }
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    private boolean isEmoticon(SpannableStringBuilder sb, int i, int lenCode, String stringEmoticon) {
        int endOffset = i + lenCode;
        char[] tmp = new char[lenCode];
        sb.getChars(i, endOffset, tmp, 0);
        String codeInQuestion = new String(tmp);
        boolean emoticonConfirmed = codeInQuestion.equals(stringEmoticon);
        // Both neighbors must be whitespace or outside the text, so a code at the very start or
        // end of the message still matches.
        boolean isWhiteSpaceAfter = isWhiteSpace(sb, endOffset);
        boolean isWhiteSpaceBefore = isWhiteSpace(sb, i - 1);

        return emoticonConfirmed && isWhiteSpaceAfter && isWhiteSpaceBefore;
    }

    private void setEmoticonSpan(SpannableStringBuilder sb, int i, int lenCode, Integer emoticon) {
        ImageSpan is = new ImageSpan(context, emoticon, ImageSpan.ALIGN_BOTTOM);

        sb.setSpan(is, i, i + lenCode, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void setEmoticonSpan(SpannableStringBuilder sb, int i, int lenCode, Bitmap bitmap) {
        if (bitmap != null) {
            Resources res = context.getResources();
            BitmapDrawable emoticon = new BitmapDrawable(res, bitmap);

            int baseImageSize = (int) context.getResources().getDimension(R.dimen.chat_emoticon_item_width);

            float emoticonRelation = 1;
            float emoticonScale = getScaleForEmoticon();

            // A zero width or height keeps the ratio at 1 rather than dividing by zero.
            if (bitmap.getHeight() != 0 & bitmap.getWidth() != 0) {
                emoticonRelation = bitmap.getWidth() * 1F / bitmap.getHeight();
            }

            // With a base size of 48 px, a 100×50 bitmap and scale 1, the span is 96×48. The width
            // follows the bitmap's aspect ratio and the height stays at the scaled base size.
            int emoticonWidth = Math.round(baseImageSize * emoticonRelation * emoticonScale);
            int emoticonHeight = Math.round(baseImageSize * emoticonScale);

            emoticon.setBounds(0, 0, emoticonWidth, emoticonHeight);
            CenteredImageSpan is = new CenteredImageSpan(emoticon);
            sb.setSpan(is, i, i + lenCode, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void setDisabledEmoticonSpan(SpannableStringBuilder sb, int i, int lenCode) {
        RoundedBackgroundSpan rb = new RoundedBackgroundSpan(context);
        sb.setSpan(rb, i, i + lenCode, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The resource scale applies only when the chat font size preference is 0; any other font size
     * forces 1.0.
     */
    public float getScaleForEmoticon() {
        float emoticonScale = ResourcesUtils.getFloat(context, R.dimen.chat_emoticon_scale);
        int emoticonFontSize = Container.getInstance().getPrefManager().getChatFontSize();
        if (emoticonFontSize != 0) emoticonScale = 1.0f;
        return emoticonScale;
    }

    /**
     * An index outside the text counts as whitespace, which is how the text boundaries pass the
     * neighbor check.
     */
    private boolean isWhiteSpace(SpannableStringBuilder sb, int i) {
        boolean result = true;
        if (!isExceedsTextLength(sb, i)) {
            char ch = sb.charAt(i);
            result = Character.isWhitespace(ch);
        }
        return result;
    }

    /**
     * True for negative indices and for indices at or past the length.
     */
    private boolean isExceedsTextLength(SpannableStringBuilder sb, int i) {
        if (0 <= i && i <= (sb.length() - 1)) return false;
        return true;
    }

    /**
     * Returns null for null or empty input and when the provider has no bitmap for the code.
     * Otherwise the whole string becomes one baseline-aligned image span, without the scaling used
     * in setEmoticonSpan.
     */
    @Override
    public SpannableStringBuilder convertStringEmoticonToSpannable(String emo) {
        SpannableStringBuilder spannable = null;
        if (!Tools.isNullOrEmpty(emo)) {
            Bitmap bitmap = emoticonsProvider.getEmoticonsBitmapByCode(emo);
            if (bitmap != null) {
                spannable = new SpannableStringBuilder(emo);

                ImageSpan span =  new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);

                spannable.setSpan(span, 0, emo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
