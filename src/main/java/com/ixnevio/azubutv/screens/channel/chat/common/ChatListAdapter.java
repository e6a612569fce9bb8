/*
 * Feeds a list view with chat lines, where each row is one TextView holding an optional nick
 * prefix followed by the emoticon-rendered message. Public messages show the sender's nick in the
 * item's colour; private ones show sender, a highlighted delimiter and receiver, in that order.
 * Tapping a row that has a nick posts a ChatUserNicknameClickEvent, finding the item through the
 * position kept in the view's tag. The add, remove and clear methods change the unsynchronized
 * list that getView reads, and each one calls notifyDataSetChanged.
 */
package com.ixnevio.azubutv.screens.channel.chat.common;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnevio.azubutv.R;
import com.ixnevio.azubutv.screens.channel.chat.common.data.ChatItem;
import com.ixnevio.azubutv.screens.channel.chat.common.emoticons.EmProcessor;
import com.ixnevio.azubutv.screens.channel.chat.common.emoticons.EmoticonsChatItem;
import com.ixnevio.azubutv.screens.channel.chat.common.manager.event.ChatUserNicknameClickEvent;
import com.ixnevio.azubutv.utils.Log;
import com.ixnevio.azubutv.utils.Tools;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter extends BaseAdapter {

    public static final String TAG = "ChatListAdapter";
    public static final String NICK_TEXT_ENDING = ":";

    /**
     * Not final because removeAllMessages swaps in a new list; the click listener reads the
     * current list through this field.
     */
    private ArrayList<EmoticonsChatItem> items;
    private final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
    private final LayoutInflater viewInflater;

    private final CharSequence privateToDelimiter;
    private final int defaultColor;
    private final int infoTextColor;
    private final int privateColor;
    private final EmProcessor emProcessor;
    private final EventBus eventBus;
    /**
     * The same object is stored at every position cleared by clearMessagesForUser.
     */
    private final EmoticonsChatItem deletedMarker;

    private final View.OnClickListener tvClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The tag is the row position set in getView, resolved against the current list at
            // click time.
            int pos = (Integer) v.getTag();
            eventBus.post(new ChatUserNicknameClickEvent(items.get(pos).getUser().getNick()));
        }
    };

    public ChatListAdapter(Activity context, EventBus eventBus, EmProcessor emProcessor) {

        this.eventBus = eventBus;
        this.emProcessor = emProcessor;

        items = new ArrayList<>();
        viewInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        defaultColor = context.getResources().getColor(R.color.chat_text_default);
        infoTextColor = context.getResources().getColor(R.color.ixnevio_gray_3);
        privateColor = context.getResources().getColor(R.color.chat_text_private);

        privateToDelimiter = createPrivateToDelimiter(context);
        deletedMarker = createDeletedMarker(context);
    }

    private EmoticonsChatItem createDeletedMarker(Activity context) {

        ChatItem deletedMsgItem = new ChatItem();
        deletedMsgItem.setTexts(context.getString(R.string.message_removed_str));
        return new EmoticonsChatItem(deletedMsgItem, emProcessor);
    }

    private CharSequence createPrivateToDelimiter(Context context) {

        String to = context.getString(R.string.str_chat_private_to);
        int color = context.getResources().getColor(R.color.chat_private_to);
        Spannable toColored = new SpannableString(to);
        toColored.setSpan(new BackgroundColorSpan(color), 0, toColored.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Padding on both sides makes private headers read as sender, space, highlighted word,
        // space, receiver, then the colon.
        return TextUtils.concat(" ", toColored, " ");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever earlier items are removed.
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        // Views are recycled, which is why rows without a nick clear the click listener; otherwise
        // a reused view would keep the old listener and its stale tag.
        if (v == null) {
            v = viewInflater.inflate(R.layout.p_chat_list_item, parent, false);
        }
        TextView tvText = (TextView) v.findViewById(R.id.tv_text);

        // An out-of-range position gets an empty row and a throttled log entry instead of an
        // exception.
        if (position > items.size() - 1) { // IMPORTANT. If we try get item out of data range, we'll have a blank item
            tvText.setText("");
            Log.wtfWithCooldown("WrongIndexRequested", 60000L, new IndexOutOfBoundsException("maxAvailable="
                    + items.size() + " requested=" + position));
        } else {
            EmoticonsChatItem curItem = items.get(position);

            CharSequence nickText = createNickText(curItem);

            // The message is set first so that getText returns the rendered, linkified message,
            // and the nick prefix is then joined in front of it.
            setMessageText(tvText, curItem);

            if (nickText != null) {
                tvText.setText(TextUtils.concat(nickText, " ", tvText.getText()));
                tvText.setTag(position);
                tvText.setOnClickListener(tvClickListener);
            } else {
                tvText.setOnClickListener(null);
            }
        }

        return v;
    }

    private CharSequence createNickText(EmoticonsChatItem item) {

        CharSequence result;

        if (item.getUser() == null) {
            result = null;
        } else if (item.isPrivateMessage()) {
            result = createNickTextForPrivateMessage(item);
        } else {
            result = createNickTextForPublicMessage(item);
        }

        return result;
    }

    private CharSequence createNickTextForPrivateMessage(EmoticonsChatItem item) {

        String theirNick = item.getUser().getNick();
        String myNick = item.getMyNick();

        CharSequence text;
        if (item.isIncomingPrivate()) {
            text = TextUtils.concat(theirNick, privateToDelimiter, myNick, NICK_TEXT_ENDING);
        } else {
            text = TextUtils.concat(myNick, privateToDelimiter, theirNick, NICK_TEXT_ENDING);
        }

        return text;
    }

    private CharSequence createNickTextForPublicMessage(EmoticonsChatItem item) {

        String senderNick = item.getUser().getNick();
        Spannable coloredNick = new SpannableString(senderNick);
        coloredNick.setSpan(new ForegroundColorSpan(item.getColor()), 0, coloredNick.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        CharSequence nickText = TextUtils.concat(coloredNick, NICK_TEXT_ENDING);

        return nickText;
    }

    private void setMessageText(TextView tvText, EmoticonsChatItem curItem) {

        CharSequence text = curItem.getSmiledTextForListView();

        tvText.setText(text);
        // Only INFO items use the grey colour; every other type uses the default text colour, and
        // the nick's own colour span still overrides it for the nick part.
        switch (curItem.getType()) {
            case INFO:
                tvText.setTextColor(infoTextColor);
                break;

            default:
                tvText.setTextColor(defaultColor);
                break;
        }
        // Web links are detected only in messages with a non-empty sender nick, so lines without a
        // user are never linkified.
        if (curItem.getUser() != null && !Tools.isNullOrEmpty(curItem.getUser().getNick())) {
            Linkify.addLinks(tvText, Linkify.WEB_URLS);
        }
    }

    public void addItem(EmoticonsChatItem item) {

        items.add(item);
        notifyDataSetChanged();
    }

    public void addItems(List<EmoticonsChatItem> items) {

        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Removes every item by this sender and returns how many went. After a removal, i-- keeps the
     * index on the element that shifted down: for [A, A, B] with nick A, both A entries go, B
     * stays, and the result is 2.
     */
    public int removeMessagesForUser(String nick) {

        int result = 0;
        if (!Tools.isNullOrEmpty(nick)) {
            for (int i = 0; i < items.size(); i++) {
                EmoticonsChatItem curItem = items.get(i);
                IRCUser msgAuthor = curItem.getUser();
                if (msgAuthor != null && nick.equals(msgAuthor.getNick())) {
                    items.remove(i);
                    result++;
                    i--;
                }
            }
            // Notifies even when nothing matched.
            notifyDataSetChanged();
        }

        return result;
    }

    /**
     * Unlike removeMessagesForUser, matching items are replaced with the shared deleted marker, so
     * the count and positions stay the same; returns the number replaced.
     */
    public int clearMessagesForUser(String nick) {

        Log.c(TAG + ".clearMessagesForUser(" + nick + ")");

        int result = 0;
        if (!Tools.isNullOrEmpty(nick)) {
            for (int i = 0; i < items.size(); i++) {
                EmoticonsChatItem curItem = items.get(i);
                IRCUser msgAuthor = curItem.getUser();
                if (msgAuthor != null && nick.equals(msgAuthor.getNick())) {
                    items.set(i, deletedMarker);
                    result++;
                }
            }
            notifyDataSetChanged();
        }

        return result;
    }

    public int removeAllMessages() {

        Log.c(TAG + ".removeAllMessages()");
        // Returns the count before clearing; a new list replaces the old one rather than emptying
        // it in place.
        int result = items.size();
        items = new ArrayList<>();
        notifyDataSetChanged();

        return result;
    }

}
