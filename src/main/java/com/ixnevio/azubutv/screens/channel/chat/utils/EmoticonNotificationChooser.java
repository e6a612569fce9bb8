/*
 * Checks an outgoing chat message for emoticons the user may not use and builds a warning about
 * them. update runs the pipeline in order. reset clears the previous result, processText strips
 * unavailable subscriber emoticons and then unavailable follower emoticons, and findType
 * classifies the two counts. The stripped text, the counts and the per-type lists of removed
 * emoticons stay in fields for getMessage and the getters, so update must run before any of them.
 */
package com.ixnevio.azubutv.screens.channel.chat.utils;

import android.content.Context;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.comm.backend.rest.EmoticonsProvider;
import com.ixnevio.azubutv.comm.backend.rest.model.EmoticonChannelDTO;
import com.ixnevio.azubutv.comm.backend.rest.model.EmoticonDTO;
import com.ixnevio.azubutv.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class EmoticonNotificationChooser {
    private final String TAG = EmoticonNotificationChooser.class.getSimpleName();

    private EmoticonsProvider emoticonsProvider;

    private String rawText;
    private String textWithoutBlockedEmoticons;
    private int subscriberEmoticonCount;
    private int followerEmoticonCount;
    private EmoticonCountVariant messageVariant;
    private boolean remainingTextExist;

    /**
     * Keyed by "follower" and "subscriber". Each removed occurrence adds its emoticon once, so
     * after update a list's size equals that type's count.
     */
    private Map<String, List<EmoticonDTO>> blockedEmoticonCollection;

    public EmoticonNotificationChooser(EmoticonsProvider emoticonsProvider) {
        this.emoticonsProvider = emoticonsProvider;
        init();
    }

    /**
     * Both keys are created once here and reset only clears their lists, so lookups by these two
     * keys do not return null.
     */
    private void init() {
        blockedEmoticonCollection = new HashMap<>();
        blockedEmoticonCollection.put("follower", new ArrayList<>());
        blockedEmoticonCollection.put("subscriber", new ArrayList<>());
    }

    private void processText() {
        List<EmoticonDTO> emoticonCollection;
        String strHlp;
        String strWhithoutBlockedEmoticons;

        emoticonCollection = emoticonsProvider.getUserSectionEmoticons("subscriber");
        strHlp = rawText;
        // The subscriber pass runs on the raw text and stores its result in
        // textWithoutBlockedEmoticons, which the follower pass takes as input. An occurrence
        // removed as a subscriber emoticon therefore cannot be counted again as a follower one.
        subscriberEmoticonCount = cutAndCountText(emoticonCollection, rawText, "subscriber");
        strWhithoutBlockedEmoticons = new String(textWithoutBlockedEmoticons);

        Log.d(TAG, "Original text: " + strHlp);
        Log.d(TAG, "Subscriber's emoticon count: " + subscriberEmoticonCount);
        Log.d(TAG, "Text without subscriber's emoticons: " + strWhithoutBlockedEmoticons);

        emoticonCollection = emoticonsProvider.getUserSectionEmoticons("follower");
        strHlp = new String(textWithoutBlockedEmoticons);
        followerEmoticonCount = cutAndCountText(emoticonCollection, strHlp, "follower");
        // Trimming happens only after both passes, so spaces left around removed codes stay inside
        // the text but not at its ends.
        textWithoutBlockedEmoticons = textWithoutBlockedEmoticons.trim();

        Log.d(TAG, "\n");
        Log.d(TAG, "Original text: " + strHlp);
        Log.d(TAG, "Follower's emoticon count: " + followerEmoticonCount);
        Log.d(TAG, "Text without follower's emoticons: " + textWithoutBlockedEmoticons);
    }

    /**
     * Removes every occurrence of each emoticon whose availability flag is null or false. Codes
     * match literally through Pattern.quote and anywhere in the text, not only between spaces. For
     * "hi :a: :a:" with ":a:" unavailable, the loop removes it twice and returns 2, leaving "hi
     * ", which processText later trims to "hi".
     */
    private int cutAndCountText(List<EmoticonDTO> emoticonCollection, String text, String emoticonType) {
        int emoticonCount = 0;
        String code;
        String newText = new String(text);

        if (emoticonCollection != null) {
            for (EmoticonDTO emoticon : emoticonCollection) {
                if (emoticon.getAvailable() == null || !emoticon.getAvailable()) {
                    code = Pattern.quote(emoticon.getCode());

                    newText = text.replaceFirst(code, "");

                    // The loop stops once replaceFirst changes nothing. At that point newText
                    // equals text, so newText carries the progress into the next emoticon.
                    while (!newText.equals(text)) {
                        text = new String(newText);

                        blockedEmoticonCollection.get(emoticonType).add(emoticon);

                        emoticonCount++;

                        newText = text.replaceFirst(code, "");
                    }
                }
            }
        }

        // A null or empty collection stores an unchanged copy of the input.
        textWithoutBlockedEmoticons = newText;
        return emoticonCount;
    }


    /**
     * A null text makes the String copy in cutAndCountText throw NullPointerException.
     */
    public void update(String text) {
        reset();
        this.rawText = text;
        processText();
        findType();
    }

    /**
     * The two counts are not cleared here because processText overwrites both on every update.
     */
    private void reset() {
        rawText = null;
        textWithoutBlockedEmoticons = null;
        remainingTextExist = false;
        messageVariant = EmoticonCountVariant.UNSPECIFIED;
        blockedEmoticonCollection.get("follower").clear();
        blockedEmoticonCollection.get("subscriber").clear();
    }

    private void findType() {
        // The single-emoticon cases are tested before the comparisons. So 1 subscriber and 0
        // follower gives ONE_SUBSCRIBER_EMOTICON, 2 and 1 gives MORE_SUBSCRIBER_EMOTICONS, and 1
        // and 1 gives SAME_NUMBER_FOLLOWER_AND_SUBSCRIBER_EMOTICONS.
        if (subscriberEmoticonCount == 1 & followerEmoticonCount == 0) {
            messageVariant = EmoticonCountVariant.ONE_SUBSCRIBER_EMOTICON;
        } else if (subscriberEmoticonCount == 0 & followerEmoticonCount == 1) {
            messageVariant = EmoticonCountVariant.ONE_FOLLOWER_EMOTICON;
        } else if (subscriberEmoticonCount == 0 & followerEmoticonCount == 0) {
            messageVariant = EmoticonCountVariant.ONLY_TEXT;
        } else if (subscriberEmoticonCount > followerEmoticonCount) {
            messageVariant = EmoticonCountVariant.MORE_SUBSCRIBER_EMOTICONS;
        } else if (subscriberEmoticonCount < followerEmoticonCount) {
            messageVariant = EmoticonCountVariant.MORE_FOLLOWER_EMOTICONS;
        } else if (subscriberEmoticonCount == followerEmoticonCount) {
            messageVariant = EmoticonCountVariant.SAME_NUMBER_FOLLOWER_AND_SUBSCRIBER_EMOTICONS;
        } else {
            messageVariant = EmoticonCountVariant.UNSPECIFIED;
        }

        Log.d(TAG, "Message variant: " + messageVariant.toString());

        // The text is already trimmed, so a message of only blocked codes and spaces leaves no
        // remaining text.
        remainingTextExist = !textWithoutBlockedEmoticons.equals("");
    }

    /**
     * Returns null for ONLY_TEXT and UNSPECIFIED, which have no case. Before the first update
     * messageVariant is null, and the switch throws NullPointerException.
     */
    public String getMessage(Context ctx) {
        String warningNotification = null;
        String channelName;

        switch (getMessageVariant()) {
            case ONE_SUBSCRIBER_EMOTICON:
                // This case is reached only when the subscriber count is 1, so the subscriber list
                // holds exactly one emoticon to name.
                channelName = getFirstBlockedEmoticonChannelName("subscriber");
                warningNotification = ctx.getResources().getString(R.string.sub_only_emoji_error_msg, channelName);
                break;
            case ONE_FOLLOWER_EMOTICON:
                channelName = getFirstBlockedEmoticonChannelName("follower");
                warningNotification = ctx.getResources().getString(R.string.channel_only_emoji_error_msg, channelName);

                break;
            // Equal counts fall through to the subscriber plural message.
            case SAME_NUMBER_FOLLOWER_AND_SUBSCRIBER_EMOTICONS:
            case MORE_SUBSCRIBER_EMOTICONS:
                warningNotification = ctx.getResources().getString(R.string.sub_only_emojis_error_msg);
                break;
            case MORE_FOLLOWER_EMOTICONS:
                warningNotification = ctx.getResources().getString(R.string.channel_only_emojis_error_msg);
                break;
        }

        return warningNotification;
    }

    public boolean isRemainingTextExist() {
        return remainingTextExist;
    }

    public EmoticonCountVariant getMessageVariant() {
        return messageVariant;
    }

    public String getTextWithoutBlockedEmoticons() {
        return textWithoutBlockedEmoticons;
    }

    /**
     * Result of findType; reset sets it to UNSPECIFIED before each classification.
     */
    public enum EmoticonCountVariant {
        ONE_SUBSCRIBER_EMOTICON,
        ONE_FOLLOWER_EMOTICON,
        MORE_SUBSCRIBER_EMOTICONS,
        MORE_FOLLOWER_EMOTICONS,
        SAME_NUMBER_FOLLOWER_AND_SUBSCRIBER_EMOTICONS,
        ONLY_TEXT,
        UNSPECIFIED
    }

    /**
     * Returns channel name(user) of first not permitted emoticon.
     * Returns empty string if no emoticon or channel is found.
     *
     * @param channelEmoticonType "subscriber" or "follower"
     * @return channel name
     */
    public String getFirstBlockedEmoticonChannelName(String channelEmoticonType) {
        List<EmoticonDTO> emoticonDTOList;
        List<EmoticonChannelDTO> emoticonChannelDTOList;
        EmoticonDTO firstEmoticon;
        EmoticonChannelDTO firstEmoticonChannel;
        String channelName = "";

        emoticonDTOList = blockedEmoticonCollection.get(channelEmoticonType);
        // A key other than "subscriber" or "follower" gives a null list and an empty name. For the
        // two known keys, get(0) needs at least one blocked emoticon; getMessage ensures this by
        // calling here only when that type's count is 1.
        firstEmoticon = emoticonDTOList == null ? null : emoticonDTOList.get(0);
        if (firstEmoticon != null) {
            emoticonChannelDTOList = firstEmoticon.getChannels();
            if (emoticonChannelDTOList != null) {
                firstEmoticonChannel = emoticonChannelDTOList.get(0);
                channelName = firstEmoticonChannel == null ? "" : firstEmoticonChannel.getUser();
            }
        }

        return channelName;
    }
}
